/*
 * Declares the OTP screen's handles: a next-button text, an included title toolbar binding and the
 * OTP input view. The subclass constructor sets them once.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.OtpView;

public abstract class OtpBaseBinding extends ViewDataBinding {
    public final CustomTextView btnNext;
    public final AbstractToolbarTitleBinding toolbarLayout;
    public final OtpView otpView;

    protected OtpBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnNext, AbstractToolbarTitleBinding toolbarLayout, OtpView otpView) {
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.toolbarLayout = toolbarLayout;
        // Ties the included toolbar binding to this one as soon as it is stored, before the OTP
        // view is assigned.
        setContainedBinding(this.toolbarLayout);
        this.otpView = otpView;
    }
}
