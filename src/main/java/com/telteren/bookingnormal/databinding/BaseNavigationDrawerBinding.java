/*
 * Holds typed references to the twenty-one views of the side menu, so callers reach them as fields
 * instead of looking them up by id. A concrete subclass finds the views and passes them to the
 * protected constructor. That constructor hands the root and the binding component to
 * ViewDataBinding, then stores each view. The class adds no other state and binds no data.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * The views of layout_slide_menu (the side menu); NavigationDrawerBinding binds them.
 */
public abstract class BaseNavigationDrawerBinding extends ViewDataBinding {

	// views
	public final AppCompatImageView ivClose;
	public final ImageView ivProfilePicture;
	public final LinearLayout linProfile;
	public final LinearLayout llEarnings;
	public final LinearLayout llSettings;
	public final CustomTextView tvBroadcast;
	public final CustomTextView tvHelp;
	public final CustomTextView tvHome;
	public final CustomTextView tvIncentives;
	public final CustomTextView tvNotifications;
	public final CustomTextView tvOnlineIdentity;
	public final CustomTextView tvRatings;
	public final CustomTextView tvReferAFriend;
	public final CustomTextView tvRewards;
	public final CustomTextView tvSignOut;
	public final CustomTextView tvSubscription;
	public final CustomTextView tvUpcoming;
	public final CustomTextView tvUserRating;
	public final CustomTextView tvUsername;
	public final CustomTextView tvVersion;
	public final CustomTextView tvWallet;

	/**
	 * The view arguments after localFieldCount are matched by position and must follow this exact
	 * order. Sixteen of them share the CustomTextView type, so swapping two still compiles but
	 * points a field at the wrong view. localFieldCount is the number of observable fields the
	 * subclass tracks, and it goes straight to ViewDataBinding.
	 */
	protected BaseNavigationDrawerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, AppCompatImageView ivClose
		, ImageView ivProfilePicture
		, LinearLayout linProfile
		, LinearLayout llEarnings
		, LinearLayout llSettings
		, CustomTextView tvBroadcast
		, CustomTextView tvHelp
		, CustomTextView tvHome
		, CustomTextView tvIncentives
		, CustomTextView tvNotifications
		, CustomTextView tvOnlineIdentity
		, CustomTextView tvRatings
		, CustomTextView tvReferAFriend
		, CustomTextView tvRewards
		, CustomTextView tvSignOut
		, CustomTextView tvSubscription
		, CustomTextView tvUpcoming
		, CustomTextView tvUserRating
		, CustomTextView tvUsername
		, CustomTextView tvVersion
		, CustomTextView tvWallet
		) {
		// Runs first, as Java requires. Each final field below is then assigned exactly once, and
		// a null argument leaves its field null for the binding's life.
		super(bindingComponent, root, localFieldCount);
		this.ivClose = ivClose;
		this.ivProfilePicture = ivProfilePicture;
		this.linProfile = linProfile;
		this.llEarnings = llEarnings;
		this.llSettings = llSettings;
		this.tvBroadcast = tvBroadcast;
		this.tvHelp = tvHelp;
		this.tvHome = tvHome;
		this.tvIncentives = tvIncentives;
		this.tvNotifications = tvNotifications;
		this.tvOnlineIdentity = tvOnlineIdentity;
		this.tvRatings = tvRatings;
		this.tvReferAFriend = tvReferAFriend;
		this.tvRewards = tvRewards;
		this.tvSignOut = tvSignOut;
		this.tvSubscription = tvSubscription;
		this.tvUpcoming = tvUpcoming;
		this.tvUserRating = tvUserRating;
		this.tvUsername = tvUsername;
		this.tvVersion = tvVersion;
		this.tvWallet = tvWallet;
	}

}
