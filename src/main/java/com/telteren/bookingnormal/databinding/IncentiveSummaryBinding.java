/*
 * Binds a summary layout of seven views to the fields of its parent binding, whose constructor
 * takes two LinearLayouts followed by five text views. The private constructor fills eight slots
 * from the inflated tree, keeps slot 0 here as the root and passes the rest on out of slot order.
 * Rebind state is a single dirty-flag word, with no variables or observed fields behind it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class IncentiveSummaryBinding extends PaymentBreakdownBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvTitle, 1);
		sViewsWithIds.put(R.id.tvPrice, 2);
		sViewsWithIds.put(R.id.tvTotalMinimumRides, 3);
		sViewsWithIds.put(R.id.linTimeBased, 4);
		sViewsWithIds.put(R.id.tvTimeOnline, 5);
		sViewsWithIds.put(R.id.linRating, 6);
		sViewsWithIds.put(R.id.tvRating, 7);
	}
	private long mDirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;

	public IncentiveSummaryBinding(DataBindingComponent bindingComponent, View root) {
		// Eight slots: the root at 0 plus the seven ids at 1 to 7.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private IncentiveSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The order is the parent's: slot 6 first and slot 4 second, then text views 2, 7, 5, 1
		// and 3; swapping two text view indexes would cast without error but wire the wrong view.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[6]
			, (android.widget.LinearLayout) bindings[4]
			, (CustomTextView) bindings[2]
			, (CustomTextView) bindings[7]
			, (CustomTextView) bindings[5]
			, (CustomTextView) bindings[1]
			, (CustomTextView) bindings[3]
			);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
