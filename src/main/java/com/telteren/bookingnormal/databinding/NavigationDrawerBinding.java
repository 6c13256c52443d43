package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.AppResources.IdRes;
import com.telteren.core.widget.CustomTextView;

/**
 * Binds the drawer layout with a LinearLayout root and twenty-one child views into
 * BaseNavigationDrawerBinding; no variables are bound.
 */
public class NavigationDrawerBinding extends BaseNavigationDrawerBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slots 1 to 21 come from these ids, and slot 0 is the root; adding an id means raising
		// the array size below.
		sViewsWithIds.put(IdRes.ivClose, 1);
		sViewsWithIds.put(IdRes.tvHelp, 2);
		sViewsWithIds.put(IdRes.llEarnings, 3);
		sViewsWithIds.put(IdRes.linProfile, 4);
		sViewsWithIds.put(IdRes.ivProfilePicture, 5);
		sViewsWithIds.put(IdRes.tvUserRating, 6);
		sViewsWithIds.put(IdRes.tvUsername, 7);
		sViewsWithIds.put(IdRes.llSettings, 8);
		sViewsWithIds.put(IdRes.tvOnlineIdentity, 9);
		sViewsWithIds.put(IdRes.tvHome, 10);
		sViewsWithIds.put(IdRes.tvWallet, 11);
		sViewsWithIds.put(IdRes.tvUpcoming, 12);
		sViewsWithIds.put(IdRes.tvBroadcast, 13);
		sViewsWithIds.put(IdRes.tvReferAFriend, 14);
		sViewsWithIds.put(IdRes.tvRewards, 15);
		sViewsWithIds.put(IdRes.tvNotifications, 16);
		sViewsWithIds.put(IdRes.tvSubscription, 17);
		sViewsWithIds.put(IdRes.tvIncentives, 18);
		sViewsWithIds.put(IdRes.tvRatings, 19);
		sViewsWithIds.put(IdRes.tvSignOut, 20);
		sViewsWithIds.put(IdRes.tvVersion, 21);
	}
	private long mDirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;

	public NavigationDrawerBinding(DataBindingComponent bindingComponent, View root) {
		// Size 22 is the root slot plus twenty-one ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
	}
	private NavigationDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Order follows the superclass constructor, not slot order; the close icon must be an
		// AppCompatImageView or the cast fails.
		super(bindingComponent, root, 0
			, (android.support.v7.widget.AppCompatImageView) bindings[1]
			, (android.widget.ImageView) bindings[5]
			, (android.widget.LinearLayout) bindings[4]
			, (android.widget.LinearLayout) bindings[3]
			, (android.widget.LinearLayout) bindings[8]
			, (CustomTextView) bindings[13]
			, (CustomTextView) bindings[2]
			, (CustomTextView) bindings[10]
			, (CustomTextView) bindings[18]
			, (CustomTextView) bindings[16]
			, (CustomTextView) bindings[9]
			, (CustomTextView) bindings[19]
			, (CustomTextView) bindings[14]
			, (CustomTextView) bindings[15]
			, (CustomTextView) bindings[20]
			, (CustomTextView) bindings[17]
			, (CustomTextView) bindings[12]
			, (CustomTextView) bindings[6]
			, (CustomTextView) bindings[7]
			, (CustomTextView) bindings[21]
			, (CustomTextView) bindings[11]
			);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Starts fully dirty so the first pass runs.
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
			// Read and clear under the lock; the read value is not otherwise used, because nothing
			// depends on variables.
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
