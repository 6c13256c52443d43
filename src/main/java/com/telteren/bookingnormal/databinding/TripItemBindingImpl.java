/*
 * Builds a TripItemBinding from an inflated row. mapBindings fills eight slots, with a
 * LinearLayout root at 0 and seven views by id, and the private constructor casts them into the
 * base fields. One synchronized flag tracks pending work: invalidateAll sets it and requests a
 * rebind, executeBindings zeroes it, and hasPendingBindings reads it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class TripItemBindingImpl extends TripItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public TripItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Eight slots: the root plus the seven ids below.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private TripItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Order follows the base constructor, not slot order: ivType is slot 1, tvAmount slot 7,
        // tvDate slot 3, tvDescription slot 5, tvStatus slot 6, tvTitle slot 2 and tvTripId slot
        // 4.
        super(bindingComponent, view, 0
                , (ImageView) bindings[1]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[4]
        );
        // The root in slot 0 must be a LinearLayout for this cast to succeed; its mapping tag is
        // cleared next.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivType, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvDate, 3);
        sViewsWithIds.put(R.id.tvTripId, 4);
        sViewsWithIds.put(R.id.tvDescription, 5);
        sViewsWithIds.put(R.id.tvStatus, 6);
        sViewsWithIds.put(R.id.tvAmount, 7);
    }

    // fields
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;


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
            // Value 1 sets the single pending bit, overwriting the initial -1 during construction.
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
        // The local field count is 0, so no observed field can report a change.
        return false;
    }
}
