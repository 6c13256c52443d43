/*
 * Holds the rating screen's views as public final fields so callers can reach them without
 * findViewById; a subclass looks the views up and passes them in through the protected
 * constructor. The included toolbar is registered as a contained binding, which ties its rebind
 * requests to this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.circleprogress.CircleProgressView;

public abstract class RatingBindingBase extends ViewDataBinding {

  public final CircleProgressView circleView;
  public final FrameLayout  flCircle;
  /**
   * Binding of the included toolbar layout rather than a plain view; it has its own pending state,
   * which RatingBinding consults in hasPendingBindings.
   */
  public final AbstractCardToolbarBinding toolbarLayout;
  public final AppCompatRatingBar  ratings;
  public final RecyclerView  recycler;
  public final CustomTextView  tvError;
  public final CustomTextView  tvRatedTrips;
  public final CustomTextView  tvRatings;
  public final CustomTextView  tvTotalTrips;

    protected RatingBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CircleProgressView circleView
        , FrameLayout  flCircle
        , AbstractCardToolbarBinding toolbarLayout
        , AppCompatRatingBar  ratings
        , RecyclerView  recycler
        , CustomTextView  tvError
        , CustomTextView  tvRatedTrips
        , CustomTextView  tvRatings
        , CustomTextView  tvTotalTrips
        ) {
        super(bindingComponent, root, localFieldCount);
        this.circleView = circleView;
        this.flCircle = flCircle;
        this.toolbarLayout = toolbarLayout;
        // With the toolbar registered as contained, a rebind it requests is routed through this
        // binding instead of being scheduled on its own.
        setContainedBinding(this.toolbarLayout);
        this.ratings = ratings;
        this.recycler = recycler;
        this.tvError = tvError;
        this.tvRatedTrips = tvRatedTrips;
        this.tvRatings = tvRatings;
        this.tvTotalTrips = tvTotalTrips;
    }
}
