/*
 * Binds a layout whose root view is itself the FloatingActionButton. There is no id table and the
 * array has one slot, so mapBindings returns only the root, and that view becomes the fab field.
 * Construction clears the root's tag, stores this binding on the root and marks it dirty.
 * executeBindings later just clears that flag, because there are no variables or observed fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class FabActionBindingImpl extends com.telteren.bookingnormal.databinding.FabActionBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    private long dirtyFlags = -1L;

    static {
        // No ids need looking up: the only view bound is the root, in slot 0.
        viewIds = null;

    }
    
public FabActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));

    }

    private FabActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[0]

            );

        // Here fab is the root, so this clears the root's plain tag before setRootTag attaches
        // this binding.
        this.fab.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
