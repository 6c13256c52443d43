/*
 * Holds a Toolbar and a CustomTextView as public final fields, assigned once by a subclass that
 * has already found both views, while ViewDataBinding receives the component, root and local field
 * count.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class CardToolbarBase extends ViewDataBinding {
  public final Toolbar toolbar;
  public final CustomTextView tvTitle;
  protected CardToolbarBase(DataBindingComponent bindingComponent, View root, int localFieldCount
      , Toolbar toolbar, CustomTextView tvTitle) {
    super(bindingComponent, root, localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }
}
