/*
 * Builds the contact form binding from an inflated view tree. The public constructor has
 * mapBindings fill a six-slot array from the static include and id tables, and the private one
 * casts each slot into the fields of ContactFormBaseBinding. Slot 0 is the root layout, slot 1 the
 * included toolbar binding, and slots 2 to 5 the views found by id. invalidateAll,
 * hasPendingBindings and executeBindings share one dirty-flag word guarded by this object's lock,
 * and each also forwards to the toolbar binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class ContactFormBinding extends ContactFormBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The toolbar layout is included inside the view at slot 0, and its binding is stored at
        // slot 1 of the mapped array.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{com.telteren.bookingnormal.R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to an array slot, and the casts in the private constructor depend on these
        // numbers, so changing one means changing the matching index there.
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvSubject, 2);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tilMessage, 3);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.etMessage, 4);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.btnSubmit, 5);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * Any non-zero value means a rebind is pending; the constructor's call to invalidateAll
     * replaces the initial -1 with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ContactFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContactFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CustomButton) bindings[5]
            , (CustomEditText) bindings[4]
            , (AbstractCardToolbarBinding) bindings[1]
            , (TextInputLayout) bindings[3]
            , (CustomTextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, so an invalidation from another
        // thread cannot slip in between the read and the reset and be lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
