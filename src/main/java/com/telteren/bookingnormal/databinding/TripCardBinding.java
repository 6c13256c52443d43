/*
 * Abstract holder for the views of a trip card: drop-off, navigate and toll cards, a call icon, a
 * down arrow, a user image, several row containers, text views and a divider view. A subclass maps
 * these from its layout and passes all 21 by position.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

/**
 * Any binding extra to these views, such as an included map, lives in the subclass; this base
 * registers no contained binding.
 */
public abstract class TripCardBinding extends ViewDataBinding {

    public final CustomTextView btnCompleteTrip;
    public final CardView cvDropOffLocation;
    public final CardView cvNavigate;
    public final ImageView ivCall;
    public final AppCompatImageView ivDownArrow;
    /**
     * Typed as CardView, so whatever view a subclass supplies for it must be a CardView.
     */
    public final CardView cvToll;
    public final ImageView ivUserImage;
    public final LinearLayout llBottom;
    public final LinearLayout llMoreOptions;
    public final LinearLayout llNotes;
    public final LinearLayout llSOS;
    public final LinearLayout llTripInfo;
    public final CustomTextView tvChat;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvMessage;
    public final CustomTextView tvName;
    public final CustomTextView tvNavigate;
    public final CustomTextView tvNotes;
    public final CustomTextView tvTimeAway;
    /**
     * Held as a plain View, since only its presence and visibility are reachable through this
     * type.
     */
    public final View viewLineMoreOptions;

    /**
     * The parameter order is mostly by name, but cvToll sits between ivDownArrow and ivUserImage.
     * Callers must follow this exact order, because many neighbouring parameters share a type and
     * a mix-up would still compile.
     */
    protected TripCardBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              CustomTextView btnCompleteTrip, CardView cvDropOffLocation, CardView cvNavigate,
                              ImageView ivCall, AppCompatImageView ivDownArrow, CardView cvToll, ImageView ivUserImage, LinearLayout llBottom, LinearLayout llMoreOptions, LinearLayout llNotes, LinearLayout llSOS, LinearLayout llTripInfo,
                              CustomTextView tvChat, CustomTextView tvDistance, CustomTextView tvDropOffLocation,
                              CustomTextView tvMessage, CustomTextView tvName, CustomTextView tvNavigate, CustomTextView tvNotes,
                              CustomTextView tvTimeAway, View viewLineMoreOptions) {
        // Only stores the views, after the base class has taken the binding component, root view
        // and local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCompleteTrip = btnCompleteTrip;
        this.cvDropOffLocation = cvDropOffLocation;
        this.cvNavigate = cvNavigate;
        this.ivCall = ivCall;
        this.ivDownArrow = ivDownArrow;
        this.cvToll = cvToll;
        this.ivUserImage = ivUserImage;
        this.llBottom = llBottom;
        this.llMoreOptions = llMoreOptions;
        this.llNotes = llNotes;
        this.llSOS = llSOS;
        this.llTripInfo = llTripInfo;
        this.tvChat = tvChat;
        this.tvDistance = tvDistance;
        this.tvDropOffLocation = tvDropOffLocation;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvNavigate = tvNavigate;
        this.tvNotes = tvNotes;
        this.tvTimeAway = tvTimeAway;
        this.viewLineMoreOptions = viewLineMoreOptions;
    }

}
