/*
 * Ties the trip info screen's views to the fields of TripInfoBindingBase and keeps the included
 * map layout's binding itself. mapBindings fills a 23-slot array: slot 0 is the root FrameLayout,
 * slot 1 a FrameLayout holding the map_layout include, whose binding lands in slot 2, and slots 3
 * to 22 hold the pickup card, trip and option rows and action views found by id. Pending state
 * combines the lock-guarded mDirtyFlags with the map binding's own state, and invalidateAll and
 * executeBindings forward to the map binding in the same way.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class TripInfoBinding extends TripInfoBindingBase {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final FrameLayout containerLayout;
    private final FrameLayout mapContainer;
    /**
     * Unlike the toolbar in the other screens, the map binding is stored here rather than in the
     * base class, so this class registers it as contained and forwards to it itself.
     */
    private final AbstractMapBinding mapLayout;

    static {
        includes = new ViewDataBinding.IncludedLayouts(23);
        // The map container in slot 1 holds the include; its binding goes to slot 2, ahead of
        // every view found by id.
        includes.setIncludes(1, new String[]{"map_layout"},
                new int[]{2}, new int[]{ R.layout.map_layout });
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.cvPickup, 3);
        viewsWithIds.put( R.id.tvPickupAddress, 4);
        viewsWithIds.put( R.id.tvNavigate, 5);
        viewsWithIds.put( R.id.llTripInfo, 6);
        viewsWithIds.put( R.id.ivDownArrow, 7);
        viewsWithIds.put( R.id.tvTimeAway, 8);
        viewsWithIds.put( R.id.ivUserImage, 9);
        viewsWithIds.put( R.id.tvDistance, 10);
        viewsWithIds.put( R.id.tvName, 11);
        viewsWithIds.put( R.id.ivCall, 12);
        viewsWithIds.put( R.id.llBottom, 13);
        viewsWithIds.put( R.id.viewLineMoreOptions, 14);
        viewsWithIds.put( R.id.llMoreOptions, 15);
        viewsWithIds.put( R.id.llNotes, 16);
        viewsWithIds.put( R.id.tvNotes, 17);
        viewsWithIds.put( R.id.tvChat, 18);
        viewsWithIds.put( R.id.tvMessage, 19);
        viewsWithIds.put( R.id.tvCancel, 20);
        viewsWithIds.put( R.id.tvArriveTimeNote, 21);
        viewsWithIds.put( R.id.btnStartTrip, 22);
    }

    public TripInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, includes, viewsWithIds));
    }
    private TripInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow TripInfoBindingBase's alphabetical parameter order, so slot 22
        // (btnStartTrip) comes first and slot 14 (the divider View) comes last.
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[22]
            , (CardView) bindings[3]
            , (ImageView) bindings[12]
            , (AppCompatImageView) bindings[7]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[6]
            , (CustomTextView) bindings[21]
            , (CustomTextView) bindings[20]
            , (CustomTextView) bindings[18]
            , (CustomTextView) bindings[10]
            , (CustomTextView) bindings[19]
            , (CustomTextView) bindings[11]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[17]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[8]
            , (View) bindings[14]
            );
        this.containerLayout = (FrameLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.mapContainer = (FrameLayout) bindings[1];
        this.mapContainer.setTag(null);
        // Takes the map binding that mapBindings built from the include table; the field must be
        // set before invalidateAll below calls mapLayout.invalidateAll().
        this.mapLayout = (AbstractMapBinding) bindings[2];
        // Makes the map binding a child of this one so its rebind requests are routed through
        // here.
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
                mDirtyFlags = 0x01L;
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
        // A pending map binding keeps the screen pending even after this binding's own flags are
        // cleared.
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
