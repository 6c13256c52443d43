/*
 * Concrete binding for the rewards layout, built on RedeemLayoutBinding. It maps seven view ids to
 * array slots, has the library fill the array from the inflated tree, and passes the typed views
 * to the base constructor. The layout has no include and no binding expressions, so after
 * construction the only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class RewardsBinding extends RedeemLayoutBinding {

    /**
     * Null because the layout includes no other layout, so mapBindings relies on viewsWithIds
     * alone.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.tvTitle, 2);
        viewsWithIds.put(R.id.tvTotalRewards, 3);
        viewsWithIds.put(R.id.llPoints, 4);
        viewsWithIds.put(R.id.tvTotalPoints, 5);
        viewsWithIds.put(R.id.rvRewards, 6);
        viewsWithIds.put(R.id.tvError, 7);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public RewardsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at 0 plus the seven ids above. This count must stay one more than
        // the highest slot number in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }


    private RewardsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. The toolbar here is a plain Toolbar view
        // at slot 1, not a nested binding.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[4]
                , (android.support.v7.widget.RecyclerView) bindings[6]
                , (android.support.v7.widget.Toolbar) bindings[1]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
                , (com.telteren.core.widget.CustomTextView) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[3]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's view tag once its slot has been read.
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

    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no nested toolbar binding, the single flag 0x1 is enough; it stays set until
            // executeBindings takes it.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
