package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

/**
 * Base holding title, message, action and footer texts around a card toolbar include.
 */
public abstract class ToolbarBaseBinding extends ViewDataBinding {
    public final CustomTextView tvTitle;
    public final AbstractCardToolbarBinding toolbarLayout;
    public final CustomTextView tvMessage;
    public final CustomTextView tvAction;
    public final CustomTextView tvFooter;

    protected ToolbarBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView tvTitle, AbstractCardToolbarBinding toolbarLayout, CustomTextView tvMessage, CustomTextView tvAction, CustomTextView tvFooter) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.toolbarLayout = toolbarLayout;
        // Contained registration ties the toolbar's rebinds to this binding.
        setContainedBinding(this.toolbarLayout);
        this.tvMessage = tvMessage;
        this.tvAction = tvAction;
        this.tvFooter = tvFooter;
    }
}
