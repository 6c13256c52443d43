/*
 * Holds direct references to the views of a contact form screen: a submit button, a message input
 * with its text-input layout, a subject text, and the binding of an included toolbar layout. A
 * concrete subclass looks these views up and passes them in through the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class ContactFormBaseBinding extends ViewDataBinding {
    public final CustomButton submitButton;
    public final CustomEditText messageInput;
    public final AbstractCardToolbarBinding toolbar;
    public final TextInputLayout messageLayout;
    public final CustomTextView subjectText;
    protected ContactFormBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CustomButton submitButton, CustomEditText messageInput, AbstractCardToolbarBinding toolbar, TextInputLayout messageLayout, CustomTextView subjectText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.messageInput = messageInput;
        this.toolbar = toolbar;
        // Registers the toolbar as a child binding of this one, which the subclass relies on when
        // it drives the toolbar through executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.messageLayout = messageLayout;
        this.subjectText = subjectText;
    }
}
