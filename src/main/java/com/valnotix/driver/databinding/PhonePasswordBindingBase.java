/*
 * Declares the phone-and-password screen's public view references, including its root LinearLayout
 * and the included transparent toolbar binding. The constructor assigns each one after the
 * ViewDataBinding super constructor runs and registers the toolbar as a contained binding. The
 * fields are final, so the references are fixed once construction ends.
 */
package com.valnotix.driver.databinding;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hbb20.CountryCodePicker;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class PhonePasswordBindingBase extends android.databinding.ViewDataBinding {
  public final CustomButton btnGo;
  public final CountryCodePicker codePicker;
  public final CustomEditText etNewPassword;
  public final CustomEditText etPhone;
  /**
   * This is the included layout's binding object; its Toolbar view is reached through its own
   * toolbar field.
   */
  public final TransparentToolbarBindingBase toolbar;
  public final ImageView ivFlag;
  /**
   * The root view, exposed publicly; the subclass clears its tag during construction.
   */
  public final LinearLayout rootLayout;
  public final LinearLayout llCodePicker;
  public final TextInputLayout tilNewPassword;
  public final CustomTextView tvCode;
  public final CustomTextView tvForgotPassword;
  public final View viewLine;
  protected PhonePasswordBindingBase(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , CustomButton btnGo
    , CountryCodePicker codePicker
    , CustomEditText etNewPassword
    , CustomEditText etPhone
    , TransparentToolbarBindingBase toolbar
    , ImageView ivFlag
    , LinearLayout rootLayout
    , LinearLayout llCodePicker
    , TextInputLayout tilNewPassword
    , CustomTextView tvCode
    , CustomTextView tvForgotPassword
    , View viewLine
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.btnGo = btnGo;
    this.codePicker = codePicker;
    this.etNewPassword = etNewPassword;
    this.etPhone = etPhone;
    this.toolbar = toolbar;
    // Links the included toolbar binding to this binding as its container, which the subclass
    // relies on when it forwards invalidation and execution.
    this.setContainedBinding(this.toolbar);
    this.ivFlag = ivFlag;
    this.rootLayout = rootLayout;
    this.llCodePicker = llCodePicker;
    this.tilNewPassword = tilNewPassword;
    this.tvCode = tvCode;
    this.tvForgotPassword = tvForgotPassword;
    this.viewLine = viewLine;
  }
}
