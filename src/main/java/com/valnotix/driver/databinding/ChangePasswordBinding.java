/*
 * Exposes the views of a change-password screen as public final fields: a go button, new and
 * confirm password inputs with their TextInputLayouts, a notice text and an included transparent
 * toolbar binding. A subclass finds these views and passes them to the constructor. The
 * constructor stores each one and registers the toolbar binding as contained in this one; the
 * subclass then drives that child's rebinds.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class ChangePasswordBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected ChangePasswordBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomButton btnGo, CustomEditText etConfirmPassword, CustomEditText etNewPassword, TransparentToolbarBindingBase transparentToolbar, TextInputLayout tilConfirmPassword, TextInputLayout tilNewPassword, CustomTextView tvPasswordNotice) {
        super(bindingComponent, root, localFieldCount);
        this.btnGo = btnGo;
        this.etConfirmPassword = etConfirmPassword;
        this.etNewPassword = etNewPassword;
        this.transparentToolbar = transparentToolbar;
        // Registering the included binding as contained makes this binding its container, so a
        // rebind the toolbar requests is forwarded up to this binding instead of running on its
        // own.
        setContainedBinding(this.transparentToolbar);
        this.tilConfirmPassword = tilConfirmPassword;
        this.tilNewPassword = tilNewPassword;
        this.tvPasswordNotice = tvPasswordNotice;
    }

    public final CustomButton btnGo;
    public final CustomEditText etConfirmPassword;
    public final CustomEditText etNewPassword;
    /**
     * This is the binding object for the included toolbar layout, not a view.
     */
    public final TransparentToolbarBindingBase transparentToolbar;
    public final TextInputLayout tilConfirmPassword;
    public final TextInputLayout tilNewPassword;
    public final CustomTextView tvPasswordNotice;
}
