/*
 * Builds a fare breakdown binding from an inflated view tree. The static table ties each view id
 * to an array slot, mapBindings fills the slots while walking the tree, and the private
 * constructor casts them into the base class's fields. Slot numbers follow the table rather than
 * the base constructor's parameter order, so the constructor reorders them. After construction the
 * only state is a dirty flag, which executeBindings clears without setting any view content, since
 * there are no variables.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Maps twelve fare views from slots 1 to 12 under a LinearLayout root.
 */
public class FareBreakdownBindingImpl extends com.telteren.bookingnormal.databinding.FareBreakdownBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    /**
     * Starts at -1 so the binding counts as pending even before invalidateAll narrows the value to
     * 0x1.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot numbers differ from field order: tvFare is slot 1, while relSurge, the base's first
        // field, is slot 5.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.tvFare, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.tvHypeFee, 2);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTax, 3);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTollsAmount, 4);
        viewIds.put(com.telteren.bookingnormal.R.id.relSurge, 5);
        viewIds.put(com.telteren.bookingnormal.R.id.tvSurge, 6);
        viewIds.put(com.telteren.bookingnormal.R.id.tvDiscount, 7);
        viewIds.put(com.telteren.bookingnormal.R.id.tvCancellationFare, 8);
        viewIds.put(com.telteren.bookingnormal.R.id.tvCancellationFee, 9);
        viewIds.put(com.telteren.bookingnormal.R.id.tvDriverTip, 10);
        viewIds.put(com.telteren.bookingnormal.R.id.tvAdditionalCharges, 11);
        viewIds.put(com.telteren.bookingnormal.R.id.tvBonusAmount, 12);

    }
    // views
    private final android.widget.LinearLayout rootLayout;
    
public FareBreakdownBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 13 is the root plus twelve mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewIds));

    }

    /**
     * Each cast takes the slot whose id matches the base parameter in that position. For example,
     * the third parameter, tvFare, takes bindings[1] because R.id.tvFare maps to 1, and the first,
     * relSurge, takes bindings[5]. Changing a slot number in the table requires changing the
     * matching index here.
     */
    private FareBreakdownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (com.telteren.core.widget.CustomTextView) bindings[7]
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            , (com.telteren.core.widget.CustomTextView) bindings[6]
            , (com.telteren.core.widget.CustomTextView) bindings[3]
            , (com.telteren.core.widget.CustomTextView) bindings[4]
            , (com.telteren.core.widget.CustomTextView) bindings[8]
            , (com.telteren.core.widget.CustomTextView) bindings[9]
            , (com.telteren.core.widget.CustomTextView) bindings[10]
            , (com.telteren.core.widget.CustomTextView) bindings[11]
            , (com.telteren.core.widget.CustomTextView) bindings[12]

            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root in slot 0 has no field in the base, so it is kept here; its plain tag is
        // cleared before setRootTag stores this binding on it.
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
