/*
 * Binds a layout with a LinearLayout root that includes the toolbar layout and holds an amount
 * edit text, several text views, a cash LinearLayout with an image, a RecyclerView and a submit
 * button. mapBindings walks the tree into a fourteen-slot array, creating the toolbar's binding in
 * slot 1. The private constructor casts every slot and passes them to the superclass. No variables
 * or observable fields exist, so each binding pass only clears mDirtyFlags and runs the toolbar's
 * own pending bindings.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class WithdrawMoneyBinding extends AbstractFormBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;

	static {
		// Fourteen slots: 0 is the root, 1 is the included toolbar's binding, and 2 to 13 are the
		// views mapped below.
		sIncludes = new ViewDataBinding.IncludedLayouts(14);
		// The toolbar layout is included in the root view as binding 1
		sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvCurrency, 2);
		sViewsWithIds.put(R.id.etAmount, 3);
		sViewsWithIds.put(R.id.tvWithdrawMoney, 4);
		sViewsWithIds.put(R.id.tvAmount10, 5);
		sViewsWithIds.put(R.id.tvAmount50, 6);
		sViewsWithIds.put(R.id.tvAmount100, 7);
		sViewsWithIds.put(R.id.tvAmount200, 8);
		sViewsWithIds.put(R.id.llCash, 9);
		sViewsWithIds.put(R.id.ivDone, 10);
		sViewsWithIds.put(R.id.recycler, 11);
		sViewsWithIds.put(R.id.tvAddPaymentMethod, 12);
		sViewsWithIds.put(R.id.btnSubmit, 13);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public WithdrawMoneyBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}

	private WithdrawMoneyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the superclass parameter order, not slot order. For example, slot 13
		// (btnSubmit) comes first and slot 4 (tvWithdrawMoney) comes last. Each cast must match
		// the layout's view type.
		super(bindingComponent, root, 1, (CustomButton) bindings[13], (CustomEditText) bindings[3],
			(AbstractCardToolbarBinding) bindings[1], 
			(ImageView) bindings[10], (LinearLayout) bindings[9], (RecyclerView) bindings[11],
			(CustomTextView) bindings[12], (CustomTextView) bindings[5], 
			(CustomTextView) bindings[7], (CustomTextView) bindings[8], (CustomTextView) bindings[6],
			(CustomTextView) bindings[2], (CustomTextView) bindings[4]);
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
		// The toolbar's bindings are flushed here because its dirty state is tracked by its own
		// binding, not by mDirtyFlags.
		executeBindingsOn(toolbar);
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value marks this binding pending. The toolbar is invalidated separately
			// because its flags live in its own binding.
			mDirtyFlags = 2;
		}
		toolbar.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending work in the included toolbar also counts, so this returns true even when
		// mDirtyFlags is already 0.
		if (toolbar.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Accepts any variable id and ignores the value.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
