/*
 * Holds the typed views of a points-entry dialog: cancel and OK controls, which are text views
 * rather than buttons, plus the edit text and its TextInputLayout. The protected constructor
 * forwards the root and local field count to ViewDataBinding and stores the views a subclass
 * supplies as public final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class PointsDialogBaseBinding extends ViewDataBinding {

    // views
    public final CustomTextView buttonCancel;
    public final CustomTextView buttonOk;
    public final CustomEditText pointsEditText;
    public final TextInputLayout pointsInputLayout;

    protected PointsDialogBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomTextView buttonCancel
            , CustomTextView buttonOk
            , CustomEditText pointsEditText
            , TextInputLayout pointsInputLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.pointsEditText = pointsEditText;
        this.pointsInputLayout = pointsInputLayout;
    }
}
