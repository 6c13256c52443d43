/*
 * Exposes the views of an OtpView entry screen as public final fields: a mobile number text, edit
 * and resend texts, a timer text, the OtpView, a next text and an included transparent toolbar
 * binding. A subclass fills these fields after finding the views in the inflated layout.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.OtpView;

public abstract class OtpVerifyBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected OtpVerifyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnNext, TransparentToolbarBindingBase transparentToolbar, OtpView otpView, CustomTextView tvEdit, CustomTextView tvMobileNumber, CustomTextView tvResend, CustomTextView tvTimer) {
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.transparentToolbar = transparentToolbar;
        // Links the toolbar binding to this one as its container, so a rebind the toolbar requests
        // is passed up to this binding.
        setContainedBinding(this.transparentToolbar);
        this.otpView = otpView;
        this.tvEdit = tvEdit;
        this.tvMobileNumber = tvMobileNumber;
        this.tvResend = tvResend;
        this.tvTimer = tvTimer;
    }

    public final CustomTextView btnNext;
    public final TransparentToolbarBindingBase transparentToolbar;
    public final OtpView otpView;
    public final CustomTextView tvEdit;
    public final CustomTextView tvMobileNumber;
    public final CustomTextView tvResend;
    public final CustomTextView tvTimer;
}
