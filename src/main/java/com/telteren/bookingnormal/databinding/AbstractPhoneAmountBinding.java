/*
 * Exposes the views of a phone-number and amount entry screen to data binding. These are two edit
 * texts with their input layouts, a flag image, a code text, a currency text, a hint, a
 * contact-picker image, a submit button and an included title-toolbar binding. A subclass finds
 * the views and passes them in, and the constructor only stores them and links the toolbar binding
 * as contained.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractPhoneAmountBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomButton submitButton;
    public final com.telteren.core.widget.CustomEditText amountEditText;
    public final com.telteren.core.widget.CustomEditText phoneEditText;
    public final AbstractToolbarTitleBinding toolbar;
    public final android.widget.ImageView flagImage;
    public final android.widget.ImageView pickContactImage;
    public final com.telteren.core.widget.CustomTextView hintText;
    public final com.telteren.core.widget.CustomTextInputLayout amountLayout;
    /**
     * Typed as the design-library TextInputLayout, unlike amountLayout, so only that base class's
     * methods are reachable here.
     */
    public final android.support.design.widget.TextInputLayout phoneLayout;
    public final com.telteren.core.widget.CustomTextView codeText;
    public final com.telteren.core.widget.CustomTextView currencyText;

    protected AbstractPhoneAmountBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.core.widget.CustomButton submitButton
            , com.telteren.core.widget.CustomEditText amountEditText
            , com.telteren.core.widget.CustomEditText phoneEditText
            , AbstractToolbarTitleBinding toolbar
            , android.widget.ImageView flagImage
            , android.widget.ImageView pickContactImage
            , com.telteren.core.widget.CustomTextView hintText
            , com.telteren.core.widget.CustomTextInputLayout amountLayout
            , android.support.design.widget.TextInputLayout phoneLayout
            , com.telteren.core.widget.CustomTextView codeText
            , com.telteren.core.widget.CustomTextView currencyText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.amountEditText = amountEditText;
        this.phoneEditText = phoneEditText;
        this.toolbar = toolbar;
        // Reads the field just assigned, so it must stay after that assignment; it makes this
        // binding the toolbar binding's container.
        setContainedBinding(this.toolbar);
        this.flagImage = flagImage;
        this.pickContactImage = pickContactImage;
        this.hintText = hintText;
        this.amountLayout = amountLayout;
        this.phoneLayout = phoneLayout;
        this.codeText = codeText;
        this.currencyText = currencyText;
    }

}
