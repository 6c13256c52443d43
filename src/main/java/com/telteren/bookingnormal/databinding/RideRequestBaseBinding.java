/*
 * Holds the views of an incoming ride request: an accept button, a circular progress view, an icon
 * image, and text views for the title, a time counter, the trip date and time, and the pickup
 * address. It declares no included bindings, so the constructor simply stores the seven references
 * a subclass passes in, in parameter order.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.circleprogress.CircleProgressView;

public abstract class RideRequestBaseBinding extends ViewDataBinding {
    public final CustomButton acceptButton;
    public final CircleProgressView progressView;
    public final AppCompatImageView iconImage;
    public final CustomTextView titleText;
    public final CustomTextView timeCounterText;
    public final CustomTextView dateTimeText;
    public final CustomTextView pickupAddressText;
    /**
     * RideRequestBinding supplies these arguments from its mapped slots 7, 4, 1, 2, 3, 5 and 6, in
     * that order.
     */
    protected RideRequestBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CustomButton acceptButton, CircleProgressView progressView, AppCompatImageView iconImage, CustomTextView titleText, CustomTextView timeCounterText, CustomTextView dateTimeText, CustomTextView pickupAddressText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptButton = acceptButton;
        this.progressView = progressView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.timeCounterText = timeCounterText;
        this.dateTimeText = dateTimeText;
        this.pickupAddressText = pickupAddressText;
    }
}
