/*
 * Declares the notifications screen's handles: an included card toolbar binding, the list and an
 * error text. The concrete subclass's constructor assigns them once.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class NotificationsBaseBinding extends ViewDataBinding {
    public final AbstractCardToolbarBinding toolbarLayout;
    public final RecyclerView rvNotifications;
    public final CustomTextView tvError;

    protected NotificationsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AbstractCardToolbarBinding toolbarLayout, RecyclerView rvNotifications, CustomTextView tvError) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarLayout = toolbarLayout;
        // Makes this binding the container of the included toolbar binding immediately after it is
        // stored.
        setContainedBinding(this.toolbarLayout);
        this.rvNotifications = rvNotifications;
        this.tvError = tvError;
    }
}
