/*
 * Builds a DetailsScreenBindingBase from an inflated layout whose root is a CardView. mapBindings
 * fills twelve slots: the root at 0 and eleven views placed by resource id. The private
 * constructor casts them in the order the base constructor expects. The binding keeps only the
 * root CardView itself. A synchronized dirtyFlags drives the pass: invalidateAll sets bit 0 and
 * requests a rebind, executeBindings zeroes it, and hasPendingBindings reports it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telteren.core.widget.CustomTextView;

public class RowProgramItemBindingImpl extends DetailsScreenBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public RowProgramItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Twelve slots: the root at 0 and ids at 1 to 11.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private RowProgramItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base's parameter order, not slot order. The first four are
        // RelativeLayouts from slots 1, 2 and 5 around a LinearLayout from slot 7, followed by
        // text views from slots 4, 9, 10, 8, 6, 11 and 3. Moving an id's slot in the static block
        // means updating the matching cast here.
        super(bindingComponent, view, 0
                , (RelativeLayout) bindings[1]
                , (LinearLayout) bindings[7]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[4]
                , (com.telteren.core.widget.CustomTextView) bindings[9]
                , (com.telteren.core.widget.CustomTextView) bindings[10]
                , (com.telteren.core.widget.CustomTextView) bindings[8]
                , (com.telteren.core.widget.CustomTextView) bindings[6]
                , (com.telteren.core.widget.CustomTextView) bindings[11]
                , (com.telteren.core.widget.CustomTextView) bindings[3]
        );
        // The root CardView is kept in this class rather than passed to the base; its mapping tag
        // is cleared once the slots are filled.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        // No include in this layout, so there is no include table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relMain, 1);
        sViewsWithIds.put(R.id.row_program_item_relHeader, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvDescription, 4);
        sViewsWithIds.put(R.id.row_program_item_relType, 5);
        sViewsWithIds.put(R.id.tvPrice, 6);
        sViewsWithIds.put(R.id.row_program_item_linBody, 7);
        sViewsWithIds.put(R.id.tvNoOfRides, 8);
        sViewsWithIds.put(R.id.tvDuration, 9);
        sViewsWithIds.put(R.id.tvExtraRidesMessage, 10);
        sViewsWithIds.put(R.id.tvSelected, 11);
    }

    // fields
    private long dirtyFlags = -1L;
    private final CardView cardView;


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 sets the single pending bit, replacing the initial -1 when the constructor
            // calls this.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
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
        // The local field count is 0, so no observed field can change.
        return false;
    }
}
