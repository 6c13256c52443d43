/*
 * Looks up a layout's title text view, a TextInputLayout with its edit text, and cancel and OK
 * buttons, and hands them to AbstractOtpBinding. mapBindings fills a six-slot array, and the
 * private constructor casts each slot. Only mDirtyFlags carries state: invalidateAll sets it to 1
 * and asks for a rebind, executeBindings clears it, and hasPendingBindings tests it.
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
import com.telteren.core.widget.CustomTextView;

public class OtpDialogBinding extends AbstractOtpBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvTitle, 1);
		sViewsWithIds.put(R.id.tilOTP, 2);
		sViewsWithIds.put(R.id.etOTP, 3);
		sViewsWithIds.put(R.id.btnCancel, 4);
		sViewsWithIds.put(R.id.btnOk, 5);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public OtpDialogBinding(DataBindingComponent bindingComponent, View root) {
		// Six slots: 0 is the root LinearLayout, and 1 to 5 follow the ids mapped above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private OtpDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Ordered as the base constructor expects. Slot 4 (btnCancel) goes to cancelButton, slot 5
		// (btnOk) to okButton, slot 3 to editText, slot 2 to inputLayout and slot 1 (tvTitle) to
		// textView.
		super(bindingComponent, root, 0, (CustomButton) bindings[4], (CustomButton) bindings[5],
			(CustomEditText) bindings[3], (TextInputLayout) bindings[2], 
			(CustomTextView) bindings[1]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		// Reading and resetting under the same lock that invalidateAll uses means a set done after
		// this block is kept for the next pass.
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
