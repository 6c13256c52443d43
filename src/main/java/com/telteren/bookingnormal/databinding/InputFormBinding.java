/*
 * Holds typed references to a form screen's views: an included toolbar, a title text, a text input
 * layout with its edit field, and a submit button. A subclass supplies each view once through the
 * protected constructor, which stores them in final fields, so they stay fixed for the binding's
 * life.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextInputLayout;
import com.telteren.core.widget.CustomTextView;

public abstract class InputFormBinding extends ViewDataBinding {
  public final CustomButton submitButton;

  public final CustomEditText inputField;

  public final AbstractCardToolbarBinding toolbar;

  public final CustomTextInputLayout inputLayout;

  public final CustomTextView titleText;

  protected InputFormBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      CustomButton submitButton, CustomEditText inputField, AbstractCardToolbarBinding toolbar,
      CustomTextInputLayout inputLayout, CustomTextView titleText) {
    super(bindingComponent, root_, localFieldCount);
    this.submitButton = submitButton;
    this.inputField = inputField;
    this.toolbar = toolbar;
    // Ties the toolbar binding to this one as its container.
    setContainedBinding(this.toolbar);
    this.inputLayout = inputLayout;
    this.titleText = titleText;
  }
}
