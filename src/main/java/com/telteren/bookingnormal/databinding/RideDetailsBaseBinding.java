/*
 * Holds the views of a ride details screen: layouts for cancelling a ride, a new request and
 * notes, a progress bar, and text views for the notes, pickup address and trip date and time. It
 * declares no included bindings, so the constructor only stores the seven references a subclass
 * passes in.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomTextView;

public abstract class RideDetailsBaseBinding extends ViewDataBinding {
    public final LinearLayout cancelRideLayout;
    public final LinearLayout newRequestLayout;
    public final LinearLayout notesLayout;
    public final ProgressBar progressBar;
    public final CustomTextView notesText;
    public final CustomTextView pickupAddressText;
    public final CustomTextView dateTimeText;
    /**
     * Parameter order decides which view lands in which field; RideDetailsBinding passes its slots
     * out of numeric order to match this order.
     */
    protected RideDetailsBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout cancelRideLayout, LinearLayout newRequestLayout, LinearLayout notesLayout, ProgressBar progressBar, CustomTextView notesText, CustomTextView pickupAddressText, CustomTextView dateTimeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelRideLayout = cancelRideLayout;
        this.newRequestLayout = newRequestLayout;
        this.notesLayout = notesLayout;
        this.progressBar = progressBar;
        this.notesText = notesText;
        this.pickupAddressText = pickupAddressText;
        this.dateTimeText = dateTimeText;
    }
}
