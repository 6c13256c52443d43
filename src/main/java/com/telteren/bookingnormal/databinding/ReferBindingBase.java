/*
 * Holds the refer screen's share view, its two text views and the included toolbar's binding as
 * public final fields, set once in the protected constructor, which registers the toolbar as a
 * contained binding of this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class ReferBindingBase extends ViewDataBinding {

  public final CustomTextView  btnShare;
  /**
   * A child binding, not a view; ReferBinding checks its pending state.
   */
  public final AbstractCardToolbarBinding toolbarLayout;
  public final CustomTextView  tvReferCode;
  public final CustomTextView  tvReferMessage;

    protected ReferBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView  btnShare
        , AbstractCardToolbarBinding toolbarLayout
        , CustomTextView  tvReferCode
        , CustomTextView  tvReferMessage
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btnShare = btnShare;
        this.toolbarLayout = toolbarLayout;
        setContainedBinding(this.toolbarLayout);
        this.tvReferCode = tvReferCode;
        this.tvReferMessage = tvReferMessage;
    }
}
