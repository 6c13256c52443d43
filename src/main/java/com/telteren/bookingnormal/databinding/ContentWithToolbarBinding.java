/*
 * Base binding for a screen made of an included toolbar, a description text, a list, an error text
 * and a register button. A subclass inflates the layout, picks each view out of the mapped views
 * array and passes them in by position. The constructor then holds them as public final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class ContentWithToolbarBinding extends ViewDataBinding {

    public final CustomButton btnRegister;
    public final RecyclerView recycler;
    public final CustomTextView tvDescription;
    public final CustomTextView tvError;
    public final AbstractCardToolbarBinding toolbar;

    protected ContentWithToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                        CustomButton btnRegister, AbstractCardToolbarBinding toolbar,
                                        RecyclerView recycler, CustomTextView tvDescription, CustomTextView tvError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegister = btnRegister;
        this.toolbar = toolbar;
        // The toolbar is itself a binding, so it is registered as contained in this one. That ties
        // its rebinds to this parent, which subclasses drive through executeBindingsOn and
        // invalidateAll.
        setContainedBinding(this.toolbar);
        this.recycler = recycler;
        this.tvDescription = tvDescription;
        this.tvError = tvError;
    }

}
