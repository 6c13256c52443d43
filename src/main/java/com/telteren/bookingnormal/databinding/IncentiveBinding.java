/*
 * Gives typed fields to the five views of an incentive row: a title, three other text views and
 * the container llIncentive. A subclass passes them to the protected constructor after
 * ViewDataBinding receives the root. The fields are final, so each keeps the view it was given for
 * the binding's life.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * An ongoing incentive row (raw_item_incentives_on_going); its targets are inflated into
 * llIncentive.
 */
public abstract class IncentiveBinding extends ViewDataBinding {

	// views
	public final LinearLayout llIncentive;
	public final CustomTextView tvRating;
	public final CustomTextView tvTimeOnline;
	public final CustomTextView tvTitle;
	public final CustomTextView tvTotalMinimumRides;

	protected IncentiveBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, LinearLayout llIncentive
		, CustomTextView tvRating
		, CustomTextView tvTimeOnline
		, CustomTextView tvTitle
		, CustomTextView tvTotalMinimumRides
		) {
		super(bindingComponent, root, localFieldCount);
		this.llIncentive = llIncentive;
		this.tvRating = tvRating;
		this.tvTimeOnline = tvTimeOnline;
		this.tvTitle = tvTitle;
		this.tvTotalMinimumRides = tvTotalMinimumRides;
	}

}
