/*
 * Holds the payment screen's views as final fields that a subclass constructor fills once. It adds
 * no binding logic; the only wiring done here links the card toolbar include to this binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

/**
 * Base holding the payment screen's fare, collect-cash text, more-details link and payment-done
 * button around a card toolbar include.
 */
public abstract class ToolbarBaseBinding extends ViewDataBinding {
    public final CustomTextView btnPaymentDone;
    public final AbstractCardToolbarBinding toolbarLayout;
    public final CustomTextView tvCollectCash;
    public final CustomTextView tvFare;
    public final CustomTextView tvMoreDetails;

    /**
     * Each argument is stored once, and the toolbar include is registered as contained as soon as
     * it is assigned, so it is linked before the constructor returns.
     */
    protected ToolbarBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnPaymentDone, AbstractCardToolbarBinding toolbarLayout, CustomTextView tvCollectCash, CustomTextView tvFare, CustomTextView tvMoreDetails) {
        super(bindingComponent, root, localFieldCount);
        this.btnPaymentDone = btnPaymentDone;
        this.toolbarLayout = toolbarLayout;
        setContainedBinding(this.toolbarLayout);
        this.tvCollectCash = tvCollectCash;
        this.tvFare = tvFare;
        this.tvMoreDetails = tvMoreDetails;
    }
}
