/*
 * Keeps final handles to the service type label and its switch so a list adapter can set the text
 * and read or change the switch state directly.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.SwitchCompat;
import com.telteren.core.widget.CustomTextView;

/**
 * A service type row with its on/off switch (raw_item_service_type).
 */
public abstract class ServiceTypeBinding extends ViewDataBinding {

	// views
	public final SwitchCompat swServiceType;
	public final CustomTextView tvServiceType;

	/**
	 * The subclass passes both views from its slot array and 0 as the observed field count.
	 */
	protected ServiceTypeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, SwitchCompat swServiceType
		, CustomTextView tvServiceType
		) {
		super(bindingComponent, root, localFieldCount);
		this.swServiceType = swServiceType;
		this.tvServiceType = tvServiceType;
	}

}
