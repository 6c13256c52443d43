/*
 * Binds a screen made of an included card toolbar and a RecyclerView. The constructor stores both
 * references and registers the toolbar binding as contained, so the two are rebound together. No
 * adapter or layout manager is set here.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractToolbarRecyclerBinding extends ViewDataBinding {

    public final AbstractCardToolbarBinding toolbar;
    public final RecyclerView recycler;

    protected AbstractToolbarRecyclerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AbstractCardToolbarBinding toolbar
            , RecyclerView recycler
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);
        this.recycler = recycler;
    }

}
