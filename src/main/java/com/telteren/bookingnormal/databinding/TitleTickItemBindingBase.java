/*
 * Holds the row's tick image, root LinearLayout and title text as public final fields, set once in
 * the constructor after ViewDataBinding is initialised.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class TitleTickItemBindingBase extends ViewDataBinding {
    protected TitleTickItemBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView tick
        , android.widget.LinearLayout root
        , com.telteren.core.widget.CustomTextView title
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.tick = tick;
        // This root field shares its name with the View parameter of the subclass constructor, so
        // there this.root means the LinearLayout and a bare root means the View.
        this.root = root;
        this.title = title;
    }
    public final android.widget.ImageView tick;
    public final android.widget.LinearLayout root;
    public final com.telteren.core.widget.CustomTextView title;
   
}
