/*
 * Holds the date and description text views as public final fields, assigned once right after the
 * ViewDataBinding constructor runs.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class DescriptionDateBindingBase extends ViewDataBinding {
    /**
     * Both views have the same type, so swapping the date and description arguments would compile
     * but put each text in the other's view.
     */
    protected DescriptionDateBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , com.telteren.core.widget.CustomTextView date
        , com.telteren.core.widget.CustomTextView description
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.date = date;
        this.description = description;
    }
    public final com.telteren.core.widget.CustomTextView date;
    public final com.telteren.core.widget.CustomTextView description;
   
}
