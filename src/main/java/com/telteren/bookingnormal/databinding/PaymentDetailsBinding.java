/*
 * Binds a payment-details block: a root LinearLayout with four text views for time, payment mode,
 * manual and total. mapBindings fills five slots. The private constructor maps them to the base
 * fields, and slot 0 stays as root. Passes set no text and only reset the dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class PaymentDetailsBinding extends PaymentDetailsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTime, 1);
        sViewsWithIds.put(R.id.tvPaymentMode, 2);
        sViewsWithIds.put(R.id.tvManual, 3);
        // With indices 1 to 4 in use, mapBindings needs a slot count of 5.
        sViewsWithIds.put(R.id.tvTotal, 4);
    }
    // views
    private final android.widget.LinearLayout root;

    public PaymentDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PaymentDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base parameters, not the slots: slot 3 (tvManual) becomes manual, slot
        // 2 (tvPaymentMode) paymentMode, slot 1 (tvTime) time and slot 4 (tvTotal) total. All four
        // are CustomTextView, so a wrong index compiles silently.
        super(bindingComponent, root, 0
            , (com.telteren.core.widget.CustomTextView) bindings[3]
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[4]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        // this.root is the LinearLayout field, and the root given to setRootTag is the View
        // parameter.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole block; hasPendingBindings stays true until
                // executeBindings zeroes it.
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
