/*
 * Builds the drawer binding from an inflated view tree. mapBindings fills a four-slot array, and
 * the private constructor hands the drawer layout (slot 0), the navigation frame (slot 3) and the
 * slide menu binding (slot 2) to DrawerBaseBinding, keeping the content frame (slot 1) for itself.
 * invalidateAll, hasPendingBindings and executeBindings share one lock-guarded dirty-flag word,
 * and each also forwards to the slide menu binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerBinding extends DrawerBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Unlike the toolbar screens, this include sits inside slot 1, the content frame, rather
        // than the root; its binding lands in slot 2.
        sIncludes.setIncludes(1, new String[]{"layout_slide_menu"}, new int[]{2}, new int[]{com.telteren.bookingnormal.R.layout.layout_slide_menu});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.frameLayoutNavigationScreen, 3);
    }
    // views
    private final FrameLayout contentFrame;

    private long mDirtyFlags = -1L;

    public DrawerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (DrawerLayout) bindings[0]
            , (FrameLayout) bindings[3]
            , (BaseNavigationDrawerBinding) bindings[2]
            );
        // drawerLayout has already been set by the super constructor, so its tag can be cleared
        // here through the inherited field.
        this.drawerLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        this.contentFrame.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(slideMenu);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The slide menu is invalidated too, so hasPendingBindings reports true until both this
        // binding and the menu have been bound.
        slideMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (slideMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
