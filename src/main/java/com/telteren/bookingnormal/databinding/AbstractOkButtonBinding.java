/*
 * Exposes a layout's single OK button as a final field, set once from the view that the subclass
 * passes in.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomButton;

public abstract class AbstractOkButtonBinding extends ViewDataBinding  {

	public final CustomButton okButton;

	protected AbstractOkButtonBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton okButton) {
		super(bindingComponent, root, localFieldCount);
		this.okButton = okButton;
	}
}
