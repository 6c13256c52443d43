/*
 * Gives typed access to a list screen's included toolbar binding, recycler and error text. The
 * subclass passes each view in once, and the fields are final.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class RecyclerErrorBinding extends ViewDataBinding {
  public final AbstractCardToolbarBinding toolbar;

  public final RecyclerView recycler;

  public final CustomTextView errorText;

  protected RecyclerErrorBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      AbstractCardToolbarBinding toolbar, RecyclerView recycler, CustomTextView errorText) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
    // Links the toolbar binding to this binding as its container.
    setContainedBinding(this.toolbar);
    this.recycler = recycler;
    this.errorText = errorText;
  }
}
