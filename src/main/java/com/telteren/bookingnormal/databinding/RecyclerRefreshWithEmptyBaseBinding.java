/*
 * Holds the typed views for a refreshable list that also embeds another layout's binding: the
 * SwipeRefreshLayout, the RecyclerView, an AbstractCardToolbarBinding and an empty-state message.
 * The constructor forwards the root and local field count to ViewDataBinding, then stores each
 * view a subclass supplies.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class RecyclerRefreshWithEmptyBaseBinding extends ViewDataBinding {

    // views
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final AbstractCardToolbarBinding includedBinding;
    public final CustomTextView emptyMessage;

    protected RecyclerRefreshWithEmptyBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , SwipeRefreshLayout refreshLayout
            , RecyclerView recyclerView
            , AbstractCardToolbarBinding includedBinding
            , CustomTextView emptyMessage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.includedBinding = includedBinding;
        // Marks this binding as the container of the included toolbar binding, so a rebind that
        // the included binding requests is routed through this one.
        setContainedBinding(this.includedBinding);
        this.emptyMessage = emptyMessage;
    }
}
