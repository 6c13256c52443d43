/*
 * Binds a layout whose frame root holds a recycler and an error text. The public constructor has
 * mapBindings collect three slots, and the private one casts them into fields, tags the root and
 * marks it dirty. With no includes, variables or observed fields, a rebind pass only clears the
 * dirty flag.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class ErrorRecyclerAltBinding extends ErrorRecyclerAltBaseBinding {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The recycler goes to slot 1 and the error text to slot 2, both found by id. Slot 0 holds
        // the root frame.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.recycler, 1);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvError, 2);
    }

    private final android.widget.FrameLayout flRoot;

    private long mDirtyFlags = -1L;

    public ErrorRecyclerAltBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots cover the root frame and the two views found by id.
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ErrorRecyclerAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.RecyclerView) bindings[1]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
        );
        this.flRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the root frame's lookup tag once its reference is held.
        this.flRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so a first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is bit 0, because zero local fields were passed to super. It flags a full
            // rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The read and the clear happen under the same lock, so an invalidate from another
            // thread cannot slip in between them and be lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
