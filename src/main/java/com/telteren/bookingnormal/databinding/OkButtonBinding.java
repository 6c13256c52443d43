/*
 * Finds the OK button in a layout rooted at a LinearLayout and stores it through
 * AbstractOkButtonBinding. The class has no includes, variables or observable fields. Its binding
 * cycle only sets mDirtyFlags in invalidateAll and clears it in executeBindings.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;

public class OkButtonBinding extends AbstractOkButtonBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.btnOk, 1);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public OkButtonBinding(DataBindingComponent bindingComponent, View root) {
		// Two slots: the root LinearLayout at 0 and btnOk at 1.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private OkButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (CustomButton) bindings[1]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		// Replaces the initial -1 with 1 and schedules the first binding pass.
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

	/**
	 * Any nonzero flag counts as pending. After executeBindings sets it to 0, this returns false
	 * until invalidateAll runs again.
	 */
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
