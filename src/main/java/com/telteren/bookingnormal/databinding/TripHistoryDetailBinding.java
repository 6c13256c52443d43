/*
 * Holds typed references to the views of a trip detail screen: the included toolbar, driver and
 * trip images, two layouts, and text views for locations, date, distance, duration, the fare
 * breakdown and the total. A subclass passes every view through the single protected constructor,
 * whose long parameter list must match the fields it assigns. The fields are final, so the set of
 * views is fixed once the binding exists.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class TripHistoryDetailBinding extends ViewDataBinding {
  public final AppCompatImageView driverImage;

  public final ImageView tripImage;

  public final LinearLayout middleLayout;

  public final LinearLayout mainLayout;

  public final AbstractCardToolbarBinding toolbar;

  /**
   * The text fields from here on follow the alphabetical order of their view ids, which is also
   * their order in the constructor.
   */
  public final CustomTextView amountText;

  public final CustomTextView dateTimeText;

  public final CustomTextView discountText;

  public final CustomTextView distanceText;

  public final CustomTextView driverNameText;

  public final CustomTextView dropOffText;

  public final CustomTextView durationText;

  public final CustomTextView paymentMadeByText;

  public final CustomTextView pickUpText;

  public final CustomTextView serviceTaxText;

  public final CustomTextView serviceTypeText;

  public final CustomTextView taxText;

  public final CustomTextView taxPlusText;

  public final CustomTextView tollsText;

  public final CustomTextView topupText;

  public final CustomTextView totalText;

  public final CustomTextView tripFareText;

  public final CustomTextView tripTypeText;

  /**
   * Many parameters share a type, so swapping two CustomTextView arguments still compiles but
   * attaches a view to the wrong field. Callers must keep this exact order.
   */
  protected TripHistoryDetailBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      AppCompatImageView driverImage, ImageView tripImage, LinearLayout middleLayout,
      LinearLayout mainLayout, AbstractCardToolbarBinding toolbar, CustomTextView amountText,
      CustomTextView dateTimeText, CustomTextView discountText, CustomTextView distanceText,
      CustomTextView driverNameText, CustomTextView dropOffText, CustomTextView durationText,
      CustomTextView paymentMadeByText, CustomTextView pickUpText,
      CustomTextView serviceTaxText, CustomTextView serviceTypeText, CustomTextView taxText,
      CustomTextView taxPlusText, CustomTextView tollsText, CustomTextView topupText,
      CustomTextView totalText, CustomTextView tripFareText, CustomTextView tripTypeText) {
    super(bindingComponent, root_, localFieldCount);
    this.driverImage = driverImage;
    this.tripImage = tripImage;
    this.middleLayout = middleLayout;
    this.mainLayout = mainLayout;
    this.toolbar = toolbar;
    // Registering the toolbar as contained lets rebinding reach the included layout through this
    // binding.
    setContainedBinding(this.toolbar);
    this.amountText = amountText;
    this.dateTimeText = dateTimeText;
    this.discountText = discountText;
    this.distanceText = distanceText;
    this.driverNameText = driverNameText;
    this.dropOffText = dropOffText;
    this.durationText = durationText;
    this.paymentMadeByText = paymentMadeByText;
    this.pickUpText = pickUpText;
    this.serviceTaxText = serviceTaxText;
    this.serviceTypeText = serviceTypeText;
    this.taxText = taxText;
    this.taxPlusText = taxPlusText;
    this.tollsText = tollsText;
    this.topupText = topupText;
    this.totalText = totalText;
    this.tripFareText = tripFareText;
    this.tripTypeText = tripTypeText;
  }
}
