/*
 * Ties the receipt screen's views to the fields of ReceiptBindingBase. The layout includes no
 * other layout, so mapBindings fills a 10-slot array with only the root in slot 0 and nine views
 * found by id in slots 1 to 9, and the local field count is 0. Pending state lives only in
 * mDirtyFlags, which invalidateAll sets, hasPendingBindings tests and executeBindings clears;
 * there is no child binding to forward to.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class ReceiptBinding extends ReceiptBindingBase {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        // A null table tells mapBindings there are no included layouts to bind in this tree.
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 is reserved for the root view.
        viewsWithIds.put( R.id.tvDateTime, 1);
        viewsWithIds.put( R.id.linPassenger, 2);
        viewsWithIds.put( R.id.tvName, 3);
        viewsWithIds.put( R.id.tvTripId, 4);
        viewsWithIds.put( R.id.tvPickUpLocation, 5);
        viewsWithIds.put( R.id.tvAmount, 6);
        viewsWithIds.put( R.id.tvTimeDropOffLocation, 7);
        viewsWithIds.put( R.id.tvDropOffLocation, 8);
        viewsWithIds.put( R.id.btnDone, 9);
    }

    public ReceiptBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private ReceiptBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[9]
            , (LinearLayout) bindings[2]
            , (CustomTextView) bindings[6]
            , (CustomTextView) bindings[1]
            , (CustomTextView) bindings[8]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the lock; with no child binding there is nothing further to
        // execute.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // runs.
                mDirtyFlags = 0x01L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
