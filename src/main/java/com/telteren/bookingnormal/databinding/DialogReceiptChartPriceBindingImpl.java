/*
 * Binds the price-chart receipt dialog's inflated views to typed fields. A static table gives each
 * view id a slot, mapBindings walks the root and fills the slot array, and the private constructor
 * casts every slot and passes it to the superclass while keeping the root from slot 0. The binding
 * holds no variables or observed fields, so the remaining methods only track whether a rebind pass
 * is queued.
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

public class DialogReceiptChartPriceBindingImpl extends DialogReceiptChartPriceBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root, so
     * ids take 1 upward, and each index must be unique and below the slot count.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.ivClose, 1);
        sViewsWithIds
                .put(R.id.tvMinimumFare, 2);
        sViewsWithIds
                .put(R.id.tvTripFare, 3);
        sViewsWithIds
                .put(R.id.tvDistanceLabel, 4);
        sViewsWithIds
                .put(R.id.tvDistance, 5);
        sViewsWithIds
                .put(R.id.tvTimeLabel, 6);
        sViewsWithIds
                .put(R.id.tvTime, 7);
        sViewsWithIds
                .put(R.id.linTolls, 8);
        sViewsWithIds
                .put(R.id.tvTollsAmountLable, 9);
        sViewsWithIds
                .put(R.id.tvTollsAmount, 10);
        sViewsWithIds
                .put(R.id.linExtraCharges, 11);
        sViewsWithIds
                .put(R.id.tvExtraChargesLabel, 12);
        sViewsWithIds
                .put(R.id.tvExtraCharges, 13);
        sViewsWithIds
                .put(R.id.tvTax, 14);
        sViewsWithIds
                .put(R.id.tvPromoCode, 15);
        sViewsWithIds
                .put(R.id.tvDiscountType, 16);
        sViewsWithIds
                .put(R.id.tvDiscountAmount, 17);
        sViewsWithIds
                .put(R.id.tvPaymentMode, 18);
        sViewsWithIds
                .put(R.id.tvTotal, 19);
        sViewsWithIds
                .put(R.id.layoutNonPool, 20);
    }

    /**
     * Starts at -1L, every bit set, so the binding reports pending work from construction;
     * invalidateAll sets it to 1 and executeBindings clears it to 0, always under the lock on
     * this.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public DialogReceiptChartPriceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root at index 0 plus the 20 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private DialogReceiptChartPriceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional and follow the superclass constructor's parameter order, not
        // the table's: R.id.tvTripFare is slot 3, yet bindings[3] goes second to last, just before
        // layoutNonPool from slot 20. A view of another type at one of these ids makes its cast
        // throw ClassCastException.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[8]
                , (CustomTextView) bindings[17]
                , (CustomTextView) bindings[16]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[18]
                , (CustomTextView) bindings[15]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[9]
                , (CustomTextView) bindings[19]
                , (CustomTextView) bindings[3]
                , (LinearLayout) bindings[20]
        );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means an invalidateAll arriving
        // afterwards sets them again rather than being lost; with no variables there is nothing to
        // write to the views.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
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
