/*
 * Holds typed references to the thirteen views of the incentive-ended stats layout, so code
 * reaches them as fields: three icons, a rating row and nine text views. A subclass locates the
 * views and passes them to the protected constructor. That constructor initializes ViewDataBinding
 * with the root and component, then stores each view in its final field. No data is bound here.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * The views of layout_incentives_ended (trips, online time and rating against their targets);
 * IncentiveDetailBinding binds them.
 */
public abstract class BaseRideStatsBinding extends ViewDataBinding {

	// views
	public final ImageView ivMinimumRides;
	public final ImageView ivRatingOnline;
	public final ImageView ivTimeOnline;
	public final LinearLayout llRating;
	public final CustomTextView tvRatingOnline;
	public final CustomTextView tvRatingOnlineOnRight;
	public final CustomTextView tvRatingOnlineTarget;
	public final CustomTextView tvTargetMinimumRidesOnRight;
	public final CustomTextView tvTimeOnline;
	public final CustomTextView tvTimeOnlineOnRight;
	public final CustomTextView tvTimeOnlineTarget;
	public final CustomTextView tvTotalMinimumRides;
	public final CustomTextView tvTotalMinimumRidesOnRight;

	/**
	 * The view arguments are matched by position, not by name. Nine are CustomTextView, so a
	 * subclass that passes tvTimeOnline where tvTimeOnlineTarget belongs still compiles and shows
	 * values in the wrong view.
	 */
	protected BaseRideStatsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, ImageView ivMinimumRides
		, ImageView ivRatingOnline
		, ImageView ivTimeOnline
		, LinearLayout llRating
		, CustomTextView tvRatingOnline
		, CustomTextView tvRatingOnlineOnRight
		, CustomTextView tvRatingOnlineTarget
		, CustomTextView tvTargetMinimumRidesOnRight
		, CustomTextView tvTimeOnline
		, CustomTextView tvTimeOnlineOnRight
		, CustomTextView tvTimeOnlineTarget
		, CustomTextView tvTotalMinimumRides
		, CustomTextView tvTotalMinimumRidesOnRight
		) {
		// Must run before the assignments. Each field below is final and is set only here.
		super(bindingComponent, root, localFieldCount);
		this.ivMinimumRides = ivMinimumRides;
		this.ivRatingOnline = ivRatingOnline;
		this.ivTimeOnline = ivTimeOnline;
		this.llRating = llRating;
		this.tvRatingOnline = tvRatingOnline;
		this.tvRatingOnlineOnRight = tvRatingOnlineOnRight;
		this.tvRatingOnlineTarget = tvRatingOnlineTarget;
		this.tvTargetMinimumRidesOnRight = tvTargetMinimumRidesOnRight;
		this.tvTimeOnline = tvTimeOnline;
		this.tvTimeOnlineOnRight = tvTimeOnlineOnRight;
		this.tvTimeOnlineTarget = tvTimeOnlineTarget;
		this.tvTotalMinimumRides = tvTotalMinimumRides;
		this.tvTotalMinimumRidesOnRight = tvTotalMinimumRidesOnRight;
	}

}
