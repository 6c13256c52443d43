/*
 * Builds a PhoneInputBinding from an inflated phone-input layout that has no includes and no bound
 * variables. The public constructor maps ten ids plus the root into an eleven-slot array in one
 * walk of the view tree. The private constructor then casts those slots into the base fields. A
 * dirty-flag word under this object's lock tracks pending work: invalidateAll sets it and asks for
 * a rebind, and executeBindings only clears it.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class PhoneInputBindingImpl extends PhoneInputBinding  {

    /**
     * This is null because the layout includes no other layouts, so mapBindings fills only the
     * root and the ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llphone, 1);
        sViewsWithIds.put(R.id.ivback, 2);
        sViewsWithIds.put(R.id.tvMoving, 3);
        sViewsWithIds.put(R.id.codePicker, 4);
        sViewsWithIds.put(R.id.llCodePicker, 5);
        sViewsWithIds.put(R.id.ivFlag, 6);
        sViewsWithIds.put(R.id.tvCode, 7);
        sViewsWithIds.put(R.id.etPhoneNo, 8);
        sViewsWithIds.put(R.id.viewLine, 9);
        sViewsWithIds.put(R.id.btnGo, 10);
    }

    private long mDirtyFlags = -1L;



    public PhoneInputBindingImpl(DataBindingComponent bindingComponent, View root) { this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds)); }

    private PhoneInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at slot 0 goes into the base field llroot instead of a private field, so
        // callers can reach it.
        super(bindingComponent, root, 0, (com.telteren.core.widget.CustomTextView) bindings[10], (com.hbb20.CountryCodePicker) bindings[4], (com.telteren.core.widget.CustomEditText) bindings[8], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[2], (android.widget.LinearLayout) bindings[5], (android.widget.LinearLayout) bindings[1], (android.widget.LinearLayout) bindings[0], (com.telteren.core.widget.CustomTextView) bindings[7], (com.telteren.core.widget.CustomTextView) bindings[3], (android.view.View) bindings[9]);

        this.llroot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

            long dirtyFlags = 0;
            synchronized(this) {
                dirtyFlags = mDirtyFlags;
                mDirtyFlags = 0;
            }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings return true until the next
                // executeBindings sets it back to zero.
                mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
