/*
 * Holds the receipt screen's views as public final fields, filled once by a subclass through the
 * protected constructor after it has located them in the view tree. It registers no contained
 * binding, since every field here is a plain view.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class ReceiptBindingBase extends ViewDataBinding {

  /**
   * Typed as CustomTextView, not as a button class; ReceiptBinding casts slot 9 to the same type.
   */
  public final CustomTextView  btnDone;
  /**
   * The one LinearLayout among the fields; ReceiptBinding takes it from slot 2.
   */
  public final LinearLayout  linPassenger;
  public final CustomTextView  tvAmount;
  public final CustomTextView  tvDateTime;
  public final CustomTextView  tvDropOffLocation;
  public final CustomTextView  tvName;
  public final CustomTextView  tvPickUpLocation;
  public final CustomTextView  tvTimeDropOffLocation;
  public final CustomTextView  tvTripId;

    protected ReceiptBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView  btnDone
        , LinearLayout  linPassenger
        , CustomTextView  tvAmount
        , CustomTextView  tvDateTime
        , CustomTextView  tvDropOffLocation
        , CustomTextView  tvName
        , CustomTextView  tvPickUpLocation
        , CustomTextView  tvTimeDropOffLocation
        , CustomTextView  tvTripId
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btnDone = btnDone;
        this.linPassenger = linPassenger;
        this.tvAmount = tvAmount;
        this.tvDateTime = tvDateTime;
        this.tvDropOffLocation = tvDropOffLocation;
        this.tvName = tvName;
        this.tvPickUpLocation = tvPickUpLocation;
        this.tvTimeDropOffLocation = tvTimeDropOffLocation;
        this.tvTripId = tvTripId;
    }
}
