/*
 * Builds the trip detail binding by having mapBindings walk the inflated tree into a 24-slot
 * array. Slot 0 is the root LinearLayout, slot 1 the included toolbar, and slots 2 to 23 the views
 * listed in sViewsWithIds. The private constructor casts those slots into the base class's 23
 * parameters, whose order differs from the slot order. The layout declares no variables, so a
 * rebind clears the dirty flag and runs only the toolbar's bindings.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class TripHistoryDetailBindingImpl extends TripHistoryDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 24 is one root, one include and 22 id-mapped views, so it must grow with every put added
        // below.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(
            0, new String[] {"layout_toolbar_with_elevation"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        // Each put maps a view id to the array slot the constructor reads. For example, tvTotal
        // lands in slot 23 and becomes totalText.
        sViewsWithIds.put(R.id.llMain, 2);
        sViewsWithIds.put(R.id.tvPickUpLocation, 3);
        sViewsWithIds.put(R.id.tvDropOffLocation, 4);
        sViewsWithIds.put(R.id.ivTripImage, 5);
        sViewsWithIds.put(R.id.tvAmount, 6);
        sViewsWithIds.put(R.id.tvPaymentMadeBy, 7);
        sViewsWithIds.put(R.id.tvDuration, 8);
        sViewsWithIds.put(R.id.linMiddle, 9);
        sViewsWithIds.put(R.id.tvDistance, 10);
        sViewsWithIds.put(R.id.tvDateTime, 11);
        sViewsWithIds.put(R.id.tvServiceType, 12);
        sViewsWithIds.put(R.id.tvTripType, 13);
        sViewsWithIds.put(R.id.ivDriverImage, 14);
        sViewsWithIds.put(R.id.tvDriverName, 15);
        sViewsWithIds.put(R.id.tvTripFare, 16);
        sViewsWithIds.put(R.id.tvServiceTax, 17);
        sViewsWithIds.put(R.id.tvTax, 18);
        sViewsWithIds.put(R.id.tvTolls, 19);
        sViewsWithIds.put(R.id.tvDiscount, 20);
        sViewsWithIds.put(R.id.tvTaxPlus, 21);
        sViewsWithIds.put(R.id.tvTopup, 22);
        sViewsWithIds.put(R.id.tvTotal, 23);
    }
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public TripHistoryDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private TripHistoryDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AppCompatImageView) bindings[14]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[2]
            , (AbstractCardToolbarBinding) bindings[1]
            , (CustomTextView) bindings[6]
            , (CustomTextView) bindings[11]
            , (CustomTextView) bindings[20]
            , (CustomTextView) bindings[10]
            , (CustomTextView) bindings[15]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[8]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[17]
            , (CustomTextView) bindings[12]
            , (CustomTextView) bindings[18]
            , (CustomTextView) bindings[21]
            , (CustomTextView) bindings[19]
            , (CustomTextView) bindings[22]
            , (CustomTextView) bindings[23]
            , (CustomTextView) bindings[16]
            , (CustomTextView) bindings[13]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        // Drops the tag that mapBindings matched on the root layout, and setRootTag then marks the
        // root with this binding.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flag is read and cleared in one locked step, so an invalidateAll that races with
        // this pass leaves a fresh nonzero flag behind.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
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
