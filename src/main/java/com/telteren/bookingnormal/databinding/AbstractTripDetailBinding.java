/*
 * Exposes the views of a trip detail screen to data binding: a done button and seven text views
 * for the amount, date and time, pick-up and drop-off places, a name and the trip id. A subclass
 * finds them in the inflated layout, and the constructor keeps each in a public final field.
 * Unlike the toolbar screens in this package there is no nested binding, so nothing is registered
 * as contained. TripDetailBinding writes nothing into these views.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractTripDetailBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomButton doneButton;
    public final com.telteren.core.widget.CustomTextView amountText;
    public final com.telteren.core.widget.CustomTextView dateTimeText;
    public final com.telteren.core.widget.CustomTextView dropOffLocationText;
    public final com.telteren.core.widget.CustomTextView nameText;
    public final com.telteren.core.widget.CustomTextView pickUpLocationText;
    public final com.telteren.core.widget.CustomTextView timeDropOffLocationText;
    public final com.telteren.core.widget.CustomTextView tripIdText;

    protected AbstractTripDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.core.widget.CustomButton doneButton
            , com.telteren.core.widget.CustomTextView amountText
            , com.telteren.core.widget.CustomTextView dateTimeText
            , com.telteren.core.widget.CustomTextView dropOffLocationText
            , com.telteren.core.widget.CustomTextView nameText
            , com.telteren.core.widget.CustomTextView pickUpLocationText
            , com.telteren.core.widget.CustomTextView timeDropOffLocationText
            , com.telteren.core.widget.CustomTextView tripIdText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.amountText = amountText;
        this.dateTimeText = dateTimeText;
        this.dropOffLocationText = dropOffLocationText;
        this.nameText = nameText;
        this.pickUpLocationText = pickUpLocationText;
        this.timeDropOffLocationText = timeDropOffLocationText;
        this.tripIdText = tripIdText;
    }

}
