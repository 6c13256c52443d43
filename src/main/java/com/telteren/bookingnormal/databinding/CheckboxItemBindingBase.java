package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Base for a checkbox row, exposing only the checkbox view.
 */
public abstract class CheckboxItemBindingBase extends ViewDataBinding {
    protected CheckboxItemBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.support.v7.widget.AppCompatCheckBox checkbox
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.checkbox = checkbox;
    }
    public final android.support.v7.widget.AppCompatCheckBox checkbox;
   
}
