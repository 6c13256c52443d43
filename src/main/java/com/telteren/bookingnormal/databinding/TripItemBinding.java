/*
 * Holds typed references to a list row with a type image and six text views for title, date, id,
 * description, status and amount. The protected constructor sets up ViewDataBinding and then
 * stores each view.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.telteren.core.widget.CustomTextView;

public abstract class TripItemBinding extends ViewDataBinding {

    public final ImageView ivType;
    public final CustomTextView tvAmount;
    public final CustomTextView tvDate;
    public final CustomTextView tvDescription;
    public final CustomTextView tvStatus;
    public final CustomTextView tvTitle;
    public final CustomTextView tvTripId;

    /**
     * Six of the seven parameters are CustomTextView, so a subclass that passes two of them in
     * swapped positions compiles but fills the wrong field.
     */
    protected TripItemBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView ivType, CustomTextView tvAmount, CustomTextView tvDate, CustomTextView tvDescription, CustomTextView tvStatus, CustomTextView tvTitle, CustomTextView tvTripId) {
        super(bindingComponent, view, localFieldCount);
        this.ivType = ivType;
        this.tvAmount = tvAmount;
        this.tvDate = tvDate;
        this.tvDescription = tvDescription;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvTripId = tvTripId;
    }

}
