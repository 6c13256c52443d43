/*
 * Wires the review row to its views without binding any data. mapBindings fills a slot array from
 * the inflated root, and the private constructor casts those slots into the base class handles.
 * The dirty-flag methods keep ViewDataBinding's rebind cycle running, but executeBindings only
 * clears the flags.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;


/**
 * Binds raw_ratings_tabs: the root in slot 0 and the views with ids in slots 1 and up; no
 * variables.
 */
public class RatingCommentBindingImpl extends RatingCommentBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * The root is slot 0 without an id entry, so two ids here give the array size 3 passed to
	 * mapBindings.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ratings, 1);
		sViewsWithIds.put(R.id.tvComment, 2);
	}
	/**
	 * All bits start set, so the binding counts as pending even before invalidateAll runs.
	 */
	private long mDirtyFlags = -1L;
	// views
	private final android.widget.LinearLayout mboundView0;

	public RatingCommentBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private RatingCommentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.support.v7.widget.AppCompatRatingBar) bindings[1]
			, (com.telteren.core.widget.CustomTextView) bindings[2]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		// Clears the root's tag, and setRootTag then stores this binding on the root view.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// One bit is enough: with no variables the only state is "rebind everything".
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
