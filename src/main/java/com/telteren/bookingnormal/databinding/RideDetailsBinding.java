/*
 * Builds the ride details binding from an inflated view tree. mapBindings fills a ten-slot array:
 * slot 0 is the root layout, slot 1 a frame holding the included map layout, slot 2 that layout's
 * binding, and slots 3 to 9 the views found by id. The private constructor passes the id slots to
 * RideDetailsBaseBinding and keeps the root, the map frame and the map binding for itself.
 * invalidateAll, hasPendingBindings and executeBindings share a lock-guarded dirty-flag word, and
 * each forwards to the map binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomTextView;

public class RideDetailsBinding extends RideDetailsBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The map layout is included inside the frame at slot 1, not the root, and its binding is
        // stored at slot 2.
        sIncludes.setIncludes(1, new String[]{"map_layout"}, new int[]{2}, new int[]{com.telteren.bookingnormal.R.layout.map_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linCancelRide, 3);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.llNewRequest, 4);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTripDateTime, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.llNotes, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvNotes, 7);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvPickupAddress, 8);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.pbProgress, 9);
    }
    // views
    private final LinearLayout rootLayout;
    private final FrameLayout mapContainer;
    private final AbstractMapBinding mapLayout;

    private long mDirtyFlags = -1L;

    public RideDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RideDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 is passed here, where the other screens with an include pass 1.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[6]
            , (ProgressBar) bindings[9]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[8]
            , (CustomTextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mapContainer = (FrameLayout) bindings[1];
        this.mapContainer.setTag(null);
        this.mapLayout = (AbstractMapBinding) bindings[2];
        // The child binding is registered by this class itself, because the base class has no map
        // field.
        setContainedBinding(this.mapLayout);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(mapLayout);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With a local field count of 0, this binding marks itself dirty with 0x1, while
                // the screens that pass 1 use 0x2; either way, hasPendingBindings only tests for
                // non-zero.
                mDirtyFlags = 0x1L;
        }
        mapLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mapLayout.hasPendingBindings()) {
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
