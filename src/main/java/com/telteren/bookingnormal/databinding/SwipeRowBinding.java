/*
 * Holds final handles to the nine views of an emergency contact row: the SwipeLayout container,
 * the call and delete containers with their wrappers, the user image, name and number texts, and a
 * location button. The subclass constructor sets each of them once, so click handlers and adapters
 * reach them without findViewById.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.daimajia.swipe.SwipeLayout;
import com.telteren.core.widget.CustomTextView;

/**
 * The views of row_emergency_contacts, a swipe row with call and delete actions;
 * SwipeContactItemBinding binds them.
 */
public abstract class SwipeRowBinding extends ViewDataBinding {

	// views
	public final ImageButton btnLocation;
	public final ImageView ivUserImage;
	public final LinearLayout llCall;
	public final LinearLayout llDelete;
	public final SwipeLayout swipeLayout;
	public final CustomTextView tvName;
	public final CustomTextView tvNumber;
	public final LinearLayout wrapperCall;
	public final LinearLayout wrapperDelete;

	/**
	 * The views are passed in the same order as the fields are declared, together with the
	 * observed field count that ViewDataBinding needs.
	 */
	protected SwipeRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, ImageButton btnLocation
		, ImageView ivUserImage
		, LinearLayout llCall
		, LinearLayout llDelete
		, SwipeLayout swipeLayout
		, CustomTextView tvName
		, CustomTextView tvNumber
		, LinearLayout wrapperCall
		, LinearLayout wrapperDelete
		) {
		super(bindingComponent, root, localFieldCount);
		this.btnLocation = btnLocation;
		this.ivUserImage = ivUserImage;
		this.llCall = llCall;
		this.llDelete = llDelete;
		this.swipeLayout = swipeLayout;
		this.tvName = tvName;
		this.tvNumber = tvNumber;
		this.wrapperCall = wrapperCall;
		this.wrapperDelete = wrapperDelete;
	}

}
