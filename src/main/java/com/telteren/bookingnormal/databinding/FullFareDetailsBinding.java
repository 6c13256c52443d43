/*
 * Binds the full fare-details dialog's views into the typed fields of DialogReceiptBinding. The
 * static id table and mapBindings produce an array whose slot 0 is the root and whose slots 1 to
 * 27 are the listed views; the private constructor casts each slot, hands it up, keeps the root,
 * registers itself on the root view and queues a first rebind. No variables or observed fields
 * exist, so the other overrides only keep the pending-rebind flag.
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

public class FullFareDetailsBinding extends DialogReceiptBinding {

    /**
     * No included layouts, so mapBindings gets null for them and maps only the ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Unlike the price-chart receipt, this table also maps tvMinimumFareLabel, tvBaseFareLabel,
     * the distance and time rows and the cancellation-charge row, so indexes differ from that
     * class even for shared ids, such as R.id.tvTripFare at slot 5 here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.ivClose, 1);
        sViewsWithIds
                .put(R.id.tvMinimumFareLabel, 2);
        sViewsWithIds
                .put(R.id.tvMinimumFare, 3);
        sViewsWithIds
                .put(R.id.tvBaseFareLabel, 4);
        sViewsWithIds
                .put(R.id.tvTripFare, 5);
        sViewsWithIds
                .put(R.id.linDistance, 6);
        sViewsWithIds
                .put(R.id.tvDistanceLabel, 7);
        sViewsWithIds
                .put(R.id.tvDistance, 8);
        sViewsWithIds
                .put(R.id.linTime, 9);
        sViewsWithIds
                .put(R.id.tvTimeLabel, 10);
        sViewsWithIds
                .put(R.id.tvTime, 11);
        sViewsWithIds
                .put(R.id.linTolls, 12);
        sViewsWithIds
                .put(R.id.tvTollsAmountLable, 13);
        sViewsWithIds
                .put(R.id.tvTollsAmount, 14);
        sViewsWithIds
                .put(R.id.linCancellationCharges, 15);
        sViewsWithIds
                .put(R.id.tvCancellationChargesLabel, 16);
        sViewsWithIds
                .put(R.id.tvCancellationCharges, 17);
        sViewsWithIds
                .put(R.id.linExtraCharges, 18);
        sViewsWithIds
                .put(R.id.tvExtraChargesLabel, 19);
        sViewsWithIds
                .put(R.id.tvExtraCharges, 20);
        sViewsWithIds
                .put(R.id.tvTax, 21);
        sViewsWithIds
                .put(R.id.tvPromoCode, 22);
        sViewsWithIds
                .put(R.id.tvDiscountType, 23);
        sViewsWithIds
                .put(R.id.tvDiscountAmount, 24);
        sViewsWithIds
                .put(R.id.tvPaymentMode, 25);
        sViewsWithIds
                .put(R.id.tvTotal, 26);
        sViewsWithIds
                .put(R.id.layoutNonPool, 27);
    }

    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public FullFareDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The count 28 is one slot for the root at index 0 plus the 27 ids registered above; it
        // must grow with any id added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FullFareDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twenty-seven views are passed positionally in the order DialogReceiptBinding's
        // constructor declares, not by slot; for instance the row containers go first as slots 15,
        // 6, 18, 9 and 12, while layoutNonPool from slot 27 comes last. Reordering two arguments
        // of the same type still compiles but silently swaps their fields.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[12]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[17]
                , (CustomTextView) bindings[16]
                , (CustomTextView) bindings[24]
                , (CustomTextView) bindings[23]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[20]
                , (CustomTextView) bindings[19]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[25]
                , (CustomTextView) bindings[22]
                , (CustomTextView) bindings[21]
                , (CustomTextView) bindings[11]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[26]
                , (CustomTextView) bindings[5]
                , (LinearLayout) bindings[27]
        );

        // Slot 0 is the root view; the cast throws ClassCastException if the layout's top-level
        // element is not a LinearLayout.
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        // setRootTag stores this binding on the root view so it can be looked up from that view;
        // invalidateAll must follow so the first pass gets scheduled.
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
        // requestRebind asks the library to run executeBindings later rather than at once, so
        // several invalidations before that pass collapse into a single pass.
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
        // Returns true for any variable id and value, and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change ever dirties this binding.
        return false;
    }
}
