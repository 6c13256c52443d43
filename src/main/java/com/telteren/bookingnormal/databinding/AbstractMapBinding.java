/*
 * Exposes the root frame of a map screen and the view that hosts the map as final fields, which a
 * subclass constructor fills in while passing the root and tracked-field count to ViewDataBinding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractMapBinding extends ViewDataBinding {

	// views
	public final FrameLayout rootLayout;
	public final View mapView;

	protected AbstractMapBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, android.widget.FrameLayout rootLayout
		, android.view.View mapView
		) {
		super(bindingComponent, root, localFieldCount);
		this.rootLayout = rootLayout;
		this.mapView = mapView;
	}

}
