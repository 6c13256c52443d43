/*
 * Holds final references to two LinearLayout containers and five CustomTextView widgets of a
 * payment breakdown layout, on top of the data binding base. A subclass supplies the views through
 * the single constructor, which stores each one once; nothing here reads or changes them.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class PaymentBreakdownBinding extends ViewDataBinding {

    public final android.widget.LinearLayout linPrimary;
    public final android.widget.LinearLayout linSecondary;
    public final com.telteren.core.widget.CustomTextView textFirst;
    public final com.telteren.core.widget.CustomTextView textSecond;
    public final com.telteren.core.widget.CustomTextView textThird;
    public final com.telteren.core.widget.CustomTextView textFourth;
    public final com.telteren.core.widget.CustomTextView textFifth;

    /**
     * Views are matched by position: the two layouts come first, then textFirst through textFifth.
     * A swap among the text views would compile without any error.
     */
    protected PaymentBreakdownBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.LinearLayout linPrimary, android.widget.LinearLayout linSecondary, com.telteren.core.widget.CustomTextView textFirst, com.telteren.core.widget.CustomTextView textSecond, com.telteren.core.widget.CustomTextView textThird, com.telteren.core.widget.CustomTextView textFourth, com.telteren.core.widget.CustomTextView textFifth) {
        super(bindingComponent, root, localFieldCount);
        this.linPrimary = linPrimary;
        this.linSecondary = linSecondary;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
    }


}
