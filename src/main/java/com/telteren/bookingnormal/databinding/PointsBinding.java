/*
 * Concrete points binding for a layout with no includes. It maps eight slots, with the root in
 * slot 0 and the tagged views in 1 to 7, and hands them to the base. It keeps a single dirty-flag
 * word under this object's lock. invalidateAll marks it and requests a rebind, and executeBindings
 * only clears it, because the layout binds no expressions.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class PointsBinding extends PointsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // No included layouts here, so mapBindings receives null for includes and looks up only by
        // id.
        sIncludes = null;
        // Slots follow the layout's id order: toolbar 1, title 2, total 3, remaining 4, list 5,
        // error 6, redeem 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvTotalPoints, 3);
        sViewsWithIds.put(R.id.tvRemainingPoints, 4);
        sViewsWithIds.put(R.id.rvPoints, 5);
        sViewsWithIds.put(R.id.tvError, 6);
        sViewsWithIds.put(R.id.tvRedeem, 7);
    }

    public PointsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PointsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, unlike the toolbar screens, which pass 1. Slots are
        // reordered to the base parameters: 5 becomes rvPoints, 1 toolbar, 6 tvError, 7 tvRedeem,
        // 4 tvRemainingPoints, 2 tvTitle and 3 tvTotalPoints.
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[5],
                (Toolbar) bindings[1],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[7],
                (CustomTextView) bindings[4],
                (CustomTextView) bindings[2],
                (CustomTextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock is all that happens; there is no child
        // binding to execute.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 1 is enough to make hasPendingBindings return true until the next
            // executeBindings.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id gets true and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
