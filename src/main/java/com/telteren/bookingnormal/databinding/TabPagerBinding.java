/*
 * Gives screen code direct references to a TabLayout, a ViewPager and the binding of an included
 * toolbar; the protected constructor stores what a subclass passes in.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class TabPagerBinding extends ViewDataBinding {

    public final AbstractCardToolbarBinding toolbar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    protected TabPagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AbstractCardToolbarBinding toolbar
            , TabLayout tabLayout
            , ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container, after the toolbar field is set.
        setContainedBinding(this.toolbar);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
