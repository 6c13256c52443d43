/*
 * Binds a layout whose root LinearLayout holds one checkbox. The public constructor has
 * mapBindings collect the views into a two-slot array. The private one passes slot 1 to the base
 * class as checkbox and keeps slot 0 as wrapper. Nothing is observed, so each binding pass only
 * resets the dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class CheckboxItemBinding extends CheckboxItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is what the private constructor casts to AppCompatCheckBox, and it must stay
        // below the slot count 2 given to mapBindings.
        sViewsWithIds.put(R.id.checkbox, 1);
    }
    // views
    private final android.widget.LinearLayout wrapper;

    public CheckboxItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the array: slot 0 is the root view and slot 1 is the checkbox found
        // by its id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CheckboxItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatCheckBox) bindings[1]
            );
        this.wrapper = (android.widget.LinearLayout) bindings[0];
        this.wrapper.setTag(null);
        // Attaches this binding to the root view so it can be found from the view later;
        // invalidateAll then queues the first pass.
        setRootTag(root);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with every bit set and is narrowed here to the one full-refresh
                // bit, which hasPendingBindings reports until executeBindings clears it.
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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
