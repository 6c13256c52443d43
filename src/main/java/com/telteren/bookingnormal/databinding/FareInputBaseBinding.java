/*
 * Declares the typed view fields of a fare-entry dialog: a cancel and an OK button, the edit text
 * and its TextInputLayout. A subclass locates the views and passes them in, and the constructor
 * forwards the root and local field count to ViewDataBinding before storing each view as a public
 * final field for callers to use directly.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public abstract class FareInputBaseBinding extends ViewDataBinding {

    // views
    public final CustomButton cancelButton;
    public final CustomButton okButton;
    public final CustomEditText fareEditText;
    public final TextInputLayout fareInputLayout;

    protected FareInputBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomButton cancelButton
            , CustomButton okButton
            , CustomEditText fareEditText
            , TextInputLayout fareInputLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.fareEditText = fareEditText;
        this.fareInputLayout = fareInputLayout;
    }
}
