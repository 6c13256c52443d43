/*
 * Keeps the single FloatingActionButton of its layout as a final public field over the data
 * binding base; the constructor stores whatever button the subclass passes.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public abstract class FabBinding extends ViewDataBinding {

    public final FloatingActionButton fab;

    protected FabBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FloatingActionButton fab) {
        super(bindingComponent, root, localFieldCount);
        this.fab = fab;
    }


}
