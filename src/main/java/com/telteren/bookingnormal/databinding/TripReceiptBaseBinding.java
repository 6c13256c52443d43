/*
 * Abstract holder for a trip receipt screen's views: driver and pickup images, the main container,
 * an included toolbar binding, 21 text views for fare, tax, time, location and trip details, and a
 * pickup line view. A subclass maps them from its layout and passes them by position, and the
 * toolbar is registered as a contained child.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class TripReceiptBaseBinding extends ViewDataBinding {

    /**
     * The two image fields are AppCompatImageView, so the views mapped into them must be of that
     * type or a subtype.
     */
    public final AppCompatImageView ivDriverImage;
    public final AppCompatImageView ivPickup;
    public final LinearLayout llMain;
    /**
     * An included layout's binding, not a view; it is refreshed through this parent.
     */
    public final AbstractCardToolbarBinding toolbar;
    public final CustomTextView tvAmount;
    public final CustomTextView tvCabType;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvDiscount;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDriverName;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvDuration;
    public final CustomTextView tvHelp;
    public final CustomTextView tvPayment;
    public final CustomTextView tvPickUpLocation;
    public final CustomTextView tvServiceTax;
    public final CustomTextView tvTax;
    public final CustomTextView tvTaxPlus;
    public final CustomTextView tvTimeDropOffLocation;
    public final CustomTextView tvTimePickUpLocation;
    public final CustomTextView tvTopup;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalCashCollected;
    public final CustomTextView tvTripFare;
    public final CustomTextView tvTripId;
    /**
     * A plain View, used only as a divider-like element, as far as this type shows.
     */
    public final View viewPickupLine;

    /**
     * Parameters run in name order, from ivDriverImage through toolbar, tvAmount and tvTripId to
     * viewPickupLine, not in layout order. With 21 CustomTextView parameters in a row, callers
     * must match each slot by position, or texts would silently land in the wrong fields.
     */
    protected TripReceiptBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                     AppCompatImageView ivDriverImage, AppCompatImageView ivPickup, LinearLayout llMain, AbstractCardToolbarBinding toolbar, CustomTextView tvAmount,
                                     CustomTextView tvCabType, CustomTextView tvDateTime, CustomTextView tvDiscount,
                                     CustomTextView tvDistance, CustomTextView tvDriverName, CustomTextView tvDropOffLocation, CustomTextView tvDuration,
                                     CustomTextView tvHelp, CustomTextView tvPayment, CustomTextView tvPickUpLocation,
                                     CustomTextView tvServiceTax, CustomTextView tvTax, CustomTextView tvTaxPlus, CustomTextView tvTimeDropOffLocation,
                                     CustomTextView tvTimePickUpLocation, CustomTextView tvTopup, CustomTextView tvTotal,
                                     CustomTextView tvTotalCashCollected, CustomTextView tvTripFare, CustomTextView tvTripId,
                                     View viewPickupLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDriverImage = ivDriverImage;
        this.ivPickup = ivPickup;
        this.llMain = llMain;
        this.toolbar = toolbar;
        // The toolbar child is registered right after it is assigned, so the subclass can rebind
        // it through executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.tvAmount = tvAmount;
        this.tvCabType = tvCabType;
        this.tvDateTime = tvDateTime;
        this.tvDiscount = tvDiscount;
        this.tvDistance = tvDistance;
        this.tvDriverName = tvDriverName;
        this.tvDropOffLocation = tvDropOffLocation;
        this.tvDuration = tvDuration;
        this.tvHelp = tvHelp;
        this.tvPayment = tvPayment;
        this.tvPickUpLocation = tvPickUpLocation;
        this.tvServiceTax = tvServiceTax;
        this.tvTax = tvTax;
        this.tvTaxPlus = tvTaxPlus;
        this.tvTimeDropOffLocation = tvTimeDropOffLocation;
        this.tvTimePickUpLocation = tvTimePickUpLocation;
        this.tvTopup = tvTopup;
        this.tvTotal = tvTotal;
        this.tvTotalCashCollected = tvTotalCashCollected;
        this.tvTripFare = tvTripFare;
        this.tvTripId = tvTripId;
        this.viewPickupLine = viewPickupLine;
    }

}
