package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

/**
 * Holds the single image view of the splash layout.
 */
public abstract class SplashBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected SplashBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView ivSplash) {
        // The super call comes first, then the one view is stored.
        super(bindingComponent, root, localFieldCount);
        this.ivSplash = ivSplash;
    }

    public final ImageView ivSplash;
}
