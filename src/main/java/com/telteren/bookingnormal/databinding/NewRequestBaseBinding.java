/*
 * Declares the new-request screen's view handles as public final fields. A subclass constructor
 * fills them once, before its first rebind. No binding logic lives here.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomTextView;

/**
 * Holds no layout variables or expressions. Each field is a plain handle onto a view already found
 * in the inflated tree and cannot be replaced after construction, so callers read it directly.
 */
public abstract class NewRequestBaseBinding extends ViewDataBinding {
    public final LinearLayout linCancelRide;
    public final LinearLayout llDropOffLocation;
    public final LinearLayout llNewRequest;
    public final LinearLayout llNotes;
    public final ProgressBar pbProgress;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvNotes;
    public final CustomTextView tvPickupAddress;
    public final CustomTextView tvRemainDistance;
    public final CustomTextView tvRemainMinutes;
    public final CustomTextView tvServiceType;
    public final CustomTextView tvTripType;

    /**
     * localFieldCount goes unchanged to ViewDataBinding and sizes its table of observed fields;
     * NewRequestBinding passes 0. The twelve views must arrive in this parameter order, since
     * several share the CustomTextView type and a swapped argument would still compile.
     */
    protected NewRequestBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout linCancelRide, LinearLayout llDropOffLocation, LinearLayout llNewRequest, LinearLayout llNotes, ProgressBar pbProgress, CustomTextView tvDropOffLocation, CustomTextView tvNotes, CustomTextView tvPickupAddress, CustomTextView tvRemainDistance, CustomTextView tvRemainMinutes, CustomTextView tvServiceType, CustomTextView tvTripType) {
        super(bindingComponent, root, localFieldCount);
        this.linCancelRide = linCancelRide;
        this.llDropOffLocation = llDropOffLocation;
        this.llNewRequest = llNewRequest;
        this.llNotes = llNotes;
        this.pbProgress = pbProgress;
        this.tvDropOffLocation = tvDropOffLocation;
        this.tvNotes = tvNotes;
        this.tvPickupAddress = tvPickupAddress;
        this.tvRemainDistance = tvRemainDistance;
        this.tvRemainMinutes = tvRemainMinutes;
        this.tvServiceType = tvServiceType;
        this.tvTripType = tvTripType;
    }
}
