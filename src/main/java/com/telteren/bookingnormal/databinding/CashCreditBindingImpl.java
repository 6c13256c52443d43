/*
 * Binds a layout with a LinearLayout root and two text views. The static table maps each view id
 * to a slot, mapBindings fills a three-slot array from the view tree, and the private constructor
 * hands slots 1 and 2 to the base class. There are no variables or observed fields, so the only
 * state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class CashCreditBindingImpl extends com.telteren.bookingnormal.databinding.CashCreditBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Id-to-slot table read by mapBindings; slot 0 is kept for the root, so the ids start at 1.
     */
    private static final android.util.SparseIntArray viewIds;

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1; any nonzero
     * value means a rebind is pending.
     */
    private long dirtyFlags = -1L;

    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.tvCash, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.tvCredit, 2);

    }
    // views
    private final android.widget.LinearLayout rootLayout;
    
public CashCreditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));

    }

    private CashCreditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[2]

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
