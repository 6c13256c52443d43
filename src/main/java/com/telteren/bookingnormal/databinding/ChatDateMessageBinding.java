/*
 * Gives the two text views of a chat row, message and time, typed final fields. A subclass fills
 * them, in that order, through the protected constructor after ViewDataBinding is set up with the
 * root.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import com.telteren.core.widget.CustomTextView;

/**
 * A sent chat message row (row_chat_sender_list).
 */
public abstract class ChatDateMessageBinding extends ViewDataBinding {

	// views
	public final CustomTextView tvMessage;
	public final CustomTextView tvTime;

	protected ChatDateMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, CustomTextView tvMessage
		, CustomTextView tvTime
		) {
		super(bindingComponent, root, localFieldCount);
		this.tvMessage = tvMessage;
		this.tvTime = tvTime;
	}

}
