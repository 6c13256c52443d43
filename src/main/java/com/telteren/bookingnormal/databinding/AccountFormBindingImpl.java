/*
 * Builds the account form binding from an inflated view tree. The static tables tell mapBindings
 * which slot of an Object array gets the included toolbar binding and each view with an id, and
 * the private constructor casts those slots into the base-class fields. mDirtyFlags, read and
 * written under this object's lock, records whether a rebind is pending. invalidateAll sets it and
 * requests a rebind, and executeBindings clears it and then runs the toolbar's pending bindings.
 * No layout variable or observable field is bound here.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public class AccountFormBindingImpl extends AccountFormBinding {

    /**
     * Slot count 9 = root (slot 0) + included toolbar (slot 1) + seven views with ids (slots 2 to
     * 8); it has to equal the count passed to mapBindings.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included inside the view at slot 0, and its binding object is
        // stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilAccountName, 2);
        sViewsWithIds.put(R.id.etAccountName, 3);
        sViewsWithIds.put(R.id.tilAccountNumber, 4);
        sViewsWithIds.put(R.id.etAccountNumber, 5);
        sViewsWithIds.put(R.id.tilBankName, 6);
        sViewsWithIds.put(R.id.etBankName, 7);
        sViewsWithIds.put(R.id.btnDone, 8);
    }

    // views
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so a binding is pending even before invalidateAll runs; every
     * access is inside synchronized (this).
     */
    private long mDirtyFlags = -1L;

    public AccountFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AccountFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast has to match the view's type in the layout, or construction throws
        // ClassCastException. For example, slot 8 holds the btnDone view, which becomes
        // doneButton. The local field count passed is 1.
        super(bindingComponent, root, 1
                , (CustomButton) bindings[8]
                , (CustomEditText) bindings[3]
                , (CustomEditText) bindings[5]
                , (CustomEditText) bindings[7]
                , (AbstractCardToolbarBinding) bindings[1]
                , (TextInputLayout) bindings[2]
                , (TextInputLayout) bindings[4]
                , (TextInputLayout) bindings[6]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first executeBindings pass also runs the toolbar's
        // bindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag value means a rebind is pending. When it is zero, the result
            // depends on the toolbar binding alone.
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
            // The value 2 is nonzero, which makes hasPendingBindings report true until
            // executeBindings runs.
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and zeroed in one locked step, so an invalidateAll that comes
            // later leaves a new nonzero value and causes another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Reports any variable id as accepted without keeping the value anywhere.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
