/*
 * Binds a trip summary: a root LinearLayout with text views for time, total trips and total.
 * mapBindings fills four slots. The private constructor passes slot 1 (tvTime) as time, slot 3
 * (tvTotal) as total and slot 2 (tvTotalTrips) as totalTrips, and keeps slot 0 as root. Passes
 * only reset the dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class TripSummaryBinding extends TripSummaryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTime, 1);
        sViewsWithIds.put(R.id.tvTotalTrips, 2);
        // tvTotal takes slot 3 yet is passed second, matching the base order time, total,
        // totalTrips.
        sViewsWithIds.put(R.id.tvTotal, 3);
    }
    // views
    private final android.widget.LinearLayout root;

    public TripSummaryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TripSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // All three are CustomTextView, so swapping slots 2 and 3 would compile and exchange the
        // total and trip-count texts.
        super(bindingComponent, root, 0
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[3]
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        // this.root is the LinearLayout field; the root on the next line is the View parameter it
        // shadows.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit stays set until executeBindings clears it under the same lock.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
