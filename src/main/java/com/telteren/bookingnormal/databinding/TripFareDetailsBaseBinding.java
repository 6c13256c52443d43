/*
 * Holds final handles to the seventeen views of the rental receipt dialog: a close image, a
 * container for extra charges, and fifteen text views for fare, distance, time, tolls, tax,
 * discount, promo code, payment mode and total. The subclass constructor sets them once so a
 * dialog can fill the fare breakdown directly.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * The views of dialog_rental_receipt (the fare breakdown of a rental trip); TripFareDetailsBinding
 * binds them.
 */
public abstract class TripFareDetailsBaseBinding extends ViewDataBinding {

	// views
	public final AppCompatImageView ivClose;
	/**
	 * A LinearLayout rather than a text view, so the extra charges can be shown or hidden as one
	 * block.
	 */
	public final LinearLayout linExtraCharges;
	public final CustomTextView tvDiscountAmount;
	public final CustomTextView tvDiscountType;
	public final CustomTextView tvDistance;
	public final CustomTextView tvDistanceLabel;
	public final CustomTextView tvExtraCharges;
	public final CustomTextView tvExtraChargesLabel;
	public final CustomTextView tvPaymentMode;
	public final CustomTextView tvPromoCode;
	public final CustomTextView tvTax;
	public final CustomTextView tvTime;
	public final CustomTextView tvTimeLabel;
	public final CustomTextView tvTollsAmount;
	/**
	 * The field is spelled tvTollsAmountLable; code that reads it must use that spelling.
	 */
	public final CustomTextView tvTollsAmountLable;
	public final CustomTextView tvTotal;
	public final CustomTextView tvTripFare;

	/**
	 * The views arrive in field declaration order with the observed field count; the subclass
	 * finds them by id and passes them in.
	 */
	protected TripFareDetailsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, AppCompatImageView ivClose
		, LinearLayout linExtraCharges
		, CustomTextView tvDiscountAmount
		, CustomTextView tvDiscountType
		, CustomTextView tvDistance
		, CustomTextView tvDistanceLabel
		, CustomTextView tvExtraCharges
		, CustomTextView tvExtraChargesLabel
		, CustomTextView tvPaymentMode
		, CustomTextView tvPromoCode
		, CustomTextView tvTax
		, CustomTextView tvTime
		, CustomTextView tvTimeLabel
		, CustomTextView tvTollsAmount
		, CustomTextView tvTollsAmountLable
		, CustomTextView tvTotal
		, CustomTextView tvTripFare
		) {
		super(bindingComponent, root, localFieldCount);
		this.ivClose = ivClose;
		this.linExtraCharges = linExtraCharges;
		this.tvDiscountAmount = tvDiscountAmount;
		this.tvDiscountType = tvDiscountType;
		this.tvDistance = tvDistance;
		this.tvDistanceLabel = tvDistanceLabel;
		this.tvExtraCharges = tvExtraCharges;
		this.tvExtraChargesLabel = tvExtraChargesLabel;
		this.tvPaymentMode = tvPaymentMode;
		this.tvPromoCode = tvPromoCode;
		this.tvTax = tvTax;
		this.tvTime = tvTime;
		this.tvTimeLabel = tvTimeLabel;
		this.tvTollsAmount = tvTollsAmount;
		this.tvTollsAmountLable = tvTollsAmountLable;
		this.tvTotal = tvTotal;
		this.tvTripFare = tvTripFare;
	}

}
