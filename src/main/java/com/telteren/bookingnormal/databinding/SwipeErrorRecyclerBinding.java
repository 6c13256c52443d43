/*
 * Binds a layout whose root is a swipe refresh layout holding an error text and a recycler. The
 * public constructor has mapBindings collect three slots, and the private one passes them to the
 * base class, whose refreshLayout field receives slot 0. It then clears that root's tag, stores
 * this binding on the root and marks it dirty. With no variables or observed fields, a rebind pass
 * only clears the flag.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class SwipeErrorRecyclerBinding extends RecyclerRefreshBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Created inline, so the static block below only fills it. The error text goes to slot 1 and
     * the recycler to slot 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvError, 1);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.recycler, 2);
    }

    /**
     * All bits are set at first; invalidateAll in the constructor replaces them with the single
     * full-invalidate bit.
     */
    private long mDirtyFlags = -1L;

    public SwipeErrorRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SwipeErrorRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed, so bit 0 becomes the full-invalidate flag.
        super(bindingComponent, root, 0
                , (android.support.v4.widget.SwipeRefreshLayout) bindings[0]
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (com.telteren.core.widget.CustomTextView) bindings[1]
        );
        // refreshLayout is assigned by the base constructor from slot 0, so it is only usable
        // after super returns.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 marks a full rebind, and the lock pairs with the one in executeBindings.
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
            // Swapping under the lock keeps a concurrent invalidate from being lost between the
            // read and the clear.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // No variables are declared, so every id is reported as set.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
