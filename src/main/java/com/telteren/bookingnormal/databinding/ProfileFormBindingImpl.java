/*
 * Builds the profile form binding from an inflated view tree. mapBindings fills 14 slots from the
 * toolbar include table and the id table, and the private constructor casts each slot into the
 * matching base field. The dirty flag, guarded by this object's lock, is set by invalidateAll and
 * cleared by executeBindings, which then runs the toolbar's pending bindings. hasPendingBindings
 * checks that flag and then asks the toolbar.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextInputLayout;

public class ProfileFormBindingImpl extends ProfileFormBinding {

    /**
     * 14 slots = root (0) + toolbar include (1) + twelve views with ids (2 to 13).
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(14);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included inside slot 0, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlUserImage, 2);
        sViewsWithIds.put(R.id.ivUserImage, 3);
        sViewsWithIds.put(R.id.tilFirstName, 4);
        sViewsWithIds.put(R.id.etFirstName, 5);
        sViewsWithIds.put(R.id.tilLastName, 6);
        sViewsWithIds.put(R.id.etLastName, 7);
        sViewsWithIds.put(R.id.tilEmail, 8);
        sViewsWithIds.put(R.id.etEmail, 9);
        sViewsWithIds.put(R.id.tvCode, 10);
        sViewsWithIds.put(R.id.tilPhone, 11);
        sViewsWithIds.put(R.id.etPhone, 12);
        sViewsWithIds.put(R.id.btnDone, 13);
    }

    // views
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so a binding is pending from creation; every access is under
     * synchronized (this).
     */
    private long mDirtyFlags = -1L;

    public ProfileFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProfileFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order: for example, slot 9 (etEmail) becomes
        // emailEdit and slot 8 (tilEmail) becomes emailLayout, cast to CustomTextInputLayout. A
        // cast that does not match the layout's view type throws ClassCastException.
        super(bindingComponent, root, 1
                , (CustomButton) bindings[13]
                , (CustomEditText) bindings[9]
                , (CustomEditText) bindings[5]
                , (CustomEditText) bindings[7]
                , (CustomEditText) bindings[12]
                , (AbstractCardToolbarBinding) bindings[1]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (CustomTextInputLayout) bindings[8]
                , (TextInputLayout) bindings[4]
                , (TextInputLayout) bindings[6]
                , (TextInputLayout) bindings[11]
                , (TextView) bindings[10]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first pass also runs the toolbar's bindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero flag means pending; when it is zero, the toolbar binding decides.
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
            // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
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
            // later leaves a new nonzero value and schedules another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Reports any variable as accepted without storing it.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so a field change never triggers a rebind.
        return false;
    }
}
