/*
 * Exposes a single toolbar as a final field; a subclass finds it in its layout and passes it, with
 * the root and tracked-field count, to the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class AbstractToolbarOnlyBinding extends ViewDataBinding {

	// views
	public final Toolbar toolbar;

	protected AbstractToolbarOnlyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, android.support.v7.widget.Toolbar toolbar
		) {
		super(bindingComponent, root, localFieldCount);
		this.toolbar = toolbar;
	}

}
