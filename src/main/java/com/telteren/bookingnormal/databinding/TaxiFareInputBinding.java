/*
 * Connects the taxi fare-entry layout's four views to FareInputBaseBinding's fields. A static
 * table fixes each id's slot, mapBindings fills the slots from the inflated root, and the private
 * constructor casts the slots and hands them up while keeping the LinearLayout root. Without
 * variables, binding passes only reset the pending flag.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public class TaxiFareInputBinding extends FareInputBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.tilFare, 1);
        sViewsWithIds
                .put(R.id.etFare, 2);
        sViewsWithIds
                .put(R.id.btnCancel, 3);
        sViewsWithIds
                .put(R.id.btnOk, 4);
    }

    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public TaxiFareInputBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, the root plus four ids; mapBindings runs before the private constructor,
        // which only reads the array it returns.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TaxiFareInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These are CustomButton casts, unlike the text views the points dialog uses for the same
        // ids; cancelButton takes slot 3, okButton slot 4, fareEditText slot 2 and fareInputLayout
        // slot 1.
        super(bindingComponent, root, 0
                , (CustomButton) bindings[3]
                , (CustomButton) bindings[4]
                , (CustomEditText) bindings[2]
                , (TextInputLayout) bindings[1]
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
