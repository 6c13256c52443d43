/*
 * Binds a layout that is only a content-loading progress bar: with no id map, mapping fills one
 * slot with the root, which is kept here and has its tag cleared. Rebind state is a dirty-flag
 * word with nothing else to update.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ProgressBarBinding extends AbstractProgressBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	private long mDirtyFlags = -1L;
	// views
	private final android.support.v4.widget.ContentLoadingProgressBar progressBar;

	public ProgressBarBinding(DataBindingComponent bindingComponent, View root) {
		// A size of 1 and a null id map mean only the root is collected.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	private ProgressBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0);
		this.progressBar = (android.support.v4.widget.ContentLoadingProgressBar) bindings[0];
		this.progressBar.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Sets the flag to 1, which makes hasPendingBindings true until executeBindings clears
			// it.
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
		// No variables are held, so every id is reported as set and the value is dropped.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
