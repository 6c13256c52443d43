/*
 * Binds the OTP layout. Its root includes the toolbar layout at slot 1, with the OTP view and next
 * button at slots 2 and 3. It holds no variables, so rebinding only clears its flags and forwards
 * to the toolbar include. invalidateAll and hasPendingBindings cover that include too.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.OtpView;

public class OtpBinding extends OtpBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout root;
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include belongs to the root at slot 0 and its binding is stored at slot 1, which is
        // cast below to AbstractToolbarTitleBinding.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.otp_view, 2);
        sViewsWithIds.put(R.id.btn_next, 3);
    }

    public OtpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OtpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor order, so btn_next from slot 3 comes first and the
        // OTP view from slot 2 last.
        super(bindingComponent, root, 1, (CustomTextView) bindings[3], (AbstractToolbarTitleBinding) bindings[1], (OtpView) bindings[2]);
        this.mDirtyFlags = -1;
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Invalidating the include too means the next rebind, which calls executeBindingsOn on it,
        // refreshes the toolbar as well.
        this.toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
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
