/*
 * Keeps final references to a layout's cancel and OK buttons and its message text view. A subclass
 * looks up the views and hands them to the constructor, so the fields stay fixed for the binding's
 * lifetime.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class AbstractMessageBinding extends ViewDataBinding  {

	public final CustomButton cancelButton;
	public final CustomButton okButton;
	public final CustomTextView messageTextView;

	protected AbstractMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton cancelButton, CustomButton okButton, CustomTextView messageTextView) {
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.messageTextView = messageTextView;
	}
}
