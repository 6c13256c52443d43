/*
 * Holds the refer history screen's RecyclerView, error text and included toolbar binding as public
 * final fields, set once by a subclass through the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class ReferHistoryBindingBase extends ViewDataBinding {

  public final RecyclerView  rvReferHistory;
  public final AbstractCardToolbarBinding toolbarLayout;
  public final CustomTextView  tvError;

    protected ReferHistoryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView  rvReferHistory
        , AbstractCardToolbarBinding toolbarLayout
        , CustomTextView  tvError
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rvReferHistory = rvReferHistory;
        this.toolbarLayout = toolbarLayout;
        // Registers the toolbar binding as a child of this one so its rebind requests go through
        // this binding.
        setContainedBinding(this.toolbarLayout);
        this.tvError = tvError;
    }
}
