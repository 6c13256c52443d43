/*
 * Binding for the rental drop-off screen, built on the trip-card base. It maps 23 slots: root
 * FrameLayout 0, included map binding 1 and tagged views 2 to 22. Twenty-one of these go to the
 * base by position, and the map binding is kept here as a private contained child. Invalidating,
 * executing and checking for pending work all pass on to the map binding after this binding's own
 * dirty flag.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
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

public class RentalDropOffBinding extends TripCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * This child binding is held here rather than in the base, so only this class invalidates and
     * executes it.
     */
    private final AbstractMapBinding layoutMap;
    private final FrameLayout mainLayout;
    /**
     * Starts at -1 (all bits set), so work is pending before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 0, the root, includes map_layout, and its binding lands in slot 1. There are 23
        // slots in total.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(
                0,
                new String[]{"map_layout"},
                new int[]{1},
                new int[]{R.layout.map_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cvDropOffLocation, 2);
        sViewsWithIds.put(R.id.tvDropOffLocation, 3);
        // ivToll takes slot 4. The constructor casts that view to CardView and passes it as the
        // base's cvToll, so the layout view with this id must be a CardView or the cast fails.
        sViewsWithIds.put(R.id.ivToll, 4);
        sViewsWithIds.put(R.id.cvNavigate, 5);
        sViewsWithIds.put(R.id.tvNavigate, 6);
        sViewsWithIds.put(R.id.llTripInfo, 7);
        sViewsWithIds.put(R.id.ivDownArrow, 8);
        sViewsWithIds.put(R.id.llSOS, 9);
        sViewsWithIds.put(R.id.tvTimeAway, 10);
        sViewsWithIds.put(R.id.ivUserImage, 11);
        sViewsWithIds.put(R.id.tvDistance, 12);
        sViewsWithIds.put(R.id.tvName, 13);
        sViewsWithIds.put(R.id.ivCall, 14);
        sViewsWithIds.put(R.id.llBottom, 15);
        sViewsWithIds.put(R.id.viewLineMoreOptions, 16);
        sViewsWithIds.put(R.id.llMoreOptions, 17);
        sViewsWithIds.put(R.id.llNotes, 18);
        sViewsWithIds.put(R.id.tvNotes, 19);
        sViewsWithIds.put(R.id.tvChat, 20);
        sViewsWithIds.put(R.id.tvMessage, 21);
        sViewsWithIds.put(R.id.btnCompleteTrip, 22);
    }

    public RentalDropOffBinding(DataBindingComponent bindingComponent, View root) {
        // The slot count 23 must cover the highest slot, 22 (btnCompleteTrip), or that lookup
        // falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private RentalDropOffBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base's parameter order. For example, 22 goes to btnCompleteTrip,
        // 2 to cvDropOffLocation, 5 to cvNavigate, 14 to ivCall, 8 to ivDownArrow and 4 to cvToll,
        // and the rest follow the same way down to 16 for viewLineMoreOptions. Many neighbours
        // share a type, so a misordering compiles without error.
        super(bindingComponent, root, 0,
                (CustomTextView) bindings[22],
                (CardView) bindings[2],
                (CardView) bindings[5],
                (ImageView) bindings[14],
                (AppCompatImageView) bindings[8],
                (CardView) bindings[4],
                (ImageView) bindings[11],
                (LinearLayout) bindings[15],
                (LinearLayout) bindings[17],
                (LinearLayout) bindings[18],
                (LinearLayout) bindings[9],
                (LinearLayout) bindings[7],
                (CustomTextView) bindings[20],
                (CustomTextView) bindings[12],
                (CustomTextView) bindings[3],
                (CustomTextView) bindings[21],
                (CustomTextView) bindings[13],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[19],
                (CustomTextView) bindings[10],
                (View) bindings[16]
        );
        this.layoutMap = (AbstractMapBinding) bindings[1];
        // Registers the map binding as a child, so its rebinds are tied to this binding.
        setContainedBinding(this.layoutMap);
        // The root here is a FrameLayout, unlike the LinearLayout roots of the other screens; the
        // cast depends on that.
        this.mainLayout = (FrameLayout) bindings[0];
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Own flags are cleared first, then the map child runs whatever bindings it has pending.
        executeBindingsOn(layoutMap);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding as pending. Invalidating the map child as well
            // forces it to refresh too.
            mDirtyFlags = 1L;
        }
        layoutMap.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        // The parent stays pending while the map child still has work.
        if (layoutMap.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared; any id gets true and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
