/*
 * Exposes the reward row's two text views as public final handles, fixed by the subclass
 * constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import com.telteren.core.widget.CustomTextView;

/**
 * A reward row (raw_item_reward).
 */
public abstract class RewardBinding extends ViewDataBinding {

	// views
	public final CustomTextView tvReward;
	public final CustomTextView tvWonText;

	/**
	 * The views arrive already found by the subclass; localFieldCount is the number of observed
	 * fields, which the subclass passes as 0.
	 */
	protected RewardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, CustomTextView tvReward
		, CustomTextView tvWonText
		) {
		super(bindingComponent, root, localFieldCount);
		this.tvReward = tvReward;
		this.tvWonText = tvWonText;
	}

}
