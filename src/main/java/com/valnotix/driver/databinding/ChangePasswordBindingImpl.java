/*
 * Builds a ChangePasswordBinding from an inflated change-password layout and keeps it in step with
 * its included toolbar binding. The public constructor walks the view tree once using the static
 * include and id tables, and the private constructor casts each filled slot to the type of the
 * field it feeds. A single dirty-flag word, read and written under this object's lock, records
 * pending work. invalidateAll sets it and requests a rebind, hasPendingBindings checks it and the
 * toolbar's state, and executeBindings clears it and then runs the toolbar's bindings.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class ChangePasswordBindingImpl extends ChangePasswordBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots in all: slot 0 is the root, slot 1 takes the toolbar binding included
        // directly under the root, and slots 2 to 7 take the views in the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[]{"layout_app_transparent_toolbar"},
                new int[]{1},
                new int[]{R.layout.layout_app_transparent_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilNewPassword, 2);
        sViewsWithIds.put(R.id.etNewPassword, 3);
        sViewsWithIds.put(R.id.tilConfirmPassword, 4);
        sViewsWithIds.put(R.id.etConfirmPassword, 5);
        sViewsWithIds.put(R.id.tvPasswordNotice, 6);
        sViewsWithIds.put(R.id.btnGo, 7);
    }

    private final android.widget.LinearLayout rootLayout;

    /**
     * Starts with every bit set, and invalidateAll in the constructor replaces it with 2 straight
     * away. Any non-zero value counts as pending work.
     */
    private long mDirtyFlags = -1L;


    public ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomButton) bindings[7]
                , (com.telteren.core.widget.CustomEditText) bindings[5]
                , (com.telteren.core.widget.CustomEditText) bindings[3]
                , (com.valnotix.driver.databinding.TransparentToolbarBindingBase) bindings[1]
                , (android.support.design.widget.TextInputLayout) bindings[4]
                , (android.support.design.widget.TextInputLayout) bindings[2]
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
            // The flags are cleared under the lock before anything runs. An invalidate that
            // arrives during the run then sets a fresh flag and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.transparentToolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }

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
