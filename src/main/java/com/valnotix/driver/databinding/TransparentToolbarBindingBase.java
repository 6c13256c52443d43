/*
 * Holds the public final reference to the root Toolbar of the transparent toolbar layout, assigned
 * once after the ViewDataBinding constructor runs.
 */
package com.valnotix.driver.databinding;

import android.view.View;

public abstract class TransparentToolbarBindingBase extends android.databinding.ViewDataBinding {
  public final android.support.v7.widget.Toolbar toolbar;
  protected TransparentToolbarBindingBase(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , android.support.v7.widget.Toolbar toolbar
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
  }
}
