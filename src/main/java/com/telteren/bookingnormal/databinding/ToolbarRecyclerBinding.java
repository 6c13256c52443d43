/*
 * Concrete binding for a layout with an elevated toolbar include over a RecyclerView. mapBindings
 * fills three slots (root, toolbar binding and list), and the private constructor passes the last
 * two to AbstractToolbarRecyclerBinding. It binds no data of its own; its overrides keep one dirty
 * flag and pass invalidation, pending checks and execution on to the toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class ToolbarRecyclerBinding extends AbstractToolbarRecyclerBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        viewsWithIds = new android.util.SparseIntArray();
        // R.id.recycler is the only id looked up directly, and its slot 2 must match the
        // bindings[2] cast below.
        viewsWithIds.put(R.id.recycler, 2);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public ToolbarRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }


    private ToolbarRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared. The cast to RecyclerView fails with ClassCastException if
        // the view with that id is of another class.
        super(bindingComponent, root, 1
                , (com.telteren.bookingnormal.databinding.AbstractCardToolbarBinding) bindings[1]
                , (android.support.v7.widget.RecyclerView) bindings[2]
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
        executeBindingsOn(toolbar);

    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Done before requestRebind, so the toolbar is already dirty when the scheduled pass
        // reaches executeBindingsOn.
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
        // The toolbar is asked only once this binding's own flag is clear.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
