/*
 * Binds a layout of five SeekBar widgets under a LinearLayout root, extending SeekBarsBaseBinding.
 * The id table gives each bar a slot, mapBindings fills a six-slot array, and the private
 * constructor hands the slots to the base in its parameter order. With no variables or observed
 * fields, the only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class SeekBarsBinding extends com.telteren.bookingnormal.databinding.SeekBarsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        // Slots run opposite to the id names: seekBarFive is 1 and seekBarOne is 5, with Four,
        // Three and Two at 2, 3 and 4.
        viewIds.put(com.telteren.bookingnormal.R.id.seekBarFive, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.seekBarFour, 2);
        viewIds.put(com.telteren.bookingnormal.R.id.seekBarOne, 5);
        viewIds.put(com.telteren.bookingnormal.R.id.seekBarThree, 3);
        viewIds.put(com.telteren.bookingnormal.R.id.seekBarTwo, 4);
    }

    private long dirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout rootLayout;
    
public SeekBarsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }private SeekBarsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slots 1, 2, 5, 3 and 4 in that order, that is seekBarFive,
        // seekBarFour, seekBarOne, seekBarThree and seekBarTwo, so the table and this list must
        // change together.
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[1]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.SeekBar) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
