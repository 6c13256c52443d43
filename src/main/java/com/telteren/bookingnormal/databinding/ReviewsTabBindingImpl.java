/*
 * Binds a layout with a RelativeLayout root, a RecyclerView and an error text view. The id table
 * places recycler in slot 1 and tvError in slot 2, mapBindings fills a three-slot array, and the
 * private constructor passes both views to the base. With no variables or observed fields, the
 * only state is a dirty flag; hasPendingBindings reports it until executeBindings clears it.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class ReviewsTabBindingImpl extends com.telteren.bookingnormal.databinding.ReviewsTabBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds;

    /**
     * -1 sets every bit, so the binding reads as pending from creation; the constructor then sets
     * it to 0x1.
     */
    private long dirtyFlags = -1L;

    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.recycler, 1);
        viewIds.put(com.telteren.bookingnormal.R.id.tvError, 2);

    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    
public ReviewsTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));

    }

    private ReviewsTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[2]

            );
        // The root sits in slot 0 and has no field in the base, so it is kept here after its plain
        // tag is cleared.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
