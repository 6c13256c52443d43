/*
 * Keeps final handles to the views of one upcoming trip card: the main container plus seven text
 * views for type, id, date and time, amount, name, pick-up and drop-off. They are set once by the
 * constructor and filled by whoever holds the binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * An upcoming trip card (raw_item_upcoming_rides); TripCardBindingImpl binds it. Not
 * TripCardBinding, which is the base of the rental drop-off screen.
 */
public abstract class TripCardRowBinding extends ViewDataBinding {

	// views
	public final LinearLayout linMain;
	public final CustomTextView tvAmount;
	public final CustomTextView tvDateTime;
	public final CustomTextView tvDropOffLocation;
	public final CustomTextView tvName;
	public final CustomTextView tvPickUpLocation;
	public final CustomTextView tvTripId;
	public final CustomTextView tvTripType;

	/**
	 * Parameters are in alphabetical field order; the subclass maps its slot array onto them and
	 * passes 0 observed fields.
	 */
	protected TripCardRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, LinearLayout linMain
		, CustomTextView tvAmount
		, CustomTextView tvDateTime
		, CustomTextView tvDropOffLocation
		, CustomTextView tvName
		, CustomTextView tvPickUpLocation
		, CustomTextView tvTripId
		, CustomTextView tvTripType
		) {
		super(bindingComponent, root, localFieldCount);
		this.linMain = linMain;
		this.tvAmount = tvAmount;
		this.tvDateTime = tvDateTime;
		this.tvDropOffLocation = tvDropOffLocation;
		this.tvName = tvName;
		this.tvPickUpLocation = tvPickUpLocation;
		this.tvTripId = tvTripId;
		this.tvTripType = tvTripType;
	}

}
