/*
 * Exposes a toolbar and its title text view as final fields; the subclass decides where in the
 * layout each comes from, and the toolbar may itself be the root view.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class AbstractToolbarTitleBinding extends ViewDataBinding {

	// views
	public final Toolbar toolbar;
	public final CustomTextView title;

	protected AbstractToolbarTitleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, android.support.v7.widget.Toolbar toolbar
		, CustomTextView title
		) {
		super(bindingComponent, root, localFieldCount);
		this.toolbar = toolbar;
		this.title = title;
	}

}
