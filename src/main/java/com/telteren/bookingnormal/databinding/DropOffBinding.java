/*
 * Binds the drop-off screen's views into the fields of CardSummaryBinding and keeps the binding of
 * an included map layout for itself. mapBindings fills 23 slots from the include table and the id
 * table, and the private constructor casts 21 of them into the base constructor's arguments.
 * Unlike the toolbar screens, it passes no local fields, and the map binding, not the toolbar, is
 * the child that is invalidated, checked and executed alongside this one. A single dirty-flag
 * word, guarded by this object's lock, ties invalidateAll, hasPendingBindings and executeBindings
 * together.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

/**
 * A concrete class whose view fields come from CardSummaryBinding; it only adds the map binding
 * and the rebind bookkeeping.
 */
public class DropOffBinding extends CardSummaryBinding {

    /**
     * 23 slots = root (0) + map include (1) + 21 views with ids (2 to 22).
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(23);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The map layout is included inside slot 0, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"map_layout"},
                new int[]{1}, new int[]{R.layout.map_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cvDropOffLocation, 2);
        sViewsWithIds.put(R.id.tvDropOffLocation, 3);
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
    // views
    private final FrameLayout rootLayout;

    /**
     * Held privately because it is not passed to the base constructor, so this class links and
     * drives it itself.
     */
    private final AbstractMapBinding mapLayout;
    /**
     * Starts with every bit set, so a binding is pending from creation.
     */
    private long mDirtyFlags = -1L;

    public DropOffBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private DropOffBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count. The argument order differs from slot order: for
        // example, slot 22 (btnCompleteTrip) is passed first and slot 16 (viewLineMoreOptions)
        // last as a plain View. Each cast has to match the layout's view type, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[22]
                , (CardView) bindings[2]
                , (CardView) bindings[5]
                , (ImageView) bindings[14]
                , (AppCompatImageView) bindings[8]
                , (CardView) bindings[4]
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[7]
                , (CustomTextView) bindings[20]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[21]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[19]
                , (CustomTextView) bindings[10]
                , (View) bindings[16]
        );
        this.mapLayout = (AbstractMapBinding) bindings[1];
        // Links the map binding to this one as its container; it has to come after the mapLayout
        // assignment.
        setContainedBinding(this.mapLayout);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero flag, or pending work in the map binding, means a rebind is due.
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
    public void invalidateAll() {
        synchronized (this) {
            // 1L here, not the 2L used by the bindings that pass one local field; any nonzero
            // value keeps hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 1L;
        }
        mapLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and zeroed in one locked step, so an invalidateAll that comes
            // later leaves a new nonzero value.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(mapLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as accepted without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
