/*
 * Builds a DispatcherPaymentInfoBinding from an inflated view tree. mapBindings fills eighteen
 * slots, with the root in slot 0 and seventeen views placed by resource id, and the private
 * constructor casts them into the base fields. There are no includes and no observed fields.
 * dirtyFlags therefore holds the only pending state: invalidateAll sets it and requests a rebind,
 * executeBindings zeroes it, and hasPendingBindings reports whether it is non-zero.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public class DispatcherPaymentInfoBindingImpl extends DispatcherPaymentInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public DispatcherPaymentInfoBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Eighteen slots: slot 0 for the root plus slots 1 to 17 for the ids put in the static
        // block.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 18, sIncludes, sViewsWithIds));
    }

    private DispatcherPaymentInfoBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The local field count is 0. Arguments follow the base constructor's order, not slot
        // order: btnPaymentDone is slot 17, ivDriverImage slot 1, ivPickup slot 10 and
        // viewPickupLine slot 11.
        super(bindingComponent, view, 0
                , (CustomButton) bindings[17]
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[10]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[9]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[15]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[16]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[3]
                , (View) bindings[11]
        );
        // The root is cast to LinearLayout; if the layout's root element changed type, this cast
        // would throw ClassCastException.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        // Null because the layout has no include.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivDriverImage, 1);
        sViewsWithIds.put(R.id.tvDriverName, 2);
        sViewsWithIds.put(R.id.tvTripType, 3);
        sViewsWithIds.put(R.id.tvDateTime, 4);
        sViewsWithIds.put(R.id.tvPayment, 5);
        sViewsWithIds.put(R.id.tvFare, 6);
        sViewsWithIds.put(R.id.tvCabType, 7);
        sViewsWithIds.put(R.id.tvDuration, 8);
        sViewsWithIds.put(R.id.tvDistance, 9);
        // The resource id is iv_pickup while the field is ivPickup; the wiring goes through slot
        // 10, not through matching names.
        sViewsWithIds.put(R.id.iv_pickup, 10);
        sViewsWithIds.put(R.id.viewPickupLine, 11);
        sViewsWithIds.put(R.id.tvTimePickUpLocation, 12);
        sViewsWithIds.put(R.id.tvPickUpLocation, 13);
        sViewsWithIds.put(R.id.tvTimeDropOffLocation, 14);
        sViewsWithIds.put(R.id.tvDropOffLocation, 15);
        sViewsWithIds.put(R.id.tvPaymentMadeBy, 16);
        sViewsWithIds.put(R.id.btnPaymentDone, 17);
    }

    // fields
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 sets bit 0, the single pending bit, replacing the field's initial -1.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        // With a local field count of 0 nothing is observed, so no field change can be reported.
        return false;
    }
}
