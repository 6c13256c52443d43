/*
 * Holds the typed views of a payment-success screen: a done button, a title and a message. Its
 * protected constructor passes the root and local field count to ViewDataBinding, then keeps each
 * view that a subclass supplies in a public final field for callers to use directly.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class PaymentSuccessBaseBinding extends ViewDataBinding {

    // views
    public final CustomButton doneButton;
    public final CustomTextView successTitle;
    public final CustomTextView successMessage;

    protected PaymentSuccessBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomButton doneButton
            , CustomTextView successTitle
            , CustomTextView successMessage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.successTitle = successTitle;
        this.successMessage = successMessage;
    }
}
