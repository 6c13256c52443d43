/*
 * Abstract holder for the redeem screen's views. A subclass maps them from its layout and hands
 * them to the constructor by position, and they are kept as public final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

/**
 * Base binding for the redeem screen. Unlike the points base, it exposes the points row as
 * llPoints and has no title view.
 */
public abstract class RedeemLayoutBinding extends ViewDataBinding {

    /**
     * The container of the points row, exposed so callers can reach the whole row as one view and
     * not only its text views.
     */
    public final LinearLayout llPoints;
    public final RecyclerView rvPoints;
    /**
     * A plain Toolbar widget, not an included binding, so no child binding is registered.
     */
    public final Toolbar toolbar;
    public final CustomTextView tvError;
    public final CustomTextView tvRedeem;
    public final CustomTextView tvRemainingPoints;
    public final CustomTextView tvTotalPoints;

    protected RedeemLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  LinearLayout llPoints, RecyclerView rvPoints, Toolbar toolbar, CustomTextView tvError,
                                  CustomTextView tvRedeem, CustomTextView tvRemainingPoints, CustomTextView tvTotalPoints) {
        // Only stores the views; the base class takes care of the binding component, the root view
        // and the local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.llPoints = llPoints;
        this.rvPoints = rvPoints;
        this.toolbar = toolbar;
        this.tvError = tvError;
        this.tvRedeem = tvRedeem;
        this.tvRemainingPoints = tvRemainingPoints;
        this.tvTotalPoints = tvTotalPoints;
    }

}
