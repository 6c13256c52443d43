/*
 * Holds one Toolbar reference, assigned by the protected constructor after ViewDataBinding is set
 * up.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class ToolbarBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    protected ToolbarBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, Toolbar toolbar) {
        super(bindingComponent, view, localFieldCount);
        this.toolbar = toolbar;
    }

}
