/*
 * Binds a layout with a toolbar include, a recycler and an error text. mapBindings fills a
 * four-slot array, and the private constructor casts slots 1 to 3 into the base fields.
 * invalidateAll marks both this binding and the toolbar dirty before asking for a rebind. The
 * layout has no variables, so executeBindings clears the flag and only runs the toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class RecyclerErrorAltBindingImpl extends RecyclerErrorAltBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(
            0, new String[] {"layout_toolbar_with_elevation"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 2);
        // The tvError view goes to slot 3, which the constructor passes on as errorText.
        sViewsWithIds.put(R.id.tvError, 3);
    }
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public RecyclerErrorAltBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RecyclerErrorAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AbstractCardToolbarBinding) bindings[1]
            , (RecyclerView) bindings[2]
            , (CustomTextView) bindings[3]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Runs after the super constructor because it reaches the toolbar field. It leaves
        // mDirtyFlags at 2, so the first check reports pending work.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flag is read and cleared in one locked step, so an invalidateAll that arrives during
        // this pass sets it nonzero again rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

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
