/*
 * Binds a screen whose root LinearLayout includes a toolbar layout and holds a RecyclerView and a
 * button. mapBindings fills four slots and creates the toolbar's own binding in slot 1 from the
 * include table. The private constructor passes slots 3, 1 and 2 up as button, toolbar binding and
 * list. invalidateAll, hasPendingBindings and executeBindings each also act on the toolbar
 * binding, so the nested layout refreshes and reports together with this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class LanguageActivityBinding extends LanguageActivityBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 4 matches the slot count later given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Entry 0 places the include inside the root in slot 0. The view tagged layout_toolbar
        // gets its binding in slot 1, inflated from R.layout.layout_toolbar.
        sIncludes.setIncludes(0,
            new String[] {"layout_toolbar"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Plain views start at 2 because slot 1 is already taken by the included toolbar.
        sViewsWithIds.put(R.id.rvLanguage, 2);
        sViewsWithIds.put(R.id.btnContinue, 3);
    }
    // views
    private final android.widget.LinearLayout root;

    public LanguageActivityBinding(DataBindingComponent bindingComponent, View root_) {
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 4, sIncludes, sViewsWithIds));
    }
    private LanguageActivityBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // localFieldCount is 1 here, where every other layout in this package passes 0.
        super(bindingComponent, root_, 1
            , (com.telteren.core.widget.CustomButton) bindings[3]
            , (com.telteren.bookingnormal.databinding.AbstractToolbarTitleBinding) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses bit 0x2, one place above the bit the single local field would occupy.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the toolbar as well, so one call refreshes both layouts.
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
        // Pending work in the toolbar counts as pending here even when this binding's own flags
        // are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pass inside this one, so its views update in the same pass.
        executeBindingsOn(toolbar);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
