/*
 * Builds the ride request binding from an inflated view tree that has no included layouts.
 * mapBindings fills an eight-slot array with the root layout at slot 0 and the seven id-tagged
 * views at slots 1 to 7, and the private constructor hands those views to RideRequestBaseBinding.
 * With no child binding to drive, invalidateAll only sets the lock-guarded dirty flag and requests
 * a rebind, hasPendingBindings only checks that flag, and executeBindings only clears it.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;
import com.telteren.core.widget.circleprogress.CircleProgressView;

public class RideRequestBinding extends RideRequestBaseBinding {

    /**
     * A null include table tells mapBindings that this layout has no included bindings, so every
     * slot holds a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linCancelRide, 1);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTitle, 2);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTimeCounter, 3);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.circleProgressBar, 4);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTripDateTime, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvPickupAddress, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.btnAcceptRequest, 7);
    }
    // views
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public RideRequestBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at slot 0 plus the seven ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RideRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomButton) bindings[7]
            , (CircleProgressView) bindings[4]
            , (AppCompatImageView) bindings[1]
            , (CustomTextView) bindings[2]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[6]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        // Clearing the flags is all a bind does here, since no binding expressions or child
        // bindings are attached.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // With no included binding, the pending state depends only on this object's own flags.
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
