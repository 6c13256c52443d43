/*
 * Exposes typed references to a form with three password inputs, each wrapped in a
 * TextInputLayout, plus a notice text, a submit button and an included toolbar layout. The toolbar
 * is held as its own nested binding. A subclass finds the views and calls the protected
 * constructor, which stores them as final fields and links the toolbar binding to this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class ChangePasswordBinding extends ViewDataBinding {

    public final CustomButton btnGo;
    public final CustomEditText etConfirmPassword;
    public final CustomEditText etNewPassword;
    public final CustomEditText etOldPassword;
    /**
     * Typed as a binding rather than a View because the toolbar comes from an included layout, so
     * callers reach the toolbar's views through this object.
     */
    public final AbstractCardToolbarBinding layoutToolbar;
    public final TextInputLayout tilConfirmPassword;
    public final TextInputLayout tilNewPassword;
    public final TextInputLayout tilOldPassword;
    public final CustomTextView tvPasswordNotice;

    protected ChangePasswordBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, CustomButton btnGo, CustomEditText etConfirmPassword, CustomEditText etNewPassword, CustomEditText etOldPassword, AbstractCardToolbarBinding layoutToolbar, TextInputLayout tilConfirmPassword, TextInputLayout tilNewPassword, TextInputLayout tilOldPassword, CustomTextView tvPasswordNotice) {
        super(bindingComponent, view, localFieldCount);
        this.btnGo = btnGo;
        this.etConfirmPassword = etConfirmPassword;
        this.etNewPassword = etNewPassword;
        this.etOldPassword = etOldPassword;
        this.layoutToolbar = layoutToolbar;
        // Marks this binding as the toolbar binding's container right after the field is set, so
        // rebind requests raised by the toolbar are routed through this binding.
        setContainedBinding(this.layoutToolbar);
        this.tilConfirmPassword = tilConfirmPassword;
        this.tilNewPassword = tilNewPassword;
        this.tilOldPassword = tilOldPassword;
        this.tvPasswordNotice = tvPasswordNotice;
    }

}
