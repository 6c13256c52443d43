/*
 * Base binding for a payment screen: an included toolbar binding plus text views for the fare,
 * collect-cash, more-details and payment-done actions. A subclass maps the views from its layout
 * and hands them to this constructor in the order of its parameters.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class PaymentBaseBinding extends ViewDataBinding {

    public final CustomTextView btnPaymentDone;
    public final AbstractCardToolbarBinding toolbar;
    public final CustomTextView tvCollectCash;
    public final CustomTextView tvFare;
    public final CustomTextView tvMoreDetails;

    protected PaymentBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                 CustomTextView btnPaymentDone, AbstractCardToolbarBinding toolbar, CustomTextView tvCollectCash,
                                 CustomTextView tvFare, CustomTextView tvMoreDetails) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPaymentDone = btnPaymentDone;
        this.toolbar = toolbar;
        // The included toolbar binding is registered as a child here, before the remaining fields
        // are set. Subclasses can then refresh it through this binding.
        setContainedBinding(this.toolbar);
        this.tvCollectCash = tvCollectCash;
        this.tvFare = tvFare;
        this.tvMoreDetails = tvMoreDetails;
    }

}
