/*
 * Holds the four payment text views as public final fields, set once after ViewDataBinding is
 * initialised.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class PaymentDetailsBindingBase extends ViewDataBinding {
    /**
     * All four parameters share one type and arrive in the order manual, paymentMode, time, total,
     * which is alphabetical rather than the order of the slots. A caller must match it exactly,
     * because swapped views compile but show the wrong text.
     */
    protected PaymentDetailsBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , com.telteren.core.widget.CustomTextView manual
        , com.telteren.core.widget.CustomTextView paymentMode
        , com.telteren.core.widget.CustomTextView time
        , com.telteren.core.widget.CustomTextView total
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.manual = manual;
        this.paymentMode = paymentMode;
        this.time = time;
        this.total = total;
    }
    public final com.telteren.core.widget.CustomTextView manual;
    public final com.telteren.core.widget.CustomTextView paymentMode;
    public final com.telteren.core.widget.CustomTextView time;
    public final com.telteren.core.widget.CustomTextView total;
   
}
