/*
 * Binds a booking request card layout. The public constructor walks the inflated view tree into an
 * array of views, and the private constructor hands those views to the parent's fields and keeps
 * the root card. Pending work is tracked in a single dirty-flag word guarded by the instance lock:
 * invalidateAll sets it and asks for a rebind, hasPendingBindings reads it, and executeBindings
 * clears it. No variables or observed fields are held, so a rebind has nothing to push into the
 * views.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public class BookingRequestBinding extends AbstractBookingRequestBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Maps each view id to its slot in the bindings array; slot 0 is left for the root.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.linMain, 1);
		sViewsWithIds.put(R.id.tvPickUpLocation, 2);
		sViewsWithIds.put(R.id.tvDropOffLocation, 3);
		sViewsWithIds.put(R.id.tvDateTime, 4);
		sViewsWithIds.put(R.id.tvAmount, 5);
		sViewsWithIds.put(R.id.tvName, 6);
		sViewsWithIds.put(R.id.tvTripId, 7);
		sViewsWithIds.put(R.id.tvCancelled, 8);
		sViewsWithIds.put(R.id.btnAcceptRequest, 9);
	}
	private long mDirtyFlags = -1L;
	// views
	private final android.support.v7.widget.CardView rootView;

	public BookingRequestBinding(DataBindingComponent bindingComponent, View root) {
		// Ten slots: index 0 for the root card and 1 to 9 for the ids above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	private BookingRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (CustomTextView) bindings[9]
			, (android.widget.LinearLayout) bindings[1]
			, (CustomTextView) bindings[5]
			, (CustomTextView) bindings[8]
			, (CustomTextView) bindings[4]
			, (CustomTextView) bindings[3]
			, (CustomTextView) bindings[6]
			, (CustomTextView) bindings[2]
			, (CustomTextView) bindings[7]
			);
		this.rootView = (android.support.v7.widget.CardView) bindings[0];
		this.rootView.setTag(null);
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
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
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
