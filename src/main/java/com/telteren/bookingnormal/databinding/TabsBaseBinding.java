/*
 * Holds the views shared by tabbed screens: the included toolbar binding, a tab layout and a view
 * pager, stored from the arguments of the protected constructor; IncentivesBinding is one
 * subclass.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class TabsBaseBinding extends ViewDataBinding {
    public final AbstractCardToolbarBinding toolbar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    protected TabsBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AbstractCardToolbarBinding toolbar, TabLayout tabLayout, ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        // Registers the toolbar as a child binding of the tabbed screen.
        setContainedBinding(this.toolbar);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
