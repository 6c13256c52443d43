/*
 * Holds public final references to the login screen's splash image and its two text views,
 * assigned once after the ViewDataBinding constructor runs.
 */
package com.valnotix.driver.databinding;

import android.view.View;
import android.widget.ImageView;

import com.telteren.core.widget.CustomTextView;

public abstract class LoginBindingBase extends android.databinding.ViewDataBinding {
  public final ImageView ivSplash;
  public final CustomTextView tvLogin;
  public final CustomTextView tvSignUp;
  protected LoginBindingBase(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , ImageView ivSplash
    , CustomTextView tvLogin
    , CustomTextView tvSignUp
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.ivSplash = ivSplash;
    this.tvLogin = tvLogin;
    this.tvSignUp = tvSignUp;
  }
}
