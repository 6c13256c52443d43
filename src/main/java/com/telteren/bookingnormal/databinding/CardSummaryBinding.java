/*
 * Holds direct, typed references to the views of one layout: a title text, three cards, two
 * images, an icon, five linear bodies, eight further text views and a divider. Callers reach each
 * view through a final field instead of searching the view tree. The class is abstract. A subclass
 * locates the views and passes them to the protected constructor, which sets up ViewDataBinding
 * and then stores each view. Nothing here observes data or schedules rebinding.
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

public abstract class CardSummaryBinding extends ViewDataBinding {

  public final CustomTextView titleText;
  public final CardView firstCard;
  public final CardView secondCard;
  public final ImageView firstImage;
  public final AppCompatImageView iconView;
  public final CardView thirdCard;
  public final ImageView secondImage;
  public final LinearLayout firstBody;
  public final LinearLayout secondBody;
  public final LinearLayout thirdBody;
  public final LinearLayout fourthBody;
  public final LinearLayout fifthBody;
  public final CustomTextView firstText;
  public final CustomTextView secondText;
  public final CustomTextView thirdText;
  public final CustomTextView fourthText;
  public final CustomTextView fifthText;
  public final CustomTextView sixthText;
  public final CustomTextView seventhText;
  public final CustomTextView eighthText;
  public final View dividerView;

  /**
   * Parameter order is the contract with the subclass, because each argument lands in the field of
   * the same name. A subclass that swaps two arguments of the same type, such as firstText and
   * secondText, still compiles but wires the wrong view. The fields are final, so this is their
   * only assignment.
   */
  protected CardSummaryBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, CustomTextView titleText, CardView firstCard, CardView secondCard, ImageView firstImage, AppCompatImageView iconView, CardView thirdCard, ImageView secondImage, LinearLayout firstBody, LinearLayout secondBody, LinearLayout thirdBody, LinearLayout fourthBody, LinearLayout fifthBody, CustomTextView firstText, CustomTextView secondText, CustomTextView thirdText, CustomTextView fourthText, CustomTextView fifthText, CustomTextView sixthText, CustomTextView seventhText, CustomTextView eighthText, View dividerView) {
    super(bindingComponent, view, localFieldCount);
    this.titleText = titleText;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.firstImage = firstImage;
    this.iconView = iconView;
    this.thirdCard = thirdCard;
    this.secondImage = secondImage;
    this.firstBody = firstBody;
    this.secondBody = secondBody;
    this.thirdBody = thirdBody;
    this.fourthBody = fourthBody;
    this.fifthBody = fifthBody;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.dividerView = dividerView;
  }

}
