/*
 * Builds an OtpVerifyBinding from an inflated layout that includes a transparent toolbar, and ties
 * the two bindings' pending state together. Mapping walks the view tree once and fills an
 * eight-slot array, which the private constructor casts into the base fields. A dirty-flag word
 * held under this object's lock marks pending work. invalidateAll sets it on both bindings and
 * requests a rebind, hasPendingBindings reports true if either has work, and executeBindings
 * zeroes the flags and then runs the toolbar's bindings.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class OtpVerifyBindingImpl extends OtpVerifyBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 receives the toolbar binding included under the root at slot 0. Slots 2 to 7 come
        // from the id table below, giving eight slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[]{"layout_app_transparent_toolbar"},
                new int[]{1},
                new int[]{R.layout.layout_app_transparent_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMobileNumber, 2);
        sViewsWithIds.put(R.id.tvEdit, 3);
        // The id otp_view fills slot 4, which the private constructor casts to OtpView for the
        // otpView field. A view of another type under that id makes the cast throw
        // ClassCastException.
        sViewsWithIds.put(R.id.otp_view, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
        sViewsWithIds.put(R.id.tvTimer, 6);
        sViewsWithIds.put(R.id.tvResend, 7);
    }

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;


    public OtpVerifyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private OtpVerifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomTextView) bindings[5]
                , (com.valnotix.driver.databinding.TransparentToolbarBindingBase) bindings[1]
                , (com.telteren.core.widget.OtpView) bindings[4]
                , (com.telteren.core.widget.CustomTextView) bindings[3]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
                , (com.telteren.core.widget.CustomTextView) bindings[6]);

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.transparentToolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }

        // Invalidating the included toolbar as well makes the next pass rebind it too, not just
        // this binding.
        this.transparentToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.transparentToolbar.hasPendingBindings()) {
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
