/*
 * Finds the payment-success layout's three views through an id-to-slot table and mapBindings,
 * casts them into PaymentSuccessBaseBinding's fields and keeps the LinearLayout root. It takes no
 * variables and watches no fields, so its binding pass only clears the pending flag that
 * invalidateAll sets.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public class PaymentSuccessBinding extends PaymentSuccessBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.tvPaymentSuccess, 1);
        sViewsWithIds
                .put(R.id.tvPaymentSuccessMessage, 2);
        sViewsWithIds
                .put(R.id.btnDone, 3);
    }

    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public PaymentSuccessBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three mapped ids at 1 to 3; an id added to the table
        // needs this count raised, or its index lies outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PaymentSuccessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base constructor: btnDone from slot 3 becomes doneButton,
        // tvPaymentSuccess from slot 1 becomes successTitle, and tvPaymentSuccessMessage from slot
        // 2 becomes successMessage.
        super(bindingComponent, root, 0
                , (CustomButton) bindings[3]
                , (CustomTextView) bindings[1]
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
