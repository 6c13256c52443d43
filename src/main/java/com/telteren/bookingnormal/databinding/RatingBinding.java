/*
 * Ties the rating screen's views to the fields of RatingBindingBase. mapBindings fills a 10-slot
 * array: slot 0 is the root LinearLayout, which holds the included toolbar whose binding lands in
 * slot 1, and slots 2 to 9 hold the rating bar, circle progress view, recycler and text views
 * found by id. invalidateAll, executeBindings and hasPendingBindings share the lock-guarded
 * mDirtyFlags, and each also acts on toolbarLayout, so the toolbar is rebound whenever this screen
 * is.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.circleprogress.CircleProgressView;

public class RatingBinding extends RatingBindingBase {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes = new ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{ R.layout.layout_toolbar_with_elevation });
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.tvRatings, 2);
        viewsWithIds.put( R.id.ratings, 3);
        viewsWithIds.put( R.id.tvRatedTrips, 4);
        viewsWithIds.put( R.id.flCircle, 5);
        viewsWithIds.put( R.id.circleView, 6);
        viewsWithIds.put( R.id.tvTotalTrips, 7);
        // The recycler goes to slot 8 and the error text to slot 9; the private constructor reads
        // them back at those indexes, so an id moved here must be moved there too.
        viewsWithIds.put( R.id.recycler, 8);
        viewsWithIds.put( R.id.tvError, 9);
    }

    public RatingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private RatingBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is cast to LinearLayout below, so the layout root must be a LinearLayout or
        // the cast fails with a ClassCastException.
        super(bindingComponent, root, 1
            , (CircleProgressView) bindings[6]
            , (FrameLayout) bindings[5]
            , (AbstractCardToolbarBinding) bindings[1]
            , (AppCompatRatingBar) bindings[3]
            , (RecyclerView) bindings[8]
            , (CustomTextView) bindings[9]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[2]
            , (CustomTextView) bindings[7]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a concurrent invalidateAll either
        // lands before the swap and is consumed now, or lands after it and stays pending.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x02L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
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
