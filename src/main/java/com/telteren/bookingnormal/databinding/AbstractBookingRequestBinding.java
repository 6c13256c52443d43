/*
 * Holds direct references to the nine views of a booking request card, so callers reach them as
 * final fields instead of looking them up by id. A subclass finds the views and passes them to the
 * protected constructor. That constructor forwards the root and the tracked-field count to
 * ViewDataBinding and then stores each view.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class AbstractBookingRequestBinding extends ViewDataBinding {

	// views
	public final CustomTextView acceptButton;
	public final LinearLayout mainLayout;
	public final CustomTextView amountText;
	public final CustomTextView cancelledText;
	public final CustomTextView dateTimeText;
	public final CustomTextView dropOffText;
	public final CustomTextView nameText;
	public final CustomTextView pickUpText;
	public final CustomTextView tripIdText;

	/**
	 * Argument order must match the subclass call exactly, because the subclass passes views by
	 * position from its binding array.
	 */
	protected AbstractBookingRequestBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, CustomTextView acceptButton
		, android.widget.LinearLayout mainLayout
		, CustomTextView amountText
		, CustomTextView cancelledText
		, CustomTextView dateTimeText
		, CustomTextView dropOffText
		, CustomTextView nameText
		, CustomTextView pickUpText
		, CustomTextView tripIdText
		) {
		super(bindingComponent, root, localFieldCount);
		this.acceptButton = acceptButton;
		this.mainLayout = mainLayout;
		this.amountText = amountText;
		this.cancelledText = cancelledText;
		this.dateTimeText = dateTimeText;
		this.dropOffText = dropOffText;
		this.nameText = nameText;
		this.pickUpText = pickUpText;
		this.tripIdText = tripIdText;
	}

}
