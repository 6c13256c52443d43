/*
 * Holds final references to the views of a home layout, including a map, a switch, several cards
 * and text views, plus one nested binding of an included layout. A subclass finds these views in
 * the inflated tree and passes them to the constructor. The constructor assigns every field and
 * registers the nested binding as a contained child, so that binding is rebound through this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class HomeBaseBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomButton btnGoOnline;
    public final android.support.v7.widget.CardView cvManualRide;
    public final android.support.v7.widget.CardView cvOnlineOffline;
    public final android.widget.FrameLayout flAutoReject;
    public final android.widget.LinearLayout linOnlineOffline;
    public final android.widget.FrameLayout flRight;
    /**
     * Unlike the plain view fields, this is a binding with its own dirty flags, and the
     * constructor registers it as contained.
     */
    public final com.telteren.bookingnormal.databinding.PaymentBreakdownBinding incentives;
    public final android.widget.ImageView ivAddManualRide;
    /**
     * A floating action button held only as a reference; this class sets no click handling on it.
     */
    public final android.support.design.widget.FloatingActionButton ivCurrentLoc;
    public final android.support.v7.widget.AppCompatImageView ivMenu;
    public final android.widget.LinearLayout llRoot;
    public final android.widget.LinearLayout linLeft;
    public final android.support.design.widget.FloatingActionButton fabHome;
    public final android.widget.LinearLayout linLowBalance;
    public final android.widget.LinearLayout linSubscriptionExpired;
    public final android.widget.LinearLayout llLastTrip;
    public final android.widget.LinearLayout llOTPKiosk;
    /**
     * A Google Maps MapView expects its host to forward lifecycle calls to it. This binding only
     * holds the reference, so whoever owns the binding must make those calls.
     */
    public final com.google.android.gms.maps.MapView mapView;
    /**
     * A third-party switch view, held as a plain reference with no listener attached here.
     */
    public final com.suke.widget.SwitchButton sbOnlineOffline;
    public final com.telteren.core.widget.CustomTextView tvDriverStatus;
    public final com.telteren.core.widget.CustomTextView tvFare;
    public final com.telteren.core.widget.CustomTextView tvLastTripTime;
    public final com.telteren.core.widget.CustomTextView tvLowBalanceMessage;
    public final com.telteren.core.widget.CustomTextView tvOnlineOffline;
    public final com.telteren.core.widget.CustomTextView tvTitle;
    /**
     * Typed as a plain View, so it can be any view class in the layout.
     */
    public final android.view.View viewDisableMap;
    public final com.telteren.core.widget.CustomTextView waveLoadingTarget;

    /**
     * Takes 26 views and one nested binding as positional arguments. Several arguments share a
     * type, so swapping two of them still compiles but wires the wrong view to a field, and the
     * caller's order must match this list.
     */
    protected HomeBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.core.widget.CustomButton btnGoOnline
            , android.support.v7.widget.CardView cvManualRide
            , android.support.v7.widget.CardView cvOnlineOffline
            , android.widget.FrameLayout flAutoReject
            , android.widget.LinearLayout linOnlineOffline
            , android.widget.FrameLayout flRight
            , com.telteren.bookingnormal.databinding.PaymentBreakdownBinding incentives
            , android.widget.ImageView ivAddManualRide
            , android.support.design.widget.FloatingActionButton ivCurrentLoc
            , android.support.v7.widget.AppCompatImageView ivMenu
            , android.widget.LinearLayout llRoot
            , android.widget.LinearLayout linLeft
            , android.support.design.widget.FloatingActionButton fabHome
            , android.widget.LinearLayout linLowBalance
            , android.widget.LinearLayout linSubscriptionExpired
            , android.widget.LinearLayout llLastTrip
            , android.widget.LinearLayout llOTPKiosk
            , com.google.android.gms.maps.MapView mapView
            , com.suke.widget.SwitchButton sbOnlineOffline
            , com.telteren.core.widget.CustomTextView tvDriverStatus
            , com.telteren.core.widget.CustomTextView tvFare
            , com.telteren.core.widget.CustomTextView tvLastTripTime
            , com.telteren.core.widget.CustomTextView tvLowBalanceMessage
            , com.telteren.core.widget.CustomTextView tvOnlineOffline
            , com.telteren.core.widget.CustomTextView tvTitle
            , android.view.View viewDisableMap
            , com.telteren.core.widget.CustomTextView waveLoadingTarget
    ) {
        // localFieldCount sizes the base class's table of observed fields before any field is
        // assigned.
        super(bindingComponent, root, localFieldCount);
        this.btnGoOnline = btnGoOnline;
        this.cvManualRide = cvManualRide;
        this.cvOnlineOffline = cvOnlineOffline;
        this.flAutoReject = flAutoReject;
        this.linOnlineOffline = linOnlineOffline;
        this.flRight = flRight;
        this.incentives = incentives;
        // Registering the included binding makes this binding its container, so its pending work
        // runs within this binding's pass.
        setContainedBinding(this.incentives);
        this.ivAddManualRide = ivAddManualRide;
        this.ivCurrentLoc = ivCurrentLoc;
        this.ivMenu = ivMenu;
        this.llRoot = llRoot;
        this.linLeft = linLeft;
        this.fabHome = fabHome;
        this.linLowBalance = linLowBalance;
        this.linSubscriptionExpired = linSubscriptionExpired;
        this.llLastTrip = llLastTrip;
        this.llOTPKiosk = llOTPKiosk;
        this.mapView = mapView;
        this.sbOnlineOffline = sbOnlineOffline;
        this.tvDriverStatus = tvDriverStatus;
        this.tvFare = tvFare;
        this.tvLastTripTime = tvLastTripTime;
        this.tvLowBalanceMessage = tvLowBalanceMessage;
        this.tvOnlineOffline = tvOnlineOffline;
        this.tvTitle = tvTitle;
        this.viewDisableMap = viewDisableMap;
        this.waveLoadingTarget = waveLoadingTarget;
    }
}
