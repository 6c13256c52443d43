/*
 * Binds the service type row by position rather than by data. The switch and its label are found
 * by id and handed to the base class, and every later rebind just clears the single dirty flag,
 * because nothing is ever set on them.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;


/**
 * Binds raw_item_service_type: the root in slot 0 and the views with ids in slots 1 and up; no
 * variables.
 */
public class ServiceTypeBindingImpl extends ServiceTypeBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvServiceType, 1);
		// The label takes slot 1 and the switch slot 2; the casts in the constructor read them
		// back by these numbers.
		sViewsWithIds.put(R.id.swServiceType, 2);
	}
	/**
	 * Starts with all bits set, so the row reads as pending until its first executeBindings.
	 */
	private long mDirtyFlags = -1L;
	// views
	private final android.widget.LinearLayout mboundView0;

	public ServiceTypeBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private ServiceTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the base class parameter order, not slot order: the switch comes from
		// slot 2 before the label from slot 1. Changing the slot numbers above without changing
		// these casts would hand a view to the wrong type.
		super(bindingComponent, root, 0
			, (android.support.v7.widget.SwitchCompat) bindings[2]
			, (com.telteren.core.widget.CustomTextView) bindings[1]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

}
