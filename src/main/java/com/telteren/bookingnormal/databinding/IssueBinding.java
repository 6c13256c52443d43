/*
 * Exposes the toolbar binding and the recycler list of a list screen as final fields, set once by
 * the subclass constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class IssueBinding extends ViewDataBinding {
  public final AbstractCardToolbarBinding toolbar;

  public final RecyclerView recycler;

  protected IssueBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      AbstractCardToolbarBinding toolbar, RecyclerView recycler) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
    // Makes this binding the container of the toolbar binding.
    setContainedBinding(this.toolbar);
    this.recycler = recycler;
  }
}
