/*
 * Holds the views of a ride summary screen: an OK button, the summary and header layouts, text
 * views for fare, distance, duration, pickup, drop-off, payment, status and total, and the binding
 * of an included toolbar. The protected constructor stores the twelve references a subclass passes
 * in, in parameter order, and links the toolbar as a child binding so a subclass can run and
 * invalidate it together with itself.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class RideSummaryBaseBinding extends ViewDataBinding {
    public final CustomButton okButton;
    public final AbstractCardToolbarBinding toolbar;
    public final LinearLayout summaryLayout;
    public final RelativeLayout headerLayout;
    public final CustomTextView fareText;
    public final CustomTextView distanceText;
    public final CustomTextView durationText;
    public final CustomTextView pickupText;
    public final CustomTextView dropText;
    public final CustomTextView paymentText;
    public final CustomTextView statusText;
    public final CustomTextView totalText;
    protected RideSummaryBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CustomButton okButton, AbstractCardToolbarBinding toolbar, LinearLayout summaryLayout, RelativeLayout headerLayout, CustomTextView fareText, CustomTextView distanceText, CustomTextView durationText, CustomTextView pickupText, CustomTextView dropText, CustomTextView paymentText, CustomTextView statusText, CustomTextView totalText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.okButton = okButton;
        this.toolbar = toolbar;
        // A subclass that overrides executeBindings needs this link to run the toolbar through
        // executeBindingsOn, as the other toolbar screens do.
        setContainedBinding(this.toolbar);
        this.summaryLayout = summaryLayout;
        this.headerLayout = headerLayout;
        this.fareText = fareText;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.pickupText = pickupText;
        this.dropText = dropText;
        this.paymentText = paymentText;
        this.statusText = statusText;
        this.totalText = totalText;
    }
}
