/*
 * Holds direct references to the tvCash and tvCredit text views of one layout on top of the data
 * binding base; a subclass finds both views and passes them to the constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class CashCreditBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomTextView tvCash;
    public final com.telteren.core.widget.CustomTextView tvCredit;

    /**
     * Arguments are stored by position, so the cash view must come before the credit view.
     */
    protected CashCreditBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, com.telteren.core.widget.CustomTextView tvCash, com.telteren.core.widget.CustomTextView tvCredit) {
        super(bindingComponent, root, localFieldCount);
        this.tvCash = tvCash;
        this.tvCredit = tvCredit;
    }


}
