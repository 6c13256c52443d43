/*
 * Builds a report summary binding over a LinearLayout root. The static table assigns slots 1 to 8
 * to view ids, mapBindings fills a nine-slot array from the view tree, and the private constructor
 * reorders those slots into the base's parameter order. There are no variables or observed fields,
 * so the only runtime state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class ReportSummaryBindingImpl extends com.telteren.bookingnormal.databinding.ReportSummaryBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    private long dirtyFlags = -1L;

    static {
        // Slot numbers do not follow field order; for example, recycler, third in the base, is
        // slot 8.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.tvDate, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotal, 2);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotalTrips, 3);
        viewIds.put(com.telteren.bookingnormal.R.id.linLeft, 4);
        viewIds.put(com.telteren.bookingnormal.R.id.tvOnlineTime, 5);
        viewIds.put(com.telteren.bookingnormal.R.id.linMiddle, 6);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotalCashCollected, 7);
        viewIds.put(com.telteren.bookingnormal.R.id.recycler, 8);

    }
    // views
    private final android.widget.LinearLayout rootLayout;
    
public ReportSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root in slot 0 plus the eight ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));

    }

    private ReportSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index is the slot the table gives to the id of the matching parameter: linLeft 4,
        // linMiddle 6, recycler 8, tvDate 1, tvOnlineTime 5, tvTotal 2, tvTotalCashCollected 7 and
        // tvTotalTrips 3.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[5]
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            , (com.telteren.core.widget.CustomTextView) bindings[7]
            , (com.telteren.core.widget.CustomTextView) bindings[3]

            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass runs, even though that pass has
        // no values to apply.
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
