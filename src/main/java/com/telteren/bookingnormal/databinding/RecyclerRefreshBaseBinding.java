/*
 * Holds the typed views for a refreshable list screen: the SwipeRefreshLayout, the RecyclerView
 * and a text view for the empty state. The protected constructor forwards the root and local field
 * count to ViewDataBinding, then stores the views a subclass passes in as public final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class RecyclerRefreshBaseBinding extends ViewDataBinding {

    // views
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final CustomTextView emptyText;

    protected RecyclerRefreshBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , SwipeRefreshLayout refreshLayout
            , RecyclerView recyclerView
            , CustomTextView emptyText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }
}
