/*
 * Holds final references to eight views of a report summary layout: two LinearLayout containers, a
 * RecyclerView and five CustomTextView widgets. A subclass passes them to the single constructor,
 * which stores each in the field of the same name. The class adds no behaviour beyond typed access
 * to these views.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ReportSummaryBinding extends ViewDataBinding {

    public final android.widget.LinearLayout linLeft;
    public final android.widget.LinearLayout linMiddle;
    public final android.support.v7.widget.RecyclerView recycler;
    public final com.telteren.core.widget.CustomTextView tvDate;
    public final com.telteren.core.widget.CustomTextView tvOnlineTime;
    public final com.telteren.core.widget.CustomTextView tvTotal;
    public final com.telteren.core.widget.CustomTextView tvTotalCashCollected;
    public final com.telteren.core.widget.CustomTextView tvTotalTrips;

    /**
     * Argument order must match this parameter list exactly. The five text views share one type,
     * so a swap would bind the wrong widget without a compile error.
     */
    protected ReportSummaryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.LinearLayout linLeft, android.widget.LinearLayout linMiddle, android.support.v7.widget.RecyclerView recycler, com.telteren.core.widget.CustomTextView tvDate, com.telteren.core.widget.CustomTextView tvOnlineTime, com.telteren.core.widget.CustomTextView tvTotal, com.telteren.core.widget.CustomTextView tvTotalCashCollected, com.telteren.core.widget.CustomTextView tvTotalTrips) {
        super(bindingComponent, root, localFieldCount);
        this.linLeft = linLeft;
        this.linMiddle = linMiddle;
        this.recycler = recycler;
        this.tvDate = tvDate;
        this.tvOnlineTime = tvOnlineTime;
        this.tvTotal = tvTotal;
        this.tvTotalCashCollected = tvTotalCashCollected;
        this.tvTotalTrips = tvTotalTrips;
    }


}
