/*
 * Holds final references to eleven views of a week selector layout: two ImageView arrows, two
 * LinearLayout containers, a RecyclerView, an AppCompatSpinner and five CustomTextView widgets. A
 * subclass locates them and passes them to the single constructor, which stores each in the field
 * of the same name; the class adds no listeners or logic.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class WeekSelectorBinding extends ViewDataBinding {

    public final android.widget.ImageView ivWeekNext;
    public final android.widget.ImageView ivWeekPrev;
    public final android.widget.LinearLayout linLeft;
    public final android.widget.LinearLayout linMiddle;
    public final android.support.v7.widget.RecyclerView recycler;
    public final android.support.v7.widget.AppCompatSpinner spinnerWeeks;
    public final com.telteren.core.widget.CustomTextView tvOnlineTime;
    public final com.telteren.core.widget.CustomTextView tvTotal;
    public final com.telteren.core.widget.CustomTextView tvTotalCashCollected;
    public final com.telteren.core.widget.CustomTextView tvTotalTrips;
    public final com.telteren.core.widget.CustomTextView tvWeek;

    /**
     * Parameters are positional and follow field order, from ivWeekNext to tvWeek. The five text
     * views share a type, so swapping two of them would compile and bind the wrong widget.
     */
    protected WeekSelectorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.ImageView ivWeekNext, android.widget.ImageView ivWeekPrev, android.widget.LinearLayout linLeft, android.widget.LinearLayout linMiddle, android.support.v7.widget.RecyclerView recycler, android.support.v7.widget.AppCompatSpinner spinnerWeeks, com.telteren.core.widget.CustomTextView tvOnlineTime, com.telteren.core.widget.CustomTextView tvTotal, com.telteren.core.widget.CustomTextView tvTotalCashCollected, com.telteren.core.widget.CustomTextView tvTotalTrips, com.telteren.core.widget.CustomTextView tvWeek) {
        super(bindingComponent, root, localFieldCount);
        this.ivWeekNext = ivWeekNext;
        this.ivWeekPrev = ivWeekPrev;
        this.linLeft = linLeft;
        this.linMiddle = linMiddle;
        this.recycler = recycler;
        this.spinnerWeeks = spinnerWeeks;
        this.tvOnlineTime = tvOnlineTime;
        this.tvTotal = tvTotal;
        this.tvTotalCashCollected = tvTotalCashCollected;
        this.tvTotalTrips = tvTotalTrips;
        this.tvWeek = tvWeek;
    }


}
