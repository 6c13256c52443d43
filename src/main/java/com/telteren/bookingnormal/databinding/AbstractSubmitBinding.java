/*
 * Binds a screen with only a submit button and an included card toolbar; the constructor stores
 * both references and registers the toolbar binding as contained, so it is rebound with this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractSubmitBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomButton submitButton;
    public final AbstractCardToolbarBinding toolbar;

    protected AbstractSubmitBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.core.widget.CustomButton submitButton
            , AbstractCardToolbarBinding toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);
    }

}
