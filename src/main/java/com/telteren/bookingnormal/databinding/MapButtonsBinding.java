/*
 * Holds two LinearLayout references, googleMap and waze, over the data binding base; the subclass
 * passes them in that order, and the constructor stores each once as a final field.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class MapButtonsBinding extends ViewDataBinding {

    public final android.widget.LinearLayout googleMap;
    public final android.widget.LinearLayout waze;

    protected MapButtonsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.LinearLayout googleMap, android.widget.LinearLayout waze) {
        super(bindingComponent, root, localFieldCount);
        this.googleMap = googleMap;
        this.waze = waze;
    }


}
