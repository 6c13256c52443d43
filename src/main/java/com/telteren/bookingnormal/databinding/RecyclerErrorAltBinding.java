/*
 * Exposes an included toolbar binding, a recycler list and an error text of a list screen as final
 * fields. A subclass sets each one once through the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class RecyclerErrorAltBinding extends ViewDataBinding {
  public final AbstractCardToolbarBinding toolbar;

  public final RecyclerView recycler;

  public final CustomTextView errorText;

  protected RecyclerErrorAltBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      AbstractCardToolbarBinding toolbar, RecyclerView recycler, CustomTextView errorText) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
    // Registers this binding as the toolbar binding's container.
    setContainedBinding(this.toolbar);
    this.recycler = recycler;
    this.errorText = errorText;
  }
}
