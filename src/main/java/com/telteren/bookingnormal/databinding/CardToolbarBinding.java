/*
 * Binds a card whose content is a toolbar with a title. It finds the root card, toolbar and title
 * in the inflated tree, gives the last two to the parent's fields, and tracks pending rebinds with
 * one dirty-flag word. No variables or observed fields are held, so a rebind only clears the flag.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public class CardToolbarBinding extends AbstractCardToolbarBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.tvTitle, 2);
	}
	/**
	 * Starts with all bits set so the binding counts as pending from construction; the
	 * constructor's call to invalidateAll then sets it to 1.
	 */
	private long mDirtyFlags = -1L;
	// views
	private final android.support.v7.widget.CardView mboundView0;

	public CardToolbarBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private CardToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.support.v7.widget.Toolbar) bindings[1]
			, (CustomTextView) bindings[2]
			);
		this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
		// Clears the root's tag once mapping is done; setRootTag then ties the root view to this
		// binding.
		this.mboundView0.setTag(null);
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
