/*
 * Builds a RatingItemBinding from an inflated view tree. mapBindings fills five slots, with a
 * RelativeLayout root at 0 and four views placed by id, and the private constructor casts them
 * into the base fields. A single synchronized flag tracks pending work: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reads it.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.telteren.core.widget.CustomTextView;

public class RatingItemBindingImpl extends RatingItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public RatingItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Five slots: the root plus the four ids in sViewsWithIds.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private RatingItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Order follows the base constructor, not slot order: ratings is slot 1, tvComment slot 4,
        // tvDateTime slot 3 and tvRating slot 2.
        super(bindingComponent, view, 0
                , (AppCompatRatingBar) bindings[1]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[2]
        );
        // The root in slot 0 must be a RelativeLayout for this cast to succeed.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ratings, 1);
        sViewsWithIds.put(R.id.tvRating, 2);
        sViewsWithIds.put(R.id.tvDateTime, 3);
        sViewsWithIds.put(R.id.tvComment, 4);
    }

    // fields
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;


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
            // Value 1 marks the one pending bit; the constructor's call overwrites the initial -1.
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
        return false;
    }
}
