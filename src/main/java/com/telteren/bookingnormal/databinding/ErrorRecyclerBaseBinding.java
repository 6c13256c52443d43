/*
 * Holds final references to a recycler view and an error text view that a subclass finds in the
 * inflated tree. localFieldCount is forwarded to size the base class's table of observed fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ErrorRecyclerBaseBinding extends ViewDataBinding {

    public final android.support.v7.widget.RecyclerView recycler;
    public final com.telteren.core.widget.CustomTextView tvError;

    protected ErrorRecyclerBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , android.support.v7.widget.RecyclerView recycler
            , com.telteren.core.widget.CustomTextView tvError
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recycler = recycler;
        this.tvError = tvError;
    }
}
