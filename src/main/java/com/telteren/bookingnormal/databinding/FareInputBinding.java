/*
 * Finds a layout's TextInputLayout, its edit text, and its cancel and OK buttons, and hands them
 * to AbstractFareInputBinding as typed fields. With no includes, variables or observable fields,
 * the rebind cycle only toggles mDirtyFlags. invalidateAll sets the flag to 1 and requests a
 * rebind, executeBindings resets it to 0, and hasPendingBindings reports whether that reset is
 * still due.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public class FareInputBinding extends AbstractFareInputBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tilFare, 1);
		sViewsWithIds.put(R.id.etFare, 2);
		sViewsWithIds.put(R.id.btnCancel, 3);
		sViewsWithIds.put(R.id.btnOk, 4);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public FareInputBinding(DataBindingComponent bindingComponent, View root) {
		// Five slots: 0 for the root LinearLayout, 1 to 4 for the ids mapped above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private FareInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 3 (btnCancel) becomes cancelButton and slot 4 (btnOk) becomes okButton. Swapping
		// them would swap the buttons' roles for every caller.
		super(bindingComponent, root, 0, (CustomButton) bindings[3], (CustomButton) bindings[4],
			(CustomEditText) bindings[2], (TextInputLayout) bindings[1]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		// The flag is read and reset while holding this binding's lock, the same lock
		// invalidateAll takes to set it.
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
