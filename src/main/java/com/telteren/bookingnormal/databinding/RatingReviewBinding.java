/*
 * Looks up a layout's rate text view, a TextInputLayout with its edit text, and cancel and OK
 * buttons, and passes them to AbstractRatingReviewBinding. mapBindings returns a six-slot array,
 * and the private constructor casts and forwards each view. Since nothing is bound, the rebind
 * cycle only moves mDirtyFlags between 1, set by invalidateAll, and 0, set by executeBindings.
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

public class RatingReviewBinding extends AbstractRatingReviewBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvRate, 1);
		sViewsWithIds.put(R.id.tilReview, 2);
		sViewsWithIds.put(R.id.etReview, 3);
		sViewsWithIds.put(R.id.btnCancel, 4);
		sViewsWithIds.put(R.id.btnOk, 5);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public RatingReviewBinding(DataBindingComponent bindingComponent, View root) {
		// Six slots: 0 is the root LinearLayout, and 1 to 5 are tvRate, tilReview, etReview,
		// btnCancel and btnOk.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private RatingReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 4 becomes cancelButton, slot 5 okButton, slot 3 editText, slot 2 inputLayout and
		// slot 1 rateTextView. A wrong type in the layout throws ClassCastException here.
		super(bindingComponent, root, 0, (CustomButton) bindings[4], (CustomButton) bindings[5],
			(CustomEditText) bindings[3], (TextInputLayout) bindings[2],
			(CustomTextView) bindings[1]);
		mRootLayout = (LinearLayout) bindings[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		// Sets the flag and schedules the first pass, so hasPendingBindings reports true until
		// that pass runs.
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
