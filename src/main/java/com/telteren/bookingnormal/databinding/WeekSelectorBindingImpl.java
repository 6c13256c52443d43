/*
 * Builds a week selector binding over a LinearLayout root. The static table assigns slots 1 to 11
 * to view ids, mapBindings fills a twelve-slot array while walking the tree, and the private
 * constructor casts each slot into the base parameter whose id maps to it. There are no variables
 * or observed fields, so executeBindings only clears the dirty flag that invalidateAll set;
 * hasPendingBindings reports whether that flag is still nonzero.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class WeekSelectorBindingImpl extends com.telteren.bookingnormal.databinding.WeekSelectorBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    private long dirtyFlags = -1L;

    static {
        viewIds = new android.util.SparseIntArray();
        // Slot numbers differ from field order: spinnerWeeks is slot 1 though it is the sixth
        // field, and ivWeekNext, the first field, is slot 5.
        viewIds.put(com.telteren.bookingnormal.R.id.spinnerWeeks, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.ivWeekPrev, 2);
        viewIds.put(com.telteren.bookingnormal.R.id.tvWeek, 3);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotal, 4);
        viewIds.put(com.telteren.bookingnormal.R.id.ivWeekNext, 5);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotalTrips, 6);
        viewIds.put(com.telteren.bookingnormal.R.id.linLeft, 7);
        viewIds.put(com.telteren.bookingnormal.R.id.tvOnlineTime, 8);
        viewIds.put(com.telteren.bookingnormal.R.id.linMiddle, 9);
        viewIds.put(com.telteren.bookingnormal.R.id.tvTotalCashCollected, 10);
        viewIds.put(com.telteren.bookingnormal.R.id.recycler, 11);

    }
    // views
    private final android.widget.LinearLayout rootLayout;
    
public WeekSelectorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: slot 0 for the root and slots 1 to 11 for the table's ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIds));

    }

    private WeekSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes trace back through the table: ivWeekNext takes 5, ivWeekPrev 2, linLeft 7,
        // linMiddle 9, recycler 11 and spinnerWeeks 1, then the text views tvOnlineTime, tvTotal,
        // tvTotalCashCollected, tvTotalTrips and tvWeek take 8, 4, 10, 6 and 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[11]
            , (android.support.v7.widget.AppCompatSpinner) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[8]
            , (com.telteren.core.widget.CustomTextView) bindings[4]
            , (com.telteren.core.widget.CustomTextView) bindings[10]
            , (com.telteren.core.widget.CustomTextView) bindings[6]
            , (com.telteren.core.widget.CustomTextView) bindings[3]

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
        // Copies and zeroes the flag under the same lock invalidateAll takes, so an invalidate
        // cannot slip in between the read and the reset and be lost.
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
