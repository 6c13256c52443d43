/*
 * Builds a RegisterFormBinding from an inflated registration layout that has no includes and no
 * bound variables. The public constructor walks the view tree once and uses the id table to drop
 * each of 42 views into its own slot of a 43-slot array, with slot 0 for the root. The private
 * constructor then casts every slot to the type of the field it fills. Pending work is a single
 * dirty-flag word guarded by this object's lock: invalidateAll sets it and requests a rebind,
 * hasPendingBindings tests it, and executeBindings clears it with no further work.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class RegisterFormBindingImpl extends RegisterFormBinding  {

    /**
     * This is null since the layout pulls in no other layouts, so only the id table drives the
     * mapping.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each entry pairs a view id with its array slot. The slots run from 1 to 42 with no gaps
        // or repeats, which the array size of 43 passed to mapBindings relies on, since a slot
        // past 42 would fall outside the array.
        sViewsWithIds.put(R.id.toolbar, 1);
        // The id vs fills slot 2, which becomes the viewSwitcher field. A view that is not a
        // ViewSwitcher under this id makes the cast in the private constructor throw
        // ClassCastException.
        sViewsWithIds.put(R.id.vs, 2);
        sViewsWithIds.put(R.id.flUserImage, 3);
        sViewsWithIds.put(R.id.ivUserImage, 4);
        sViewsWithIds.put(R.id.tilFirstName, 5);
        sViewsWithIds.put(R.id.etFirstName, 6);
        sViewsWithIds.put(R.id.tilLastName, 7);
        sViewsWithIds.put(R.id.etLastName, 8);
        sViewsWithIds.put(R.id.tilEmail, 9);
        sViewsWithIds.put(R.id.etEmail, 10);
        sViewsWithIds.put(R.id.llCodePicker, 11);
        sViewsWithIds.put(R.id.ivFlag, 12);
        sViewsWithIds.put(R.id.tvCode, 13);
        sViewsWithIds.put(R.id.etPhone, 14);
        sViewsWithIds.put(R.id.tilAddress, 15);
        sViewsWithIds.put(R.id.etAddress, 16);
        sViewsWithIds.put(R.id.tilReferCode, 17);
        sViewsWithIds.put(R.id.etReferCode, 18);
        sViewsWithIds.put(R.id.tilOperationalArea, 19);
        sViewsWithIds.put(R.id.etOperationalArea, 20);
        sViewsWithIds.put(R.id.flSelectOperator, 21);
        sViewsWithIds.put(R.id.sbOperator, 22);
        sViewsWithIds.put(R.id.tilOperator, 23);
        sViewsWithIds.put(R.id.etOperator, 24);
        sViewsWithIds.put(R.id.tilExtraFieldIdentityType, 25);
        sViewsWithIds.put(R.id.etExtraFieldIdentityType, 26);
        sViewsWithIds.put(R.id.tilExtraFieldIdNo, 27);
        sViewsWithIds.put(R.id.etExtraFieldIdNo, 28);
        sViewsWithIds.put(R.id.tilExtraFieldCity, 29);
        sViewsWithIds.put(R.id.etExtraFieldCity, 30);
        sViewsWithIds.put(R.id.tilAccountName, 31);
        sViewsWithIds.put(R.id.etAccountName, 32);
        sViewsWithIds.put(R.id.tilAccountNumber, 33);
        sViewsWithIds.put(R.id.etAccountNumber, 34);
        sViewsWithIds.put(R.id.tilBankName, 35);
        sViewsWithIds.put(R.id.etBankName, 36);
        sViewsWithIds.put(R.id.btnNext, 37);
        sViewsWithIds.put(R.id.ivLicenceFront, 38);
        sViewsWithIds.put(R.id.llLicenceFront, 39);
        sViewsWithIds.put(R.id.recycler, 40);
        sViewsWithIds.put(R.id.btnRegister, 41);
        sViewsWithIds.put(R.id.tvTerms, 42);
    }

    private long mDirtyFlags = -1L;

    private final android.widget.LinearLayout rootLayout;

    /**
     * The count 43 is one slot for the root plus one for each of the 42 ids. Adding an id to the
     * table means raising this count as well.
     */
    public RegisterFormBindingImpl(DataBindingComponent bindingComponent, View root) { this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds)); }

    private RegisterFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // R.id.btnNext maps to slot 37, which is passed first and so becomes btnNext, while slot
        // 41 (btnRegister) is passed second. The 0 is the number of observable fields this binding
        // tracks.
        super(bindingComponent, root, 0, (com.telteren.core.widget.CustomTextView) bindings[37], (com.telteren.core.widget.CustomTextView) bindings[41], (com.telteren.core.widget.CustomEditText) bindings[32], (com.telteren.core.widget.CustomEditText) bindings[34], (com.telteren.core.widget.CustomEditText) bindings[16], (com.telteren.core.widget.CustomEditText) bindings[36], (com.telteren.core.widget.CustomEditText) bindings[10], (com.telteren.core.widget.CustomEditText) bindings[30], (com.telteren.core.widget.CustomEditText) bindings[28], (com.telteren.core.widget.CustomEditText) bindings[26], (com.telteren.core.widget.CustomEditText) bindings[6], (com.telteren.core.widget.CustomEditText) bindings[8], (com.telteren.core.widget.CustomEditText) bindings[20], (com.telteren.core.widget.CustomEditText) bindings[24], (com.telteren.core.widget.CustomEditText) bindings[14], (com.telteren.core.widget.CustomEditText) bindings[18], (android.widget.FrameLayout) bindings[21], (android.widget.FrameLayout) bindings[3], (android.widget.ImageView) bindings[12], (android.widget.ImageView) bindings[38], (android.widget.ImageView) bindings[4], (android.widget.LinearLayout) bindings[11], (android.widget.LinearLayout) bindings[39], (android.support.v7.widget.RecyclerView) bindings[40], (com.suke.widget.SwitchButton) bindings[22], (android.support.design.widget.TextInputLayout) bindings[31], (android.support.design.widget.TextInputLayout) bindings[33], (android.support.design.widget.TextInputLayout) bindings[15], (android.support.design.widget.TextInputLayout) bindings[35], (android.support.design.widget.TextInputLayout) bindings[9], (android.support.design.widget.TextInputLayout) bindings[29], (android.support.design.widget.TextInputLayout) bindings[27], (android.support.design.widget.TextInputLayout) bindings[25], (android.support.design.widget.TextInputLayout) bindings[5], (android.support.design.widget.TextInputLayout) bindings[7], (android.support.design.widget.TextInputLayout) bindings[19], (android.support.design.widget.TextInputLayout) bindings[23], (android.support.design.widget.TextInputLayout) bindings[17], (android.support.v7.widget.Toolbar) bindings[1], (com.telteren.core.widget.CustomTextView) bindings[13], (com.telteren.core.widget.CustomTextView) bindings[42], (android.widget.ViewSwitcher) bindings[2]);

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root slot has no field in the base class, so it is kept here. Its tag is cleared now
        // that mapping has filled the slots.
        this.rootLayout.setTag(null);

        // Attaches this binding to the root view so the binding can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

            long dirtyFlags = 0;
            synchronized(this) {
                dirtyFlags = mDirtyFlags;
                // This only resets the flags, because nothing is bound by expression and there is
                // no view update to make.
                mDirtyFlags = 0;
            }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since there is no included binding to pass the call on to.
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
        // Accepts any variable id without storing anything and returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
