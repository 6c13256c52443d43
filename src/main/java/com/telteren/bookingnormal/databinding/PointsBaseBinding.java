/*
 * Base binding for a points screen. It holds a plain Toolbar widget, the title, total-points and
 * remaining-points texts, a points list, an error text and a redeem text. A subclass maps these
 * from its layout and passes them by position.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class PointsBaseBinding extends ViewDataBinding {

    public final RecyclerView rvPoints;
    /**
     * A plain Toolbar view rather than an included binding, so no setContainedBinding call is
     * needed. The subclass therefore has no child binding to refresh.
     */
    public final Toolbar toolbar;
    public final CustomTextView tvError;
    public final CustomTextView tvRedeem;
    public final CustomTextView tvRemainingPoints;
    public final CustomTextView tvTitle;
    public final CustomTextView tvTotalPoints;

    protected PointsBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                RecyclerView rvPoints, Toolbar toolbar, CustomTextView tvError, CustomTextView tvRedeem,
                                CustomTextView tvRemainingPoints, CustomTextView tvTitle, CustomTextView tvTotalPoints) {
        // Each argument is stored as given; the fields are final, so they cannot be swapped after
        // construction.
        super(_bindingComponent, _root, _localFieldCount);
        this.rvPoints = rvPoints;
        this.toolbar = toolbar;
        this.tvError = tvError;
        this.tvRedeem = tvRedeem;
        this.tvRemainingPoints = tvRemainingPoints;
        this.tvTitle = tvTitle;
        this.tvTotalPoints = tvTotalPoints;
    }

}
