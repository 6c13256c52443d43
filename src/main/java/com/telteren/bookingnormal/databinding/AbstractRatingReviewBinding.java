/*
 * Exposes a layout's cancel and OK buttons, an edit text with its TextInputLayout, and a rate text
 * view as final fields. The views arrive already found from a subclass constructor. Only the
 * binding component, root view and local field count go to ViewDataBinding; this class stores the
 * rest.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class AbstractRatingReviewBinding extends ViewDataBinding  {

	public final CustomButton cancelButton;
	public final CustomButton okButton;
	public final CustomEditText editText;
	public final TextInputLayout inputLayout;
	public final CustomTextView rateTextView;

	protected AbstractRatingReviewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton cancelButton, CustomButton okButton, CustomEditText editText, TextInputLayout inputLayout, 
		CustomTextView rateTextView) {
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.editText = editText;
		this.inputLayout = inputLayout;
		this.rateTextView = rateTextView;
	}
}
