/*
 * Builds the list-with-summary binding from an inflated view tree. mapBindings fills 9 slots from
 * the toolbar include table and the id table, and the private constructor casts them into the base
 * fields. The dirty flag, guarded by this object's lock, is set by invalidateAll and cleared by
 * executeBindings, which then runs the toolbar's pending bindings.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class RecyclerToolbarBindingImpl extends RecyclerToolbarBinding {

    /**
     * 9 slots = root (0) + toolbar include (1) + seven views with ids (2 to 8).
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included inside slot 0, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvOnlineTime, 2);
        sViewsWithIds.put(R.id.linLeft, 3);
        sViewsWithIds.put(R.id.tvTotalTrips, 4);
        sViewsWithIds.put(R.id.viewHolder, 5);
        sViewsWithIds.put(R.id.linRight, 6);
        sViewsWithIds.put(R.id.tvTotalCancelledTrips, 7);
        sViewsWithIds.put(R.id.recycler, 8);
    }

    // views
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so a binding is pending from creation.
     */
    private long mDirtyFlags = -1L;

    public RecyclerToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RecyclerToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order: slot 7 (tvTotalCancelledTrips) becomes
        // cancelledTripsText and slot 4 (tvTotalTrips) becomes totalTripsText. Each cast has to
        // match the layout's view type or construction throws ClassCastException.
        super(bindingComponent, root, 1
                , (AbstractCardToolbarBinding) bindings[1]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[6]
                , (RecyclerView) bindings[8]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[4]
                , (View) bindings[5]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // A nonzero flag, or pending work in the toolbar, means a rebind is due.
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and zeroed in one locked step, so an invalidateAll that comes
            // later sets them again.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable as accepted without storing it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so a field change never triggers a rebind.
        return false;
    }
}
