/*
 * Binds a layout whose frame root holds a recycler and an error text. The public constructor has
 * mapBindings gather three slots, and the private one casts them into fields, clears the root's
 * tag, stores the binding on the root and marks it dirty. No includes, variables or observed
 * fields exist, so each rebind pass only clears the dirty flag.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class ErrorRecyclerBinding extends ErrorRecyclerBaseBinding {

    /**
     * Null because this layout has no included layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id, the recycler into slot 1 and the error text into slot 2. Slot
        // 0 is the root frame.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.recycler, 1);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvError, 2);
    }

    private final android.widget.FrameLayout flRoot;

    private long mDirtyFlags = -1L;

    public ErrorRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ErrorRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.RecyclerView) bindings[1]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
        );
        this.flRoot = (android.widget.FrameLayout) bindings[0];
        this.flRoot.setTag(null);
        // Stores this binding on the root view, so it can be retrieved from that view later.
        setRootTag(root);
        // Marks the binding dirty, so a pass gets scheduled after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the full-invalidate flag here, since super received zero local fields.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The only pending state this binding tracks is its own flag; it has no nested
            // bindings to consult.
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
            // Swapping under the lock keeps a concurrent invalidate from being cleared before it
            // is seen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never asks for a rebind.
        return false;
    }
}
