/*
 * Builds a ToolbarBinding for a layout whose root is the Toolbar itself. mapBindings fills a
 * single slot, and both static tables are null because there are no includes and no other views
 * with ids. A synchronized flag drives the pass: invalidateAll sets it and requests a rebind, and
 * executeBindings zeroes it.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

public class ToolbarBindingImpl extends ToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private ToolbarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0 is the root, so the toolbar field and the root view are the same object; this is
        // why the mapping tag is cleared on the toolbar.
        super(bindingComponent, view, 0
                , (Toolbar) bindings[0]
        );
        this.toolbar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // fields
    private long dirtyFlags = -1L;


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 is the only pending bit, replacing the initial -1 when the constructor calls
            // this.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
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
