/*
 * Exposes the views of an incentives item, plus the binding of an included layout, as final fields
 * that a subclass constructor sets once.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class AbstractIncentivesBinding extends ViewDataBinding {

	// includes
	public final BaseRideStatsBinding includedBinding;

	// views
	public final LinearLayout leftLayout;
	public final LinearLayout topBarLayout;
	public final CustomTextView priceText;
	public final CustomTextView priceGreyText;
	public final CustomTextView titleText;

	protected AbstractIncentivesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, BaseRideStatsBinding actBinding
		, android.widget.LinearLayout linLeft
		, android.widget.LinearLayout llTopBar
		, CustomTextView tvPrice
		, CustomTextView tvPriceGrey
		, CustomTextView tvTitle
		) {
		super(bindingComponent, root, localFieldCount);
		this.includedBinding = actBinding;
		// Registers this binding as the container of the included one, so the included binding's
		// rebind requests go through this parent instead of being scheduled alone; it must follow
		// the assignment above, since it reads that field.
		setContainedBinding(this.includedBinding);
		this.leftLayout = linLeft;
		this.topBarLayout = llTopBar;
		this.priceText = tvPrice;
		this.priceGreyText = tvPriceGrey;
		this.titleText = tvTitle;
	}

}
