/*
 * Holds a RecyclerView and an error CustomTextView of a reviews tab layout as final fields; a
 * subclass finds both views and passes them, recycler first, to the constructor, which stores them
 * once.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ReviewsTabBinding extends ViewDataBinding {

    public final android.support.v7.widget.RecyclerView recycler;
    public final com.telteren.core.widget.CustomTextView tvError;

    protected ReviewsTabBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.support.v7.widget.RecyclerView recycler, com.telteren.core.widget.CustomTextView tvError) {
        super(bindingComponent, root, localFieldCount);
        this.recycler = recycler;
        this.tvError = tvError;
    }


}
