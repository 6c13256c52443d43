/*
 * Holds the row's icon, tick and title views as public final fields, assigned once after the
 * ViewDataBinding constructor returns.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class IconTitleTickBindingBase extends ViewDataBinding {
    /**
     * icon and tick are both ImageView, so a caller that passes them in reverse order still
     * compiles but exchanges the two images.
     */
    protected IconTitleTickBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView icon
        , android.widget.ImageView tick
        , com.telteren.core.widget.CustomTextView title
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.icon = icon;
        this.tick = tick;
        this.title = title;
    }
    public final android.widget.ImageView icon;
    public final android.widget.ImageView tick;
    public final com.telteren.core.widget.CustomTextView title;
   
}
