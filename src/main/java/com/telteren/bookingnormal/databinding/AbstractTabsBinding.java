/*
 * Binds a tabbed screen made of an included card-toolbar binding, a TabLayout and a ViewPager,
 * each stored once by the constructor from a subclass's lookup. The toolbar binding is registered
 * as contained, so rebinding this one also covers it. Nothing here connects the tabs to the pager.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class AbstractTabsBinding extends ViewDataBinding {

    public final AbstractCardToolbarBinding toolbar;
    public final android.support.design.widget.TabLayout tabLayout;
    public final ViewPager viewPager;

    protected AbstractTabsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AbstractCardToolbarBinding toolbar
            , android.support.design.widget.TabLayout tabLayout
            , ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
