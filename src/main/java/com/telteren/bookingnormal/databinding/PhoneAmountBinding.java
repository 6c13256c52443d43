/*
 * Concrete binding for the phone and amount layout. It maps the layout's view ids to slots in one
 * array, has the data binding library fill that array from the inflated view tree, and passes the
 * slots to the base class. The layout has no variables or expressions, so the binding work is only
 * keeping a dirty flag and forwarding invalidation, pending checks and execution to the included
 * toolbar binding. Construction ends with invalidateAll, so a first pass is scheduled right away.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class PhoneAmountBinding extends AbstractPhoneAmountBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // Twelve slots: index 0 is the root, 1 is the included toolbar and 2 to 11 are the ids
        // below. This count must equal the one passed to mapBindings.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(12);
        // The toolbar include sits inside the view at slot 0, and its binding goes into slot 1,
        // the index later cast to AbstractToolbarTitleBinding.
        includes.setIncludes(0,
                new String[]{"layout_toolbar"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.lblHint, 2);
        viewsWithIds.put(R.id.ivFlag, 3);
        viewsWithIds.put(R.id.tvCode, 4);
        viewsWithIds.put(R.id.tilPhoneNo, 5);
        viewsWithIds.put(R.id.etPhoneNo, 6);
        viewsWithIds.put(R.id.ivPickContact, 7);
        viewsWithIds.put(R.id.tilAmount, 8);
        viewsWithIds.put(R.id.etAmount, 9);
        viewsWithIds.put(R.id.tvCurrency, 10);
        viewsWithIds.put(R.id.btnSubmit, 11);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public PhoneAmountBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }


    private PhoneAmountBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot given to that id above. For example, R.id.btnSubmit is
        // slot 11, so bindings[11] becomes submitButton, and a wrong index fails with
        // ClassCastException or binds the wrong view.
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomButton) bindings[11]
                , (com.telteren.core.widget.CustomEditText) bindings[9]
                , (com.telteren.core.widget.CustomEditText) bindings[6]
                , (com.telteren.bookingnormal.databinding.AbstractToolbarTitleBinding) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[7]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
                , (com.telteren.core.widget.CustomTextInputLayout) bindings[8]
                , (android.support.design.widget.TextInputLayout) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[4]
                , (com.telteren.core.widget.CustomTextView) bindings[10]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        // Stores this binding on the root view so it can later be looked up from that view.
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
        executeBindingsOn(toolbar);

    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is non-zero, so hasPendingBindings reports true until executeBindings resets the
            // flags. The toolbar is invalidated as well because it keeps its own flags.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
