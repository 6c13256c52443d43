/*
 * Concrete binding for the settings layout. A static table gives each view id a slot, mapBindings
 * fills an eighteen-slot array from the inflated tree, and the private constructor casts each slot
 * into the matching parameter of AbstractSettingsBinding. Slot 1 holds the included elevated
 * toolbar's binding, which this class invalidates, checks for pending work and executes along with
 * its own empty pass. Nothing is observed and no variables exist, so the dirty flag only records
 * that a pass is due.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

import com.telteren.bookingnormal.R;

public class SettingsBinding extends AbstractSettingsBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // Eighteen slots: root at 0, toolbar binding at 1, and ids 2 to 17 below; the same count
        // goes to mapBindings.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(18);
        includes.setIncludes(0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.llSwitchServiceType, 2);
        viewsWithIds.put(R.id.relLanguage, 3);
        viewsWithIds.put(R.id.tvLanguage, 4);
        viewsWithIds.put(R.id.tvEditProfile, 5);
        viewsWithIds.put(R.id.tvEditBankDetails, 6);
        viewsWithIds.put(R.id.tvUploadDocs, 7);
        viewsWithIds.put(R.id.tvSummary, 8);
        viewsWithIds.put(R.id.tvSubscription, 9);
        viewsWithIds.put(R.id.tvNotifications, 10);
        viewsWithIds.put(R.id.tvEmergencyContacts, 11);
        viewsWithIds.put(R.id.tvChangePassword, 12);
        viewsWithIds.put(R.id.tvTerms, 13);
        viewsWithIds.put(R.id.tvPrivacyPolicy, 14);
        viewsWithIds.put(R.id.tvAboutUs, 15);
        viewsWithIds.put(R.id.tvFAQ, 16);
        viewsWithIds.put(R.id.tvContactUs, 17);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }


    private SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameters are alphabetical while the slots follow the layout, so the indices
        // jump: aboutUsText is R.id.tvAboutUs at slot 15, and changePasswordText is slot 12. A
        // wrong index still compiles because every text view has the same type, and it hands over
        // another row's view.
        super(bindingComponent, root, 1
                , (com.telteren.bookingnormal.databinding.AbstractCardToolbarBinding) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (com.telteren.core.widget.CustomTextView) bindings[15]
                , (com.telteren.core.widget.CustomTextView) bindings[12]
                , (com.telteren.core.widget.CustomTextView) bindings[17]
                , (com.telteren.core.widget.CustomTextView) bindings[6]
                , (com.telteren.core.widget.CustomTextView) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[11]
                , (com.telteren.core.widget.CustomTextView) bindings[16]
                , (com.telteren.core.widget.CustomTextView) bindings[4]
                , (com.telteren.core.widget.CustomTextView) bindings[10]
                , (com.telteren.core.widget.CustomTextView) bindings[14]
                , (com.telteren.core.widget.CustomTextView) bindings[9]
                , (com.telteren.core.widget.CustomTextView) bindings[8]
                , (com.telteren.core.widget.CustomTextView) bindings[13]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
        );

        // views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        // Stores this binding on the root view so it can be looked up from that view later.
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
        // Runs the toolbar binding's pending pass inside this one, since this layout has no
        // expressions of its own to apply.
        executeBindingsOn(toolbar);

    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Marks the toolbar dirty as well, because it keeps its own flags and would not otherwise
        // be refreshed by this call.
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
