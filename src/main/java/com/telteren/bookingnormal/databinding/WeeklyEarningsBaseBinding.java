/*
 * Holds final references to the views of a weekly earnings layout, among them a bar chart, a week
 * spinner, navigation images and totals text. It also holds two nested bindings of included
 * layouts. A subclass finds these in the inflated tree and passes them in. The constructor assigns
 * each field and registers both nested bindings as contained children, so their rebinds run
 * through this binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class WeeklyEarningsBaseBinding extends ViewDataBinding {

    /**
     * A bar chart from the MPAndroidChart library, held only as a reference; this class sets no
     * data or styling on it.
     */
    public final com.github.mikephil.charting.charts.BarChart barChart;
    /**
     * A nested binding with its own dirty flags, registered as contained in the constructor.
     */
    public final com.telteren.bookingnormal.databinding.FareBreakdownBinding receivedPaymentLayout;
    public final com.telteren.bookingnormal.databinding.CashCreditBinding bottomLayout;
    public final android.widget.ImageView ivWeekNext;
    public final android.widget.ImageView ivWeekPrev;
    public final android.widget.LinearLayout linLeft;
    public final android.widget.LinearLayout linMiddle;
    public final android.widget.LinearLayout linRight;
    /**
     * The spinner is held without an adapter or a selection listener being set here.
     */
    public final android.support.v7.widget.AppCompatSpinner spinnerWeeks;
    public final com.telteren.core.widget.CustomTextView tvOnlineTime;
    public final com.telteren.core.widget.CustomTextView tvTotal;
    public final com.telteren.core.widget.CustomTextView tvTotalCashCollected;
    public final com.telteren.core.widget.CustomTextView tvTotalFare;
    public final com.telteren.core.widget.CustomTextView tvTotalTrips;
    public final com.telteren.core.widget.CustomTextView tvWeek;

    /**
     * Takes 13 views and 2 nested bindings as positional arguments. Several arguments share a
     * type, so two of them can be swapped and still compile, and the caller's order must match
     * this list.
     */
    protected WeeklyEarningsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.github.mikephil.charting.charts.BarChart barChart
            , com.telteren.bookingnormal.databinding.FareBreakdownBinding receivedPaymentLayout
            , com.telteren.bookingnormal.databinding.CashCreditBinding bottomLayout
            , android.widget.ImageView ivWeekNext
            , android.widget.ImageView ivWeekPrev
            , android.widget.LinearLayout linLeft
            , android.widget.LinearLayout linMiddle
            , android.widget.LinearLayout linRight
            , android.support.v7.widget.AppCompatSpinner spinnerWeeks
            , com.telteren.core.widget.CustomTextView tvOnlineTime
            , com.telteren.core.widget.CustomTextView tvTotal
            , com.telteren.core.widget.CustomTextView tvTotalCashCollected
            , com.telteren.core.widget.CustomTextView tvTotalFare
            , com.telteren.core.widget.CustomTextView tvTotalTrips
            , com.telteren.core.widget.CustomTextView tvWeek
    ) {
        // localFieldCount sizes the base class's table of observed fields before any assignment.
        super(bindingComponent, root, localFieldCount);
        this.barChart = barChart;
        this.receivedPaymentLayout = receivedPaymentLayout;
        // Makes this binding the container of the included one, so its pending work runs in this
        // binding's pass.
        setContainedBinding(this.receivedPaymentLayout);
        this.bottomLayout = bottomLayout;
        // The second include is registered the same way. The plain views need no registration.
        setContainedBinding(this.bottomLayout);
        this.ivWeekNext = ivWeekNext;
        this.ivWeekPrev = ivWeekPrev;
        this.linLeft = linLeft;
        this.linMiddle = linMiddle;
        this.linRight = linRight;
        this.spinnerWeeks = spinnerWeeks;
        this.tvOnlineTime = tvOnlineTime;
        this.tvTotal = tvTotal;
        this.tvTotalCashCollected = tvTotalCashCollected;
        this.tvTotalFare = tvTotalFare;
        this.tvTotalTrips = tvTotalTrips;
        this.tvWeek = tvWeek;
    }
}
