/*
 * Holds final, typed references to a layout's cancel and OK buttons, an edit text and its
 * TextInputLayout. A subclass finds the views and passes them to the constructor, so callers can
 * use the fields without looking the views up.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public abstract class AbstractFareInputBinding extends ViewDataBinding  {

	public final CustomButton cancelButton;
	public final CustomButton okButton;
	public final CustomEditText editText;
	public final TextInputLayout inputLayout;

	protected AbstractFareInputBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton cancelButton, CustomButton okButton, CustomEditText editText, 
		TextInputLayout inputLayout) {
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.editText = editText;
		this.inputLayout = inputLayout;
	}
}
