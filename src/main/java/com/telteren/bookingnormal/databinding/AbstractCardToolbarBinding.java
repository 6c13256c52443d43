/*
 * Exposes a card toolbar and its title text view as final fields, for a subclass that finds them
 * in the inflated layout and hands them to the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class AbstractCardToolbarBinding extends ViewDataBinding {

	// views
	public final Toolbar toolbar;
	public final CustomTextView title;

	protected AbstractCardToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, android.support.v7.widget.Toolbar toolbar
		, CustomTextView title
		) {
		super(bindingComponent, root, localFieldCount);
		this.toolbar = toolbar;
		this.title = title;
	}

}
