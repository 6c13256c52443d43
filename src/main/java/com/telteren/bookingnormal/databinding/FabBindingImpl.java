/*
 * Binds a one-view layout whose root is a FloatingActionButton. The id table is null and
 * mapBindings is asked for one slot, so slot 0, the root, is the button handed to the base.
 * Construction then clears the button's plain tag, records this binding on the root and marks it
 * dirty through invalidateAll. executeBindings has nothing to set and only clears the flag.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class FabBindingImpl extends com.telteren.bookingnormal.databinding.FabBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    private long dirtyFlags = -1L;

    static {
        viewIds = null;

    }
    
public FabBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot is enough because the root is the only view bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));

    }

    private FabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[0]

            );

        this.fab.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag bit used; no other bit is ever set, since there are no
                // variables or observed fields.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
