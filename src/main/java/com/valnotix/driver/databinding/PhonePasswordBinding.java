/*
 * Binding for the phone-and-password login screen, with a transparent toolbar included in slot 1
 * and eleven other slots for the country code picker, phone and password fields and buttons. The
 * constructor maps 12 slots and hands them, root included, to PhonePasswordBindingBase, which
 * keeps the root as rootLayout. With no bound variables, the dirty flags only record that a rebind
 * is due, and each pass forwards to the toolbar.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnotix.driver.R;
import com.hbb20.CountryCodePicker;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class PhonePasswordBinding extends PhonePasswordBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Size 12 equals the slot count passed to mapBindings: the root, the toolbar include and
        // the ten mapped ids.
        includes = new ViewDataBinding.IncludedLayouts(12);
        includes.setIncludes(
                0
                , new String[]{"layout_app_transparent_toolbar"}
                , new int[]{1}
                , new int[]{R.layout.layout_app_transparent_toolbar});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.codePicker, 2);
        viewIds.put(R.id.llCodePicker, 3);
        viewIds.put(R.id.ivFlag, 4);
        viewIds.put(R.id.tvCode, 5);
        viewIds.put(R.id.etPhone, 6);
        viewIds.put(R.id.viewLine, 7);
        viewIds.put(R.id.tilNewPassword, 8);
        viewIds.put(R.id.etNewPassword, 9);
        viewIds.put(R.id.btnGo, 10);
        viewIds.put(R.id.tvForgotPassword, 11);
    }

    /**
     * -1L sets every bit, so the binding is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PhonePasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIds));
    }

    private PhonePasswordBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings here, slot 0, the root LinearLayout, goes to the base class as
        // rootLayout, so this class declares no root field of its own.
        super(bindingComponent, root, 1
                , (CustomButton) bindings[10]
                , (CountryCodePicker) bindings[2]
                , (CustomEditText) bindings[9]
                , (CustomEditText) bindings[6]
                , (TransparentToolbarBindingBase) bindings[1]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[3]
                , (TextInputLayout) bindings[8]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[11]
                , (View) bindings[7]
        );
        // rootLayout is already assigned by the base constructor; its tag is cleared, and
        // setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding's flags are non-zero or the transparent toolbar has pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty; the toolbar is invalidated too so both
            // rebind.
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a later invalidateAll is kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Rebinds the included transparent toolbar as part of this binding's pass.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and returns true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
