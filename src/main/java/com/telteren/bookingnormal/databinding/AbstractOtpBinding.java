/*
 * Gives callers typed access to a layout's cancel and OK buttons, an edit text with its
 * surrounding TextInputLayout, and one text view. A subclass finds each view and passes it to the
 * constructor. The constructor forwards the binding component, root and field count to
 * ViewDataBinding and stores the five views.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class AbstractOtpBinding extends ViewDataBinding  {

	public final CustomButton cancelButton;
	public final CustomButton okButton;
	public final CustomEditText editText;
	public final TextInputLayout inputLayout;
	public final CustomTextView textView;

	protected AbstractOtpBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton cancelButton, CustomButton okButton, CustomEditText editText, TextInputLayout inputLayout, 
		CustomTextView textView) {
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.editText = editText;
		this.inputLayout = inputLayout;
		this.textView = textView;
	}
}
