/*
 * Binds a layout with a FrameLayout root holding two LinearLayout buttons. mapBindings fills a
 * three-slot array using the id table, and the private constructor casts slots 1 and 2 into the
 * base fields. There are no variables or observed fields, so after construction only the dirty
 * flag changes: invalidateAll sets it and executeBindings clears it.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class MapButtonsBindingImpl extends com.telteren.bookingnormal.databinding.MapButtonsBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    private long dirtyFlags = -1L;

    static {
        // The ids are R.id.tvGoogleMap and R.id.tvWaze, but they feed the fields googleMap and
        // waze. The views behind them must be LinearLayouts, or the casts in the constructor throw
        // ClassCastException.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.tvGoogleMap, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.tvWaze, 2);

    }
    // views
    private final android.widget.FrameLayout rootLayout;
    
public MapButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));

    }

    private MapButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]

            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root.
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
