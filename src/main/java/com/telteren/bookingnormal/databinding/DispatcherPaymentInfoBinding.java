/*
 * Holds typed references to a layout with a driver image, a pickup icon and line, thirteen text
 * views for trip and payment details, and a button. The protected constructor sets up
 * ViewDataBinding and then stores each of the seventeen views in its final field. A subclass must
 * supply them in parameter order.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class DispatcherPaymentInfoBinding extends ViewDataBinding {

  public final CustomButton btnPaymentDone;
  public final AppCompatImageView ivDriverImage;
  public final AppCompatImageView ivPickup;
  public final CustomTextView tvCabType;
  public final CustomTextView tvDateTime;
  public final CustomTextView tvDistance;
  public final CustomTextView tvDriverName;
  public final CustomTextView tvDropOffLocation;
  public final CustomTextView tvDuration;
  public final CustomTextView tvFare;
  public final CustomTextView tvPayment;
  public final CustomTextView tvPaymentMadeBy;
  public final CustomTextView tvPickUpLocation;
  public final CustomTextView tvTimeDropOffLocation;
  public final CustomTextView tvTimePickUpLocation;
  public final CustomTextView tvTripType;
  public final View viewPickupLine;

  /**
   * Every text argument has the same type, so a subclass that passes, say, tvPickUpLocation and
   * tvDropOffLocation in each other's places compiles but shows the wrong text. The parameter
   * names are the only guide.
   */
  protected DispatcherPaymentInfoBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, CustomButton btnPaymentDone, AppCompatImageView ivDriverImage, AppCompatImageView ivPickup, CustomTextView tvCabType, CustomTextView tvDateTime, CustomTextView tvDistance, CustomTextView tvDriverName, CustomTextView tvDropOffLocation, CustomTextView tvDuration, CustomTextView tvFare, CustomTextView tvPayment, CustomTextView tvPaymentMadeBy, CustomTextView tvPickUpLocation, CustomTextView tvTimeDropOffLocation, CustomTextView tvTimePickUpLocation, CustomTextView tvTripType, View viewPickupLine) {
    super(bindingComponent, view, localFieldCount);
    this.btnPaymentDone = btnPaymentDone;
    this.ivDriverImage = ivDriverImage;
    this.ivPickup = ivPickup;
    this.tvCabType = tvCabType;
    this.tvDateTime = tvDateTime;
    this.tvDistance = tvDistance;
    this.tvDriverName = tvDriverName;
    this.tvDropOffLocation = tvDropOffLocation;
    this.tvDuration = tvDuration;
    this.tvFare = tvFare;
    this.tvPayment = tvPayment;
    this.tvPaymentMadeBy = tvPaymentMadeBy;
    this.tvPickUpLocation = tvPickUpLocation;
    this.tvTimeDropOffLocation = tvTimeDropOffLocation;
    this.tvTimePickUpLocation = tvTimePickUpLocation;
    this.tvTripType = tvTripType;
    this.viewPickupLine = viewPickupLine;
  }

}
