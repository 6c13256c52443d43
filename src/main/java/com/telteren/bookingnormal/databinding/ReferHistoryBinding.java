/*
 * Ties the refer history screen's list and error text to the fields of ReferHistoryBindingBase.
 * mapBindings fills a 4-slot array: the root LinearLayout in slot 0 includes the toolbar layout,
 * whose binding lands in slot 1, the RecyclerView is slot 2 and the error text is slot 3.
 * invalidateAll, hasPendingBindings and executeBindings keep the dirty flags and the toolbar
 * binding in step, with this object's lock guarding the flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class ReferHistoryBinding extends ReferHistoryBindingBase {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes = new ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{ R.layout.layout_toolbar_with_elevation });
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.rvReferHistory, 2);
        viewsWithIds.put( R.id.tvError, 3);
    }

    public ReferHistoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the slot count: the root, the toolbar binding and the two views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ReferHistoryBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[2]
            , (AbstractCardToolbarBinding) bindings[1]
            , (CustomTextView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding as the root view's tag so it can be recovered from the view later.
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
        executeBindingsOn(toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x02L;
        }
        // Invalidating the toolbar as well means the next executeBindings pass rebinds it along
        // with this screen.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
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
