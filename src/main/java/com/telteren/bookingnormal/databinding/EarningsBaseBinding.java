/*
 * Holds final references to the views of an earnings layout and to two nested bindings of included
 * layouts, so callers reach each view through a field instead of a lookup. A subclass finds the
 * views in the inflated tree and passes them to the constructor, which stores them and registers
 * both nested bindings as contained children of this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class EarningsBaseBinding extends ViewDataBinding {

    public final com.telteren.bookingnormal.databinding.FareBreakdownBinding receivedPayment;
    public final com.telteren.bookingnormal.databinding.CashCreditBinding bottomLayout;
    public final android.widget.LinearLayout linLeft;
    public final android.widget.LinearLayout linMiddle;
    public final com.telteren.core.widget.CustomTextView tvDate;
    public final com.telteren.core.widget.CustomTextView tvOnlineTime;
    public final com.telteren.core.widget.CustomTextView tvTotal;
    public final com.telteren.core.widget.CustomTextView tvTotalCashCollected;
    public final com.telteren.core.widget.CustomTextView tvTotalFare;
    public final com.telteren.core.widget.CustomTextView tvTotalTrips;

    /**
     * Each argument is assigned once and never changes afterwards. localFieldCount is forwarded to
     * the base class, where it sizes the table of observed fields that the subclass may track.
     */
    protected EarningsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.bookingnormal.databinding.FareBreakdownBinding receivedPayment
            , com.telteren.bookingnormal.databinding.CashCreditBinding bottomLayout
            , android.widget.LinearLayout linLeft
            , android.widget.LinearLayout linMiddle
            , com.telteren.core.widget.CustomTextView tvDate
            , com.telteren.core.widget.CustomTextView tvOnlineTime
            , com.telteren.core.widget.CustomTextView tvTotal
            , com.telteren.core.widget.CustomTextView tvTotalCashCollected
            , com.telteren.core.widget.CustomTextView tvTotalFare
            , com.telteren.core.widget.CustomTextView tvTotalTrips
    ) {
        super(bindingComponent, root, localFieldCount);
        this.receivedPayment = receivedPayment;
        // Registering the included binding with this one as its container lets its rebind run
        // inside this binding's pass. It happens here, before the subclass constructor goes on to
        // call invalidateAll.
        setContainedBinding(this.receivedPayment);
        this.bottomLayout = bottomLayout;
        // The second nested binding is registered the same way. The plain views that follow need
        // no registration because they have no bindings of their own.
        setContainedBinding(this.bottomLayout);
        this.linLeft = linLeft;
        this.linMiddle = linMiddle;
        this.tvDate = tvDate;
        this.tvOnlineTime = tvOnlineTime;
        this.tvTotal = tvTotal;
        this.tvTotalCashCollected = tvTotalCashCollected;
        this.tvTotalFare = tvTotalFare;
        this.tvTotalTrips = tvTotalTrips;
    }
}
