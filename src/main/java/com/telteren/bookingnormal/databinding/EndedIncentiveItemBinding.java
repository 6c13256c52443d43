/*
 * Binds an incentives item whose container view includes a second layout with its own binding. The
 * static tables put the root at slot 0, the container at 1, the included binding at 2 and the
 * other five views at 3 to 7. The constructor passes these to the parent and keeps the root and
 * container. Invalidation, pending checks and execution all reach into the included binding, so
 * the two behave as one unit.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class EndedIncentiveItemBinding extends AbstractIncentivesBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Eight slots, matching the mapBindings size; setIncludes says the view at slot 1 includes
		// layout_incentives_ended and that its binding goes to slot 2.
		sIncludes = new ViewDataBinding.IncludedLayouts(8);
		sIncludes.setIncludes(1, new String[] {"layout_incentives_ended"}, new int[] {2}, new int[] {R.layout.layout_incentives_ended});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.llTopBar, 3);
		sViewsWithIds.put(R.id.linLeft, 4);
		sViewsWithIds.put(R.id.tvTitle, 5);
		sViewsWithIds.put(R.id.tvPrice, 6);
		sViewsWithIds.put(R.id.tvPriceGrey, 7);
	}
	private long mDirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;
	private final LinearLayout containerLayout;

	public EndedIncentiveItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private EndedIncentiveItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 1 is the count of locally tracked fields, unlike the 0 that the other bindings shown
		// here use.
		super(bindingComponent, root, 1
			, (BaseRideStatsBinding) bindings[2]
			, (android.widget.LinearLayout) bindings[4]
			, (android.widget.LinearLayout) bindings[3]
			, (CustomTextView) bindings[6]
			, (CustomTextView) bindings[7]
			, (CustomTextView) bindings[5]
			);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.containerLayout = (android.widget.LinearLayout) bindings[1];
		this.containerLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 2L;
		}
		// Invalidating the included binding as well keeps hasPendingBindings true until both have
		// run.
		includedBinding.invalidateAll();
		requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (includedBinding.hasPendingBindings()) {
			return true;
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
		executeBindingsOn(includedBinding);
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
