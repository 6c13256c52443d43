/*
 * Holds the drawer layout, the frame that hosts the navigation screen, and the binding of the
 * included slide menu, all supplied by a subclass through the protected constructor.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

public abstract class DrawerBaseBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final FrameLayout navigationContainer;
    public final BaseNavigationDrawerBinding slideMenu;
    protected DrawerBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , DrawerLayout drawerLayout, FrameLayout navigationContainer, BaseNavigationDrawerBinding slideMenu
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navigationContainer = navigationContainer;
        this.slideMenu = slideMenu;
        // Registers the slide menu as a child binding, which DrawerBinding relies on when it runs
        // and invalidates the menu.
        setContainedBinding(this.slideMenu);
    }
}
