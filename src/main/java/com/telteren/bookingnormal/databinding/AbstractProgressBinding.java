/*
 * Adds no views of its own and only forwards the binding component, root view and tracked-field
 * count to ViewDataBinding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractProgressBinding extends ViewDataBinding {

	protected AbstractProgressBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		) {
		super(bindingComponent, root, localFieldCount);
	}

}
