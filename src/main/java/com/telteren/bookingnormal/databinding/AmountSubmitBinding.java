/*
 * Binds a layout whose root LinearLayout includes the toolbar layout and also holds an amount
 * input, its TextInputLayout, a currency text view and a submit button. The public constructor has
 * mapBindings walk the view tree into a six-slot array. The private constructor then casts each
 * slot to its view type and passes it to the superclass. No variables or observable fields are
 * handled, so executeBindings only flushes the included toolbar, and mDirtyFlags only records
 * whether a binding pass is due.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextInputLayout;
import com.telteren.core.widget.CustomTextView;

public class AmountSubmitBinding extends InputFormBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;

	static {
		// Six slots: index 0 is the root, 1 is the included toolbar's binding, and 2 to 5 are the
		// views mapped below.
		sIncludes = new ViewDataBinding.IncludedLayouts(6);
		// The toolbar layout is included in the root view as binding 1
		sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tilAmount, 2);
		sViewsWithIds.put(R.id.etAmount, 3);
		sViewsWithIds.put(R.id.tvCurrency, 4);
		sViewsWithIds.put(R.id.btnSubmit, 5);
	}

	private long mDirtyFlags = -1L;
	private final LinearLayout mRootLayout;

	public AmountSubmitBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private AmountSubmitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each cast must match the view's type in the inflated layout, or a ClassCastException is
		// thrown while the binding is built.
		super(bindingComponent, root, 1, (CustomButton) bindings[5], (CustomEditText) bindings[3], 
			(AbstractCardToolbarBinding) bindings[1], (CustomTextInputLayout) bindings[2], (CustomTextView) bindings[4]);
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
		// Runs the toolbar's pending bindings in the same pass, because the toolbar keeps its own
		// dirty state apart from mDirtyFlags.
		executeBindingsOn(toolbar);
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 2;
		}
		// The toolbar is invalidated as well, so a full refresh also reaches the included layout.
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
		if (toolbar.hasPendingBindings()) {
			return true;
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
