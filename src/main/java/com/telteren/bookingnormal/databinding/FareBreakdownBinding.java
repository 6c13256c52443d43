/*
 * Holds final references to the twelve views of a fare breakdown layout: one RelativeLayout,
 * relSurge, and eleven CustomTextView widgets. A subclass locates the views and passes them to the
 * single constructor, which stores each in the field of the same name. Nothing here sets text or
 * visibility; callers reach the widgets through these fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class FareBreakdownBinding extends ViewDataBinding {

    /**
     * This field is declared as a RelativeLayout, not a text view, so the subclass must cast the
     * slot it passes for relSurge to that type.
     */
    public final android.widget.RelativeLayout relSurge;
    public final com.telteren.core.widget.CustomTextView tvDiscount;
    public final com.telteren.core.widget.CustomTextView tvFare;
    public final com.telteren.core.widget.CustomTextView tvHypeFee;
    public final com.telteren.core.widget.CustomTextView tvSurge;
    public final com.telteren.core.widget.CustomTextView tvTax;
    public final com.telteren.core.widget.CustomTextView tvTollsAmount;
    public final com.telteren.core.widget.CustomTextView tvCancellationFare;
    public final com.telteren.core.widget.CustomTextView tvCancellationFee;
    public final com.telteren.core.widget.CustomTextView tvDriverTip;
    public final com.telteren.core.widget.CustomTextView tvAdditionalCharges;
    public final com.telteren.core.widget.CustomTextView tvBonusAmount;

    /**
     * Arguments are matched by position, in field order. Eleven of them share the CustomTextView
     * type, so swapping two would compile and silently bind a widget to the wrong field.
     */
    protected FareBreakdownBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.RelativeLayout relSurge, com.telteren.core.widget.CustomTextView tvDiscount, com.telteren.core.widget.CustomTextView tvFare, com.telteren.core.widget.CustomTextView tvHypeFee, com.telteren.core.widget.CustomTextView tvSurge, com.telteren.core.widget.CustomTextView tvTax, com.telteren.core.widget.CustomTextView tvTollsAmount, com.telteren.core.widget.CustomTextView tvCancellationFare, com.telteren.core.widget.CustomTextView tvCancellationFee, com.telteren.core.widget.CustomTextView tvDriverTip, com.telteren.core.widget.CustomTextView tvAdditionalCharges, com.telteren.core.widget.CustomTextView tvBonusAmount) {
        super(bindingComponent, root, localFieldCount);
        this.relSurge = relSurge;
        this.tvDiscount = tvDiscount;
        this.tvFare = tvFare;
        this.tvHypeFee = tvHypeFee;
        this.tvSurge = tvSurge;
        this.tvTax = tvTax;
        this.tvTollsAmount = tvTollsAmount;
        this.tvCancellationFare = tvCancellationFare;
        this.tvCancellationFee = tvCancellationFee;
        this.tvDriverTip = tvDriverTip;
        this.tvAdditionalCharges = tvAdditionalCharges;
        this.tvBonusAmount = tvBonusAmount;
    }


}
