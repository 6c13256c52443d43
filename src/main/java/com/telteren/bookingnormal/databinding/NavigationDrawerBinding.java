/*
 * Binds a navigation drawer layout: twenty-one views are listed by id, found in the inflated tree
 * and handed to the parent's fields, while the root LinearLayout stays private here. The parent's
 * constructor takes them in its own order, not slot order, so the cast at each position must match
 * both the parent's parameter and the view type in the layout. Rebind state is one dirty-flag word
 * under the instance lock; with no variables or observed fields, execution only clears it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class NavigationDrawerBinding extends BaseNavigationDrawerBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slots run from 1 to 21 in this map; a new id needs a slot here, a larger mapBindings
		// size and a new argument in the super call.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ivClose, 1);
		sViewsWithIds.put(R.id.tvHelp, 2);
		sViewsWithIds.put(R.id.llEarnings, 3);
		sViewsWithIds.put(R.id.linProfile, 4);
		sViewsWithIds.put(R.id.ivProfilePicture, 5);
		sViewsWithIds.put(R.id.tvUserRating, 6);
		sViewsWithIds.put(R.id.tvUsername, 7);
		sViewsWithIds.put(R.id.llSettings, 8);
		sViewsWithIds.put(R.id.tvOnlineIdentity, 9);
		sViewsWithIds.put(R.id.tvHome, 10);
		sViewsWithIds.put(R.id.tvWallet, 11);
		sViewsWithIds.put(R.id.tvUpcoming, 12);
		sViewsWithIds.put(R.id.tvBroadcast, 13);
		sViewsWithIds.put(R.id.tvReferAFriend, 14);
		sViewsWithIds.put(R.id.tvRewards, 15);
		sViewsWithIds.put(R.id.tvNotifications, 16);
		sViewsWithIds.put(R.id.tvSubscription, 17);
		sViewsWithIds.put(R.id.tvIncentives, 18);
		sViewsWithIds.put(R.id.tvRatings, 19);
		sViewsWithIds.put(R.id.tvSignOut, 20);
		sViewsWithIds.put(R.id.tvVersion, 21);
	}
	private long mDirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;

	public NavigationDrawerBinding(DataBindingComponent bindingComponent, View root) {
		// Twenty-two slots: the root at 0 plus the twenty-one ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
	}
	private NavigationDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 1 comes first as an AppCompatImageView, then slot 5 as an ImageView, then three
		// LinearLayouts from slots 4, 3 and 8, then sixteen text views.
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
		// Any nonzero value counts as pending, including the -1 set at construction.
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
