/*
 * Exposes a screen's recycler, included toolbar binding and error text as final fields. A subclass
 * supplies them once, in that parameter order, through the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class ToolbarRecyclerErrorBinding extends ViewDataBinding {
  public final RecyclerView recycler;

  public final AbstractCardToolbarBinding toolbar;

  public final CustomTextView errorText;

  protected ToolbarRecyclerErrorBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      RecyclerView recycler, AbstractCardToolbarBinding toolbar, CustomTextView errorText) {
    super(bindingComponent, root_, localFieldCount);
    this.recycler = recycler;
    this.toolbar = toolbar;
    // Records this binding as the container of the toolbar binding right after storing it.
    setContainedBinding(this.toolbar);
    this.errorText = errorText;
  }
}
