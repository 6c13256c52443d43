/*
 * Concrete trip receipt binding. It maps 27 slots: root LinearLayout 0, included toolbar binding 1
 * and tagged views 2 to 26 in layout order. These are reordered into the base's name-ordered
 * constructor. One dirty-flag word, guarded by this object's lock, tracks pending work.
 * invalidateAll marks it and the toolbar child, executeBindings clears it and then runs the
 * toolbar's bindings, and hasPendingBindings checks both.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class TripReceiptBinding extends TripReceiptBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 (all bits set), so the binding counts as pending from the moment it is
     * constructed.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 0, the root, includes layout_toolbar_with_elevation, whose binding goes into slot
        // 1. The remaining 25 id-tagged views fill slots 2 to 26.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(
                0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        // Slots follow the layout's order, from llMain at 2 down to tvDropOffLocation at 26. The
        // constructor relies on these exact numbers.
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
        // This id uses an underscore, unlike its neighbours, and it maps to the ivPickup field
        // through slot 21.
        sViewsWithIds.put(R.id.iv_pickup, 21);
        sViewsWithIds.put(R.id.viewPickupLine, 22);
        sViewsWithIds.put(R.id.tvTimePickUpLocation, 23);
        sViewsWithIds.put(R.id.tvPickUpLocation, 24);
        sViewsWithIds.put(R.id.tvTimeDropOffLocation, 25);
        sViewsWithIds.put(R.id.tvDropOffLocation, 26);
    }

    public TripReceiptBinding(DataBindingComponent bindingComponent, View root) {
        // A count of 27 covers slots 0 to 26; a smaller count would put tvDropOffLocation at slot
        // 26 out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private TripReceiptBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast and placed in the base's name order. For example, 17 goes to
        // ivDriverImage, 21 to ivPickup, 2 to llMain, 1 to toolbar and 3 to tvAmount, then 5 to
        // tvCabType and 4 to tvDateTime, ending with 19 for tvTripId and 22 for viewPickupLine.
        super(bindingComponent, root, 1,
                (AppCompatImageView) bindings[17],
                (AppCompatImageView) bindings[21],
                (LinearLayout) bindings[2],
                (AbstractCardToolbarBinding) bindings[1],
                (CustomTextView) bindings[3],
                (CustomTextView) bindings[5],
                (CustomTextView) bindings[4],
                (CustomTextView) bindings[9],
                (CustomTextView) bindings[7],
                (CustomTextView) bindings[18],
                (CustomTextView) bindings[26],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[16],
                (CustomTextView) bindings[20],
                (CustomTextView) bindings[24],
                (CustomTextView) bindings[12],
                (CustomTextView) bindings[13],
                (CustomTextView) bindings[10],
                (CustomTextView) bindings[25],
                (CustomTextView) bindings[23],
                (CustomTextView) bindings[14],
                (CustomTextView) bindings[15],
                (CustomTextView) bindings[11],
                (CustomTextView) bindings[8],
                (CustomTextView) bindings[19],
                (View) bindings[22]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root view is tagged with this binding after the root layout's own tag has been
        // cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only the included toolbar has bindings to run. This layout's own flags are just cleared.
        executeBindingsOn(toolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks pending work. The toolbar child is invalidated next, so a
            // full refresh reaches it too.
            mDirtyFlags = 2;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        // The receipt stays pending while its toolbar child has rebinds outstanding.
        if (toolbar.hasPendingBindings())
            return true;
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
        // No observable fields are tracked, so no change ever triggers a rebind.
        return false;
    }
}
