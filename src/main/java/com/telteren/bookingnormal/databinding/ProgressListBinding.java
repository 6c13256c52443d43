/*
 * Finds a layout's progress bar, RecyclerView, and cancel and OK buttons, and gives them to
 * AbstractProgressListBinding as typed fields. mapBindings builds a five-slot array that the
 * private constructor casts. No data is bound, so invalidateAll, executeBindings and
 * hasPendingBindings only set, clear and test mDirtyFlags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;

public class ProgressListBinding extends AbstractProgressListBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.pbProgress, 1);
		sViewsWithIds.put(R.id.recycler, 2);
		sViewsWithIds.put(R.id.btnCancel, 3);
		sViewsWithIds.put(R.id.btnOk, 4);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public ProgressListBinding(DataBindingComponent bindingComponent, View root) {
		// Five slots: the root at 0, pbProgress at 1, recycler at 2, btnCancel at 3 and btnOk at
		// 4.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ProgressListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The base constructor expects cancel, OK, progress bar, then list, so slots 3 and 4 come
		// before slots 1 and 2.
		super(bindingComponent, root, 0, (CustomButton) bindings[3], (CustomButton) bindings[4],
			(ProgressBar) bindings[1], (RecyclerView) bindings[2]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		// Schedules the first pass, which only sets mDirtyFlags back to 0.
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
