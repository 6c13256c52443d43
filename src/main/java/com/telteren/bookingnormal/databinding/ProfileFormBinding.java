/*
 * Gives screen code direct references to the profile form: a user image inside its layout, edit
 * fields for first name, last name, email and phone with their input layouts, a code text next to
 * the phone field, a done button, and the binding of an included toolbar. A subclass locates the
 * views and passes them to the protected constructor, which stores each one in a final field.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextInputLayout;

public abstract class ProfileFormBinding extends ViewDataBinding {

    public final CustomButton doneButton;
    public final CustomEditText emailEdit;
    public final CustomEditText firstNameEdit;
    public final CustomEditText lastNameEdit;
    public final CustomEditText phoneEdit;
    /**
     * A binding object rather than a view, so the toolbar's own views are reached through it.
     */
    public final AbstractCardToolbarBinding toolbar;
    public final ImageView userImage;
    public final RelativeLayout userImageLayout;
    /**
     * Typed as CustomTextInputLayout, while the other three input layouts are plain
     * TextInputLayout; the subclass's cast has to match this.
     */
    public final CustomTextInputLayout emailLayout;
    public final TextInputLayout firstNameLayout;
    public final TextInputLayout lastNameLayout;
    public final TextInputLayout phoneLayout;
    public final TextView codeText;

    protected ProfileFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomButton doneButton
            , CustomEditText emailEdit
            , CustomEditText firstNameEdit
            , CustomEditText lastNameEdit
            , CustomEditText phoneEdit
            , AbstractCardToolbarBinding toolbar
            , ImageView userImage
            , RelativeLayout userImageLayout
            , CustomTextInputLayout emailLayout
            , TextInputLayout firstNameLayout
            , TextInputLayout lastNameLayout
            , TextInputLayout phoneLayout
            , TextView codeText) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.emailEdit = emailEdit;
        this.firstNameEdit = firstNameEdit;
        this.lastNameEdit = lastNameEdit;
        this.phoneEdit = phoneEdit;
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container; it reads the toolbar field, so
        // it has to follow that assignment.
        setContainedBinding(this.toolbar);
        this.userImage = userImage;
        this.userImageLayout = userImageLayout;
        this.emailLayout = emailLayout;
        this.firstNameLayout = firstNameLayout;
        this.lastNameLayout = lastNameLayout;
        this.phoneLayout = phoneLayout;
        this.codeText = codeText;
    }
}
