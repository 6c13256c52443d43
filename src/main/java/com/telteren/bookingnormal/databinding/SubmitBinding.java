/*
 * Concrete binding for a layout with a submit button and an included elevated toolbar. It builds a
 * three-slot array through mapBindings, casts the slots into AbstractSubmitBinding, then schedules
 * a first pass. Its binding methods hold no expressions and only coordinate a dirty flag with the
 * toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class SubmitBinding extends AbstractSubmitBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // Three slots: root at 0, toolbar binding at 1 and btnSubmit at 2; the count must match
        // the one given to mapBindings.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.btnSubmit, 2);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public SubmitBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }


    private SubmitBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomButton) bindings[2]
                , (com.telteren.bookingnormal.databinding.AbstractCardToolbarBinding) bindings[1]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so the toolbar gets bound without the caller
        // doing it.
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
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work from either this binding's flag or the toolbar binding, so a caller
     * waiting on it covers both.
     */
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

    /**
     * Stores nothing and returns true for any variable id.
     */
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
