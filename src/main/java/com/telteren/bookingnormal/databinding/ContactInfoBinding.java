/*
 * Holds direct references to the views of a contact details form: five text inputs (first name,
 * last name, email, phone, address), each paired with its text-input layout, plus a submit button,
 * an avatar image and the binding of an included toolbar. The protected constructor only stores
 * what a subclass passes in, so which view ends up in which field depends entirely on the argument
 * order the subclass uses.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public abstract class ContactInfoBinding extends ViewDataBinding {
    public final CustomButton submitButton;
    public final CustomEditText firstNameInput;
    public final CustomEditText lastNameInput;
    public final CustomEditText emailInput;
    public final CustomEditText phoneInput;
    public final CustomEditText addressInput;
    public final AbstractCardToolbarBinding toolbar;
    public final ImageView avatarImage;
    public final TextInputLayout firstNameLayout;
    public final TextInputLayout lastNameLayout;
    public final TextInputLayout emailLayout;
    public final TextInputLayout phoneLayout;
    public final TextInputLayout addressLayout;
    protected ContactInfoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CustomButton submitButton, CustomEditText firstNameInput, CustomEditText lastNameInput, CustomEditText emailInput, CustomEditText phoneInput, CustomEditText addressInput, AbstractCardToolbarBinding toolbar, ImageView avatarImage, TextInputLayout firstNameLayout, TextInputLayout lastNameLayout, TextInputLayout emailLayout, TextInputLayout phoneLayout, TextInputLayout addressLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.toolbar = toolbar;
        // The toolbar is registered as a child binding right after it is stored, so the container
        // link exists before the constructor returns.
        setContainedBinding(this.toolbar);
        this.avatarImage = avatarImage;
        this.firstNameLayout = firstNameLayout;
        this.lastNameLayout = lastNameLayout;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;
        this.addressLayout = addressLayout;
    }
}
