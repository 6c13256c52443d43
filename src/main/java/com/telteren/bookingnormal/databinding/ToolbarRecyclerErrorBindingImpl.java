/*
 * Builds the toolbar, error text and recycler binding from an inflated view. Here the error text
 * is mapped before the recycler, so mapBindings puts tvError in slot 2 and the recycler in slot 3.
 * The private constructor casts them crosswise into the base parameter order. The toolbar include
 * takes slot 1, and the only binding work is forwarding execution and invalidation to the toolbar.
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

public class ToolbarRecyclerErrorBindingImpl extends ToolbarRecyclerErrorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(
            0, new String[] {"layout_toolbar_with_elevation"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        // Slot 2 is the error text here. The constructor reads bindings[2] as errorText and
        // bindings[3] as recycler, so reordering these puts means changing the casts too.
        sViewsWithIds.put(R.id.tvError, 2);
        sViewsWithIds.put(R.id.recycler, 3);
    }
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public ToolbarRecyclerErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ToolbarRecyclerErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order (recycler, toolbar, errorText), not the slot
        // order.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[3]
            , (AbstractCardToolbarBinding) bindings[1]
            , (CustomTextView) bindings[2]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
        // Delegating runs the toolbar's pending bindings as part of this binding's pass.
        executeBindingsOn(this.toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 2 is nonzero, so hasPendingBindings returns true until executeBindings
            // resets the flag to 0.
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
