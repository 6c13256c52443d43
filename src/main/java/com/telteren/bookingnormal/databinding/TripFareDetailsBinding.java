/*
 * Binds the trip fare-details dialog's views to the fields of TripFareDetailsBaseBinding. The id
 * table assigns slots 1 to 17, mapBindings fills an array with the root at slot 0, and the private
 * constructor casts each slot into the superclass's argument list, stores the LinearLayout root,
 * tags the root with this binding and queues the first pass. The binding has no variables or
 * observed fields, so later passes only clear the pending flag.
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

public class TripFareDetailsBinding extends TripFareDetailsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the text views of the distance, time and tolls rows are mapped, and linExtraCharges is
     * the only row container, so slots differ from the other fare dialogs; for example
     * R.id.tvTripFare is slot 2 here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.ivClose, 1);
        sViewsWithIds
                .put(R.id.tvTripFare, 2);
        sViewsWithIds
                .put(R.id.tvDistanceLabel, 3);
        sViewsWithIds
                .put(R.id.tvDistance, 4);
        sViewsWithIds
                .put(R.id.tvTimeLabel, 5);
        sViewsWithIds
                .put(R.id.tvTime, 6);
        sViewsWithIds
                .put(R.id.tvTollsAmountLable, 7);
        sViewsWithIds
                .put(R.id.tvTollsAmount, 8);
        sViewsWithIds
                .put(R.id.linExtraCharges, 9);
        sViewsWithIds
                .put(R.id.tvExtraChargesLabel, 10);
        sViewsWithIds
                .put(R.id.tvExtraCharges, 11);
        sViewsWithIds
                .put(R.id.tvTax, 12);
        sViewsWithIds
                .put(R.id.tvPromoCode, 13);
        sViewsWithIds
                .put(R.id.tvDiscountType, 14);
        sViewsWithIds
                .put(R.id.tvDiscountAmount, 15);
        sViewsWithIds
                .put(R.id.tvPaymentMode, 16);
        sViewsWithIds
                .put(R.id.tvTotal, 17);
    }

    /**
     * -1L makes the binding count as pending until the first executeBindings zeroes it; afterwards
     * only invalidateAll, which stores 1, makes it pending again.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public TripFareDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // Eighteen slots cover the root and the 17 ids; raising the highest index in the table
        // requires raising this count too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private TripFareDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seventeen views go in the superclass's parameter order; bindings[9], the extra-charges
        // row, is the only LinearLayout among them and goes second, and tvTripFare from slot 2
        // goes last.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (LinearLayout) bindings[9]
                , (CustomTextView) bindings[15]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[11]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[16]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[17]
                , (CustomTextView) bindings[2]
        );

        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock the other methods write it with, so it sees their
        // latest value from any thread.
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
