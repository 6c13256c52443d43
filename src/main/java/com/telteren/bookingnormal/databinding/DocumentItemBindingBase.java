/*
 * Keeps the document row's image, its inner LinearLayout and its title as public final fields, set
 * once in the constructor after ViewDataBinding is initialised, for callers to use directly.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class DocumentItemBindingBase extends ViewDataBinding {
    /**
     * Each parameter has a distinct type, but the subclass's casts must still line up with this
     * order: image, then layout, then title.
     */
    protected DocumentItemBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView document
        , android.widget.LinearLayout documentWrapper
        , com.telteren.core.widget.CustomTextView title
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.document = document;
        this.documentWrapper = documentWrapper;
        this.title = title;
    }
    public final android.widget.ImageView document;
    public final android.widget.LinearLayout documentWrapper;
    public final com.telteren.core.widget.CustomTextView title;
   
}
