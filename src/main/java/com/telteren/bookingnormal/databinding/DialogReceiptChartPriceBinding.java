/*
 * Holds final references to the twenty views of the fixed-price fare dialog: a close icon, three
 * LinearLayout containers and sixteen text views. The concrete binding locates them and hands them
 * to the protected constructor. That constructor sets up ViewDataBinding, then stores each view;
 * this class binds no values itself.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * The views of dialog_receipt_chart_price (the fare breakdown of a fixed-price trip);
 * DialogReceiptChartPriceBindingImpl binds them.
 */
public abstract class DialogReceiptChartPriceBinding extends ViewDataBinding {

	// views
	public final AppCompatImageView ivClose;
	/**
	 * Unlike DialogReceiptBinding, this class has no cancellation, distance or time containers and
	 * no base-fare or minimum-fare label. The two classes share no type besides ViewDataBinding,
	 * so code serving both receipts cannot treat them alike.
	 */
	public final LinearLayout linExtraCharges;
	public final LinearLayout linTolls;
	public final CustomTextView tvDiscountAmount;
	public final CustomTextView tvDiscountType;
	public final CustomTextView tvDistance;
	public final CustomTextView tvDistanceLabel;
	public final CustomTextView tvExtraCharges;
	public final CustomTextView tvExtraChargesLabel;
	public final CustomTextView tvMinimumFare;
	public final CustomTextView tvPaymentMode;
	public final CustomTextView tvPromoCode;
	public final CustomTextView tvTax;
	public final CustomTextView tvTime;
	public final CustomTextView tvTimeLabel;
	public final CustomTextView tvTollsAmount;
	public final CustomTextView tvTollsAmountLable;
	public final CustomTextView tvTotal;
	public final CustomTextView tvTripFare;
	public final LinearLayout layoutNonPool;

	/**
	 * Arguments are positional, and sixteen share the CustomTextView type, so ordering mistakes
	 * still compile. layoutNonPool comes last, after the text views.
	 */
	protected DialogReceiptChartPriceBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, AppCompatImageView ivClose
		, LinearLayout linExtraCharges
		, LinearLayout linTolls
		, CustomTextView tvDiscountAmount
		, CustomTextView tvDiscountType
		, CustomTextView tvDistance
		, CustomTextView tvDistanceLabel
		, CustomTextView tvExtraCharges
		, CustomTextView tvExtraChargesLabel
		, CustomTextView tvMinimumFare
		, CustomTextView tvPaymentMode
		, CustomTextView tvPromoCode
		, CustomTextView tvTax
		, CustomTextView tvTime
		, CustomTextView tvTimeLabel
		, CustomTextView tvTollsAmount
		, CustomTextView tvTollsAmountLable
		, CustomTextView tvTotal
		, CustomTextView tvTripFare
		, LinearLayout layoutNonPool
		) {
		// Must come first. The fields that follow are final and are assigned only here.
		super(bindingComponent, root, localFieldCount);
		this.ivClose = ivClose;
		this.linExtraCharges = linExtraCharges;
		this.linTolls = linTolls;
		this.tvDiscountAmount = tvDiscountAmount;
		this.tvDiscountType = tvDiscountType;
		this.tvDistance = tvDistance;
		this.tvDistanceLabel = tvDistanceLabel;
		this.tvExtraCharges = tvExtraCharges;
		this.tvExtraChargesLabel = tvExtraChargesLabel;
		this.tvMinimumFare = tvMinimumFare;
		this.tvPaymentMode = tvPaymentMode;
		this.tvPromoCode = tvPromoCode;
		this.tvTax = tvTax;
		this.tvTime = tvTime;
		this.tvTimeLabel = tvTimeLabel;
		this.tvTollsAmount = tvTollsAmount;
		this.tvTollsAmountLable = tvTollsAmountLable;
		this.tvTotal = tvTotal;
		this.tvTripFare = tvTripFare;
		this.layoutNonPool = layoutNonPool;
	}

}
