/*
 * Holds typed references to the views of a screen built from an included toolbar, a recycler list
 * and a done button. A subclass passes each one to the protected constructor, which stores it in a
 * final field.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomButton;

public abstract class ButtonRecyclerBinding extends ViewDataBinding {
  public final CustomButton doneButton;

  public final AbstractCardToolbarBinding toolbar;

  public final RecyclerView recycler;

  protected ButtonRecyclerBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      CustomButton doneButton, AbstractCardToolbarBinding toolbar, RecyclerView recycler) {
    super(bindingComponent, root_, localFieldCount);
    this.doneButton = doneButton;
    this.toolbar = toolbar;
    // Registers this binding as the container of the toolbar binding, so rebinds of the included
    // layout are routed through it.
    setContainedBinding(this.toolbar);
    this.recycler = recycler;
  }
}
