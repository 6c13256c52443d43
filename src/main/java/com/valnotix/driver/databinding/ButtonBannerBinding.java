/*
 * Holds the action button, image and RelativeLayout of a banner layout as public final fields. A
 * subclass finds these views in the inflated view tree and hands them to the constructor, so
 * callers use the fields without any lookups.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telteren.core.widget.CustomButton;

public abstract class ButtonBannerBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected ButtonBannerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomButton actionButton, ImageView imageView, RelativeLayout bannerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.bannerLayout = bannerLayout;
    }

    /**
     * Each field is assigned once in the constructor and cannot be changed later. If the subclass
     * passed null for a view, that field stays null for the binding's lifetime.
     */
    public final CustomButton actionButton;
    public final ImageView imageView;
    public final RelativeLayout bannerLayout;
}
