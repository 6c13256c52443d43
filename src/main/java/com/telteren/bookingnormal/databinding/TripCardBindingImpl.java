/*
 * Gives the upcoming trip card direct view access without binding data. mapBindings gathers the
 * CardView root and eight id'd views into nine slots, the constructor casts them into the
 * TripCardRowBinding fields, and the dirty-flag overrides make each rebind only clear one flag.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;


/**
 * Binds raw_item_upcoming_rides: the root in slot 0 and the views with ids in slots 1 and up; no
 * variables.
 */
public class TripCardBindingImpl extends TripCardRowBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Eight ids occupy slots 1 to 8 in this order, and the constructor's casts use these
		// numbers.
		sViewsWithIds.put(R.id.linMain, 1);
		sViewsWithIds.put(R.id.tvTripType, 2);
		sViewsWithIds.put(R.id.tvTripId, 3);
		sViewsWithIds.put(R.id.tvDateTime, 4);
		sViewsWithIds.put(R.id.tvAmount, 5);
		sViewsWithIds.put(R.id.tvName, 6);
		sViewsWithIds.put(R.id.tvPickUpLocation, 7);
		sViewsWithIds.put(R.id.tvDropOffLocation, 8);
	}
	private long mDirtyFlags = -1L;
	// views
	private final android.support.v7.widget.CardView mboundView0;

	public TripCardBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Nine slots: the root at 0 and the eight ids above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}
	private TripCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The casts follow the parameter order of the base class, not the slot order. For example,
		// tvAmount is the second parameter and comes from slot 5, because R.id.tvAmount is put at
		// 5 above, while tvTripType is passed last from slot 2.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[1]
			, (com.telteren.core.widget.CustomTextView) bindings[5]
			, (com.telteren.core.widget.CustomTextView) bindings[4]
			, (com.telteren.core.widget.CustomTextView) bindings[8]
			, (com.telteren.core.widget.CustomTextView) bindings[6]
			, (com.telteren.core.widget.CustomTextView) bindings[7]
			, (com.telteren.core.widget.CustomTextView) bindings[3]
			, (com.telteren.core.widget.CustomTextView) bindings[2]
			);
		// The root here is a CardView, unlike the LinearLayout roots of the other rows; the cast
		// fails if the layout's root type changes.
		this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1L;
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
		// Returns true for any id without storing anything; the card takes no variables.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Clearing the flags ends the pending state, and no view is updated here.
			mDirtyFlags = 0;
		}
	}

}
