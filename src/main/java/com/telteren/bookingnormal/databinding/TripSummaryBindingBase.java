/*
 * Holds the trip summary's time, total and total-trips text views as public final fields, assigned
 * once after the ViewDataBinding constructor runs.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class TripSummaryBindingBase extends ViewDataBinding {
    /**
     * The three parameters share one type, so callers must keep the order time, total, totalTrips,
     * or the texts end up in the wrong views with no compile error.
     */
    protected TripSummaryBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , com.telteren.core.widget.CustomTextView time
        , com.telteren.core.widget.CustomTextView total
        , com.telteren.core.widget.CustomTextView totalTrips
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.time = time;
        this.total = total;
        this.totalTrips = totalTrips;
    }
    public final com.telteren.core.widget.CustomTextView time;
    public final com.telteren.core.widget.CustomTextView total;
    public final com.telteren.core.widget.CustomTextView totalTrips;
   
}
