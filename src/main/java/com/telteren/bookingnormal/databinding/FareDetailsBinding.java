/*
 * Finds a close image, an extra-charges LinearLayout and seventeen text views in a layout with a
 * LinearLayout root, and passes them to the superclass as typed references. mapBindings fills a
 * twenty-slot array by id. The private constructor casts each slot and forwards it. There are no
 * includes, variables or observable fields, so executeBindings only clears mDirtyFlags.
 * hasPendingBindings therefore reports true only between invalidateAll and the next binding pass.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class FareDetailsBinding extends OutStationReceiptBinding {

	/**
	 * Null because this layout includes no other layouts, so mapBindings creates no child
	 * bindings.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ivClose, 1);
		sViewsWithIds.put(R.id.tvTripFare, 2);
		sViewsWithIds.put(R.id.tvDriverAllowance, 3);
		sViewsWithIds.put(R.id.tvPerNightCharges, 4);
		sViewsWithIds.put(R.id.tvDistanceLabel, 5);
		sViewsWithIds.put(R.id.tvDistance, 6);
		sViewsWithIds.put(R.id.tvTimeLabel, 7);
		sViewsWithIds.put(R.id.tvTime, 8);
		sViewsWithIds.put(R.id.tvTollsAmountLable, 9);
		sViewsWithIds.put(R.id.tvTollsAmount, 10);
		sViewsWithIds.put(R.id.linExtraCharges, 11);
		sViewsWithIds.put(R.id.tvExtraChargesLabel, 12);
		sViewsWithIds.put(R.id.tvExtraCharges, 13);
		sViewsWithIds.put(R.id.tvTax, 14);
		sViewsWithIds.put(R.id.tvPromoCode, 15);
		sViewsWithIds.put(R.id.tvDiscountType, 16);
		sViewsWithIds.put(R.id.tvDiscountAmount, 17);
		sViewsWithIds.put(R.id.tvPaymentMode, 18);
		sViewsWithIds.put(R.id.tvTotal, 19);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public FareDetailsBinding(DataBindingComponent bindingComponent, View root) {
		// Array length 20: slot 0 holds the root LinearLayout, and slots 1 to 19 follow the ids
		// mapped above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
	}

	private FareDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The arguments follow the superclass constructor's parameter order, not slot order. For
		// example, slot 17 (tvDiscountAmount) comes third and slot 2 (tvTripFare) comes last.
		// Reordering them would attach views to the wrong fields, or fail a cast.
		super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (LinearLayout) bindings[11],
			(CustomTextView) bindings[17], 
			(CustomTextView) bindings[16], (CustomTextView) bindings[6], (CustomTextView) bindings[5],
			(CustomTextView) bindings[3], 
			(CustomTextView) bindings[13], (CustomTextView) bindings[12], (CustomTextView) bindings[18],
			(CustomTextView) bindings[4], 
			(CustomTextView) bindings[15], (CustomTextView) bindings[14], (CustomTextView) bindings[8],
			(CustomTextView) bindings[7], 
			(CustomTextView) bindings[10], (CustomTextView) bindings[9], (CustomTextView) bindings[19],
			(CustomTextView) bindings[2]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		// Replaces the initial -1 with 1 and schedules the first pass, even though nothing here is
		// bound.
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			long dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
