/*
 * Holds final handles to the five views of a saved card row: the card body and its number and date
 * texts, the done icon, and the delete container. All are set once by the subclass constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * A saved card row (row_cards) with its delete action.
 */
public abstract class SwipeCardBinding extends ViewDataBinding {

	// views
	public final ImageView ivDone;
	public final LinearLayout linCard;
	public final LinearLayout llDelete;
	public final CustomTextView tvCardNo;
	public final CustomTextView tvDate;

	/**
	 * The parameters follow the field order; the subclass maps its slots onto them and passes 0
	 * observed fields.
	 */
	protected SwipeCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, ImageView ivDone
		, LinearLayout linCard
		, LinearLayout llDelete
		, CustomTextView tvCardNo
		, CustomTextView tvDate
		) {
		super(bindingComponent, root, localFieldCount);
		this.ivDone = ivDone;
		this.linCard = linCard;
		this.llDelete = llDelete;
		this.tvCardNo = tvCardNo;
		this.tvDate = tvDate;
	}

}
