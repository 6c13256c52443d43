/*
 * Binds a card that holds only a toolbar: slot 0 of the mapped array is the root card, and slot 1
 * is the toolbar, which goes to the parent's field. Rebind state is one dirty-flag word, and with
 * no variables or observed fields, executing bindings only resets it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;


public class CardToolbarOnlyBinding extends AbstractToolbarOnlyBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.toolbar, 1);
	}
	private long mDirtyFlags = -1L;
	// views
	private final android.support.v7.widget.CardView mboundView0;

	public CardToolbarOnlyBinding(DataBindingComponent bindingComponent, View root) {
		// Two slots, the root plus the one id in sViewsWithIds; the size must grow if an id is
		// added to the map.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}
	private CardToolbarOnlyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.support.v7.widget.Toolbar) bindings[1]
			);
		this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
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
		// Reads and clears the flag under the lock, so an invalidateAll that races with this call
		// is either cleared here or left set for the next pass.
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
