/*
 * Holds typed references to a wallet screen's views: the included toolbar, the balance and
 * low-balance texts, the money action texts, a recycler list, an empty-state layout with its image
 * and text, and a progress bar. A subclass provides them once through the protected constructor,
 * which stores each in a final field.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomTextView;

public abstract class WalletBinding extends ViewDataBinding {
  public final AbstractCardToolbarBinding toolbar;

  public final ImageView emptyImage;

  public final LinearLayout lowBalanceLayout;

  public final ProgressBar progress;

  public final RecyclerView recycler;

  public final LinearLayout noTripsLayout;

  public final CustomTextView addMoneyText;

  public final CustomTextView lowBalanceMessage;

  public final CustomTextView noItemsText;

  public final CustomTextView processingBalanceText;

  public final CustomTextView transferMoneyText;

  public final CustomTextView walletBalanceText;

  public final CustomTextView withdrawMoneyText;

  /**
   * Seven CustomTextView parameters and two LinearLayout parameters mean argument order, not type,
   * decides which field each view lands in.
   */
  protected WalletBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      AbstractCardToolbarBinding toolbar, ImageView emptyImage, LinearLayout lowBalanceLayout,
      ProgressBar progress, RecyclerView recycler, LinearLayout noTripsLayout,
      CustomTextView addMoneyText, CustomTextView lowBalanceMessage, CustomTextView noItemsText,
      CustomTextView processingBalanceText, CustomTextView transferMoneyText,
      CustomTextView walletBalanceText, CustomTextView withdrawMoneyText) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
    // Storing the toolbar and then registering it lets this binding drive the toolbar's rebinds.
    setContainedBinding(this.toolbar);
    this.emptyImage = emptyImage;
    this.lowBalanceLayout = lowBalanceLayout;
    this.progress = progress;
    this.recycler = recycler;
    this.noTripsLayout = noTripsLayout;
    this.addMoneyText = addMoneyText;
    this.lowBalanceMessage = lowBalanceMessage;
    this.noItemsText = noItemsText;
    this.processingBalanceText = processingBalanceText;
    this.transferMoneyText = transferMoneyText;
    this.walletBalanceText = walletBalanceText;
    this.withdrawMoneyText = withdrawMoneyText;
  }
}
