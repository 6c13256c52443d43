/*
 * Binds the new-request layout. A static table maps view ids to slots of the array that
 * mapBindings fills, and the private constructor casts those slots into the base class fields. One
 * included map layout sits inside a frame container. With no variables or observable fields, a
 * rebind only clears its dirty flags and forwards to the included map binding, and invalidateAll
 * and hasPendingBindings cover that nested binding as well.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomTextView;

public class NewRequestBinding extends NewRequestBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mainLayout;
    private final FrameLayout mapContainer;
    private final AbstractMapBinding mapLayoutBinding;
    private long mDirtyFlags;

    static {
        // Fifteen slots: 0 is the root layout, 1 the map container, 2 the included map binding,
        // and 3 to 14 the views in the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The map_layout include sits inside the view at slot 1 and its binding is stored at slot
        // 2, which is why slot 2 is later cast to AbstractMapBinding.
        sIncludes.setIncludes(1, new String[]{"map_layout"}, new int[]{2}, new int[]{R.layout.map_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linCancelRide, 3);
        sViewsWithIds.put(R.id.llNewRequest, 4);
        sViewsWithIds.put(R.id.tvTripType, 5);
        sViewsWithIds.put(R.id.tvRemainMinutes, 6);
        sViewsWithIds.put(R.id.tvRemainDistance, 7);
        sViewsWithIds.put(R.id.tvPickupAddress, 8);
        sViewsWithIds.put(R.id.llDropOffLocation, 9);
        sViewsWithIds.put(R.id.tvDropOffLocation, 10);
        sViewsWithIds.put(R.id.llNotes, 11);
        sViewsWithIds.put(R.id.tvNotes, 12);
        sViewsWithIds.put(R.id.tvServiceType, 13);
        sViewsWithIds.put(R.id.pbProgress, 14);
    }

    public NewRequestBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private NewRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over by role, not by index. For example, tvTripType was mapped to slot
        // 5 but is the last argument.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (LinearLayout) bindings[9], (LinearLayout) bindings[4], (LinearLayout) bindings[11], (ProgressBar) bindings[14], (CustomTextView) bindings[10], (CustomTextView) bindings[12], (CustomTextView) bindings[8], (CustomTextView) bindings[7], (CustomTextView) bindings[6], (CustomTextView) bindings[13], (CustomTextView) bindings[5]);
        // -1 sets every flag bit until invalidateAll below replaces it with a single bit.
        this.mDirtyFlags = -1;
        this.mainLayout = (LinearLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.mapContainer = (FrameLayout) bindings[1];
        this.mapContainer.setTag(null);
        this.mapLayoutBinding = (AbstractMapBinding) bindings[2];
        setContainedBinding(this.mapLayoutBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are read and zeroed under the lock, so a concurrent invalidateAll cannot
            // slip in between the read and the reset.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.mapLayoutBinding);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        this.mapLayoutBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the map include counts as pending here even when this binding's own
        // flags are zero.
        if (this.mapLayoutBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports true for any id while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }
}
