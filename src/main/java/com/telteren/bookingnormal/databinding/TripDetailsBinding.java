/*
 * Binds the trip details layout: the root at slot 0 includes the card toolbar layout at slot 1,
 * and twenty-five id-bearing views fill slots 2 to 26. The public constructor lets mapBindings
 * walk the inflated tree into a 27-slot array, and the private one casts each slot into the
 * matching base field. With no variables or observed fields, a rebind only clears the dirty flags
 * and runs the toolbar include's pending bindings. invalidateAll and hasPendingBindings reach that
 * include as well.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class TripDetailsBinding extends TripDetailsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout root;
    private long mDirtyFlags;

    static {
        // 27 must equal the slot count passed to mapBindings below and cover the highest index
        // used by the id table, 26.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llMain, 2);
        sViewsWithIds.put(R.id.tvAmount, 3);
        sViewsWithIds.put(R.id.tvDateTime, 4);
        sViewsWithIds.put(R.id.tvCabType, 5);
        sViewsWithIds.put(R.id.tvDuration, 6);
        sViewsWithIds.put(R.id.tvDistance, 7);
        sViewsWithIds.put(R.id.tvTripFare, 8);
        sViewsWithIds.put(R.id.tvDiscount, 9);
        sViewsWithIds.put(R.id.tvTaxPlus, 10);
        sViewsWithIds.put(R.id.tvTotalCashCollected, 11);
        sViewsWithIds.put(R.id.tvServiceTax, 12);
        sViewsWithIds.put(R.id.tvTax, 13);
        sViewsWithIds.put(R.id.tvTopup, 14);
        sViewsWithIds.put(R.id.tvTotal, 15);
        sViewsWithIds.put(R.id.tvHelp, 16);
        sViewsWithIds.put(R.id.ivDriverImage, 17);
        sViewsWithIds.put(R.id.tvDriverName, 18);
        sViewsWithIds.put(R.id.tvTripId, 19);
        sViewsWithIds.put(R.id.tvPayment, 20);
        // This id is spelled iv_pickup yet lands in slot 21, which becomes the ivPickup field.
        sViewsWithIds.put(R.id.iv_pickup, 21);
        sViewsWithIds.put(R.id.viewPickupLine, 22);
        sViewsWithIds.put(R.id.tvTimePickUpLocation, 23);
        sViewsWithIds.put(R.id.tvPickUpLocation, 24);
        sViewsWithIds.put(R.id.tvTimeDropOffLocation, 25);
        sViewsWithIds.put(R.id.tvDropOffLocation, 26);
    }

    public TripDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private TripDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base parameter order rather than index order. For example,
        // tvDropOffLocation, mapped to slot 26, is the eleventh argument after localFieldCount,
        // and viewPickupLine from slot 22 is cast to a plain View and passed last.
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[17], (AppCompatImageView) bindings[21], (LinearLayout) bindings[2], (AbstractCardToolbarBinding) bindings[1], (CustomTextView) bindings[3], (CustomTextView) bindings[5], (CustomTextView) bindings[4], (CustomTextView) bindings[9], (CustomTextView) bindings[7], (CustomTextView) bindings[18], (CustomTextView) bindings[26], (CustomTextView) bindings[6], (CustomTextView) bindings[16], (CustomTextView) bindings[20], (CustomTextView) bindings[24], (CustomTextView) bindings[12], (CustomTextView) bindings[13], (CustomTextView) bindings[10], (CustomTextView) bindings[25], (CustomTextView) bindings[23], (CustomTextView) bindings[14], (CustomTextView) bindings[15], (CustomTextView) bindings[11], (CustomTextView) bindings[8], (CustomTextView) bindings[19], (View) bindings[22]);
        // -1 marks every flag bit dirty until invalidateAll below replaces it with 2.
        this.mDirtyFlags = -1;
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Read and reset under the lock, so an invalidateAll racing with this rebind either
            // lands before the reset or leaves a new nonzero value after it.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.toolbarLayout.invalidateAll();
        // Scheduled only after the toolbar include is invalidated, so the pass that follows treats
        // both as dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar include counts as pending here even when this binding's own
        // flags are zero.
        if (this.toolbarLayout.hasPendingBindings()) {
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
