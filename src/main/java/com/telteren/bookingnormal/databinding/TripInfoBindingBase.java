/*
 * Holds the trip info screen's views as public final fields, so code that uses the screen reaches
 * the pickup card, the trip and option rows, the action texts and the divider directly. A subclass
 * finds them in the view tree and passes all twenty through the protected constructor, which calls
 * ViewDataBinding's constructor first and then assigns each field once. It holds no contained
 * binding; TripInfoBinding keeps the map include itself.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class TripInfoBindingBase extends ViewDataBinding {

  /**
   * Typed as CustomTextView; TripInfoBinding fills it from slot 22.
   */
  public final CustomTextView  btnStartTrip;
  /**
   * The pickup card, from slot 3, the first slot after the map include.
   */
  public final CardView  cvPickup;
  public final ImageView  ivCall;
  /**
   * The only AppCompatImageView field; the other two images are plain ImageView.
   */
  public final AppCompatImageView  ivDownArrow;
  public final ImageView  ivUserImage;
  public final LinearLayout  llBottom;
  public final LinearLayout  llMoreOptions;
  public final LinearLayout  llNotes;
  public final LinearLayout  llTripInfo;
  public final CustomTextView  tvArriveTimeNote;
  public final CustomTextView  tvCancel;
  public final CustomTextView  tvChat;
  public final CustomTextView  tvDistance;
  public final CustomTextView  tvMessage;
  public final CustomTextView  tvName;
  public final CustomTextView  tvNavigate;
  public final CustomTextView  tvNotes;
  public final CustomTextView  tvPickupAddress;
  public final CustomTextView  tvTimeAway;
  /**
   * A plain View, the one field with no widget type; TripInfoBinding passes slot 14 here.
   */
  public final View  viewLineMoreOptions;

    protected TripInfoBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView  btnStartTrip
        , CardView  cvPickup
        , ImageView  ivCall
        , AppCompatImageView  ivDownArrow
        , ImageView  ivUserImage
        , LinearLayout  llBottom
        , LinearLayout  llMoreOptions
        , LinearLayout  llNotes
        , LinearLayout  llTripInfo
        , CustomTextView  tvArriveTimeNote
        , CustomTextView  tvCancel
        , CustomTextView  tvChat
        , CustomTextView  tvDistance
        , CustomTextView  tvMessage
        , CustomTextView  tvName
        , CustomTextView  tvNavigate
        , CustomTextView  tvNotes
        , CustomTextView  tvPickupAddress
        , CustomTextView  tvTimeAway
        , View  viewLineMoreOptions
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btnStartTrip = btnStartTrip;
        this.cvPickup = cvPickup;
        this.ivCall = ivCall;
        this.ivDownArrow = ivDownArrow;
        this.ivUserImage = ivUserImage;
        this.llBottom = llBottom;
        this.llMoreOptions = llMoreOptions;
        this.llNotes = llNotes;
        this.llTripInfo = llTripInfo;
        this.tvArriveTimeNote = tvArriveTimeNote;
        this.tvCancel = tvCancel;
        this.tvChat = tvChat;
        this.tvDistance = tvDistance;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvNavigate = tvNavigate;
        this.tvNotes = tvNotes;
        this.tvPickupAddress = tvPickupAddress;
        this.tvTimeAway = tvTimeAway;
        this.viewLineMoreOptions = viewLineMoreOptions;
    }
}
