/*
 * Concrete binding for a tabs layout. The static table puts the TabLayout and ViewPager at slots 2
 * and 3, and the include places the elevated toolbar's binding at slot 1. mapBindings fills a
 * four-slot array, which the private constructor casts into AbstractTabsBinding. After that the
 * class only tracks a dirty flag and forwards invalidation, pending checks and execution to the
 * toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class TabsBinding extends AbstractTabsBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.tabsEarnings, 2);
        viewsWithIds.put(R.id.vpEarnings, 3);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public TabsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four matches the slots in use: root, toolbar, tabs and pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }


    private TabsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.telteren.bookingnormal.databinding.AbstractCardToolbarBinding) bindings[1]
                , (android.support.design.widget.TabLayout) bindings[2]
                , (android.support.v4.view.ViewPager) bindings[3]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Executes the toolbar binding's pending work now, inside this pass, instead of waiting
        // for it to schedule its own.
        executeBindingsOn(toolbar);

    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true. The value is 0x2 here, where one
            // local field is declared, and 0x1 in layouts that declare none.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false for every field, so no observed change ever marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
