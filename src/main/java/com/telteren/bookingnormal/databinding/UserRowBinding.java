/*
 * Holds final handles to a referral history row's image and four texts (name, mobile number, date,
 * amount), all set once by the subclass constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import com.telteren.core.widget.CustomTextView;

/**
 * A referred user row (raw_item_refer_history).
 */
public abstract class UserRowBinding extends ViewDataBinding {

	// views
	public final ImageView ivUserImage;
	public final CustomTextView tvAmount;
	public final CustomTextView tvDate;
	public final CustomTextView tvMobileNumber;
	public final CustomTextView tvName;

	/**
	 * The subclass passes the five views from its slots, in this parameter order, with 0 observed
	 * fields.
	 */
	protected UserRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, ImageView ivUserImage
		, CustomTextView tvAmount
		, CustomTextView tvDate
		, CustomTextView tvMobileNumber
		, CustomTextView tvName
		) {
		super(bindingComponent, root, localFieldCount);
		this.ivUserImage = ivUserImage;
		this.tvAmount = tvAmount;
		this.tvDate = tvDate;
		this.tvMobileNumber = tvMobileNumber;
		this.tvName = tvName;
	}

}
