/*
 * Builds a ChangePasswordBinding from an inflated view tree and drives its binding pass. The
 * public constructor has mapBindings walk the tree into a ten-slot array. That walk uses
 * sViewsWithIds to place views by resource id and sIncludes to place the included toolbar's
 * binding. The private constructor then casts the slots into the base fields. dirtyFlags, read and
 * written under synchronized(this), records pending work: invalidateAll sets it and requests a
 * rebind, executeBindings clears it and runs the toolbar's pass, and hasPendingBindings reports it
 * together with the toolbar's state.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class ChangePasswordBindingImpl extends ChangePasswordBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The slot count covers slot 0 for the root, slot 1 for the included toolbar and slots 2
        // to 9 for the eight views with ids, so it must grow whenever a higher slot index is added
        // below.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the local field count handed to ViewDataBinding. Arguments follow the base
        // constructor's order, not slot order: btnGo comes from slot 9 and etOldPassword from slot
        // 4, matching the puts in the static block.
        super(bindingComponent, view, 1
                , (CustomButton) bindings[9]
                , (CustomEditText) bindings[8]
                , (CustomEditText) bindings[6]
                , (CustomEditText) bindings[4]
                , (AbstractCardToolbarBinding) bindings[1]
                , (TextInputLayout) bindings[7]
                , (TextInputLayout) bindings[5]
                , (TextInputLayout) bindings[3]
                , (CustomTextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that marked the root for mapping, since the slot array is already filled.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Called last so the first binding pass, for this binding and the toolbar, is scheduled
        // only after every field is assigned.
        invalidateAll();
    }

    static {
        sIncludes = new IncludedLayouts(10);
        // Records that the view in slot 0, the root, contains one include, inflated from
        // layout_toolbar_with_elevation, whose binding is placed in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPasswordNotice, 2);
        sViewsWithIds.put(R.id.tilOldPassword, 3);
        sViewsWithIds.put(R.id.etOldPassword, 4);
        sViewsWithIds.put(R.id.tilNewPassword, 5);
        sViewsWithIds.put(R.id.etNewPassword, 6);
        sViewsWithIds.put(R.id.tilConfirmPassword, 7);
        sViewsWithIds.put(R.id.etConfirmPassword, 8);
        sViewsWithIds.put(R.id.btnGo, 9);
    }

    // fields
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the included toolbar's pending bindings inside this pass. Reading and zeroing the
        // flags under the lock above means an invalidateAll arriving between the two steps is not
        // lost.
        executeBindingsOn(layoutToolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 sets bit 1 only and replaces the field's initial -1, because the constructor
            // calls this method.
            dirtyFlags = 2L;
        }
        layoutToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included toolbar also counts as pending here, even when this
        // binding's own flags are zero.
        if (layoutToolbar.hasPendingBindings()) {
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
