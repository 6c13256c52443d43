/*
 * Binds a detail layout of thirteen views: image views, text views and one LinearLayout, all
 * listed by id in the static map. The constructor maps the inflated tree into fourteen slots and
 * passes slots 1 to 13 to the parent in the parent's parameter order, which differs from slot
 * order. It then keeps slot 0 as the root layout. Dirty-flag handling is set on invalidate, read
 * under the lock and cleared on execute, with nothing else to update.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class IncentiveDetailBinding extends BaseRideStatsBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// The slot numbers here decide which array index each view lands in; the casts in the
		// private constructor depend on them, so the two must change together.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ivMinimumRides, 1);
		sViewsWithIds.put(R.id.tvTotalMinimumRides, 2);
		sViewsWithIds.put(R.id.tvTotalMinimumRidesOnRight, 3);
		sViewsWithIds.put(R.id.tvTargetMinimumRidesOnRight, 4);
		sViewsWithIds.put(R.id.ivTimeOnline, 5);
		sViewsWithIds.put(R.id.tvTimeOnline, 6);
		sViewsWithIds.put(R.id.tvTimeOnlineOnRight, 7);
		sViewsWithIds.put(R.id.tvTimeOnlineTarget, 8);
		sViewsWithIds.put(R.id.llRating, 9);
		sViewsWithIds.put(R.id.ivRatingOnline, 10);
		sViewsWithIds.put(R.id.tvRatingOnline, 11);
		sViewsWithIds.put(R.id.tvRatingOnlineOnRight, 12);
		sViewsWithIds.put(R.id.tvRatingOnlineTarget, 13);
	}
	private long mDirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;

	public IncentiveDetailBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}
	private IncentiveDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// For example, slot 10 (ivRatingOnline) is the second argument and slot 4 is the eighth.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[1]
			, (android.widget.ImageView) bindings[10]
			, (android.widget.ImageView) bindings[5]
			, (android.widget.LinearLayout) bindings[9]
			, (CustomTextView) bindings[11]
			, (CustomTextView) bindings[12]
			, (CustomTextView) bindings[13]
			, (CustomTextView) bindings[4]
			, (CustomTextView) bindings[6]
			, (CustomTextView) bindings[7]
			, (CustomTextView) bindings[8]
			, (CustomTextView) bindings[2]
			, (CustomTextView) bindings[3]
			);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		// Clears the root's tag before setRootTag links the root to this binding.
		this.rootLayout.setTag(null);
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
