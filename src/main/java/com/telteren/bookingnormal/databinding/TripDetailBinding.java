/*
 * Concrete binding for the trip detail layout. Eight view ids get slots 1 to 8, and with the root
 * at 0, mapBindings fills a nine-slot array that the private constructor casts into
 * AbstractTripDetailBinding's parameters. There is no include and no expression, so nothing is
 * written into the views here. executeBindings only clears the dirty flag that invalidateAll sets
 * during construction.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class TripDetailBinding extends AbstractTripDetailBinding {

    /**
     * No included layouts, so the library finds views from viewsWithIds alone.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.tvDateTime, 1);
        viewsWithIds.put(R.id.tvName, 2);
        viewsWithIds.put(R.id.tvTripId, 3);
        viewsWithIds.put(R.id.tvAmount, 4);
        viewsWithIds.put(R.id.tvPickUpLocation, 5);
        viewsWithIds.put(R.id.tvTimeDropOffLocation, 6);
        viewsWithIds.put(R.id.tvDropOffLocation, 7);
        viewsWithIds.put(R.id.btnDone, 8);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public TripDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }


    private TripDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields. The order follows the base parameters, not the slots: bindings[8] is
        // btnDone for doneButton, and bindings[4] is tvAmount for amountText.
        super(bindingComponent, root, 0
                , (com.telteren.core.widget.CustomButton) bindings[8]
                , (com.telteren.core.widget.CustomTextView) bindings[4]
                , (com.telteren.core.widget.CustomTextView) bindings[1]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
                , (com.telteren.core.widget.CustomTextView) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[6]
                , (com.telteren.core.widget.CustomTextView) bindings[3]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // the first pass runs.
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

    /**
     * Accepts any id and returns true, yet keeps nothing.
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
