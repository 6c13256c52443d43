/*
 * Exposes one FloatingActionButton over the data binding base; the subclass supplies the button,
 * and the constructor stores it once as a final reference.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public abstract class FabActionBinding extends ViewDataBinding {

    public final FloatingActionButton fab;

    protected FabActionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FloatingActionButton fab) {
        super(bindingComponent, root, localFieldCount);
        this.fab = fab;
    }


}
