/*
 * Exposes the message and time text views of a chat row as final fields. A subclass supplies them,
 * in that order, to the protected constructor once ViewDataBinding holds the root.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import com.telteren.core.widget.CustomTextView;

/**
 * A received chat message row (row_chat_receiver_list).
 */
public abstract class ChatMessageBinding extends ViewDataBinding {

	// views
	public final CustomTextView tvMessage;
	public final CustomTextView tvTime;

	protected ChatMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, CustomTextView tvMessage
		, CustomTextView tvTime
		) {
		super(bindingComponent, root, localFieldCount);
		this.tvMessage = tvMessage;
		this.tvTime = tvTime;
	}

}
