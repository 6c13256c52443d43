/*
 * Looks up a layout's message text view and its cancel and OK buttons, and passes them to
 * AbstractMessageBinding as typed fields. Nothing is bound, so the only state is mDirtyFlags.
 * invalidateAll sets it and schedules a pass, executeBindings clears it, and hasPendingBindings
 * checks whether it is still set.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public class MessageBinding extends AbstractMessageBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvMessage, 1);
		sViewsWithIds.put(R.id.btnCancel, 2);
		sViewsWithIds.put(R.id.btnOk, 3);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public MessageBinding(DataBindingComponent bindingComponent, View root) {
		// Four slots: the root at 0, tvMessage at 1, btnCancel at 2 and btnOk at 3.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private MessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The base constructor takes cancel, OK, then message, so slot 2 comes before slot 3 and
		// slot 1 comes last.
		super(bindingComponent, root, 0, (CustomButton) bindings[2], (CustomButton) bindings[3],
			(CustomTextView) bindings[1]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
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
