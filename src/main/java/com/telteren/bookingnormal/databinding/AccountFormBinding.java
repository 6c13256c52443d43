/*
 * Gives screen code direct references to the account form's done button, its three edit fields
 * with their input layouts, and the binding of an included toolbar layout, so no view lookups are
 * needed. A subclass locates the views and hands them to the protected constructor, which stores
 * them once in final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public abstract class AccountFormBinding extends ViewDataBinding {

    public final CustomButton doneButton;
    public final CustomEditText accountNameEdit;
    public final CustomEditText accountNumberEdit;
    public final CustomEditText bankNameEdit;
    /**
     * A binding object rather than a view, so the toolbar's own views are reached through it.
     */
    public final AbstractCardToolbarBinding toolbar;
    public final TextInputLayout accountNameLayout;
    public final TextInputLayout accountNumberLayout;
    public final TextInputLayout bankNameLayout;

    protected AccountFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomButton doneButton
            , CustomEditText accountNameEdit
            , CustomEditText accountNumberEdit
            , CustomEditText bankNameEdit
            , AbstractCardToolbarBinding toolbar
            , TextInputLayout accountNameLayout
            , TextInputLayout accountNumberLayout
            , TextInputLayout bankNameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.accountNameEdit = accountNameEdit;
        this.accountNumberEdit = accountNumberEdit;
        this.bankNameEdit = bankNameEdit;
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container; it reads the toolbar field, so
        // it has to follow that assignment.
        setContainedBinding(this.toolbar);
        this.accountNameLayout = accountNameLayout;
        this.accountNumberLayout = accountNumberLayout;
        this.bankNameLayout = bankNameLayout;
    }
}
