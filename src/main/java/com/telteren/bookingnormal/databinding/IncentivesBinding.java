/*
 * Binds a tabbed incentives screen to TabsBaseBinding. mapBindings fills a four-slot array with
 * the root layout (slot 0), the included toolbar binding (slot 1), the tab layout (slot 2) and the
 * view pager (slot 3). The private constructor passes slots 1 to 3 up and keeps the root for
 * itself. invalidateAll, hasPendingBindings and executeBindings share one lock-guarded dirty-flag
 * word and also drive the toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class IncentivesBinding extends TabsBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{com.telteren.bookingnormal.R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        // The tab and pager ids take slots 2 and 3 because slot 1 is already claimed by the
        // toolbar include.
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tabIncentives, 2);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.vpIncentives, 3);
    }
    // views
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public IncentivesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IncentivesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AbstractCardToolbarBinding) bindings[1]
            , (TabLayout) bindings[2]
            , (ViewPager) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Construction ends with a full invalidation, so a rebind is requested for both this
        // binding and the toolbar as soon as the object exists.
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            // The toolbar's own pending state counts too, so this returns true even when only the
            // included toolbar still needs binding.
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
