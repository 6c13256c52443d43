/*
 * Builds the contacts binding from an inflated view tree. mapBindings fills six slots using the
 * include table and the id table, and the private constructor casts them into the base fields. The
 * dirty flag, guarded by this object's lock, is set by invalidateAll and cleared by
 * executeBindings, which then runs the toolbar binding's pending work.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;

public class ContactsBindingImpl extends ContactsBinding {

    /**
     * Six slots = root (0) + toolbar include (1) + four views with ids (2 to 5).
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included inside slot 0, and its binding goes into slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"},
                new int[]{1}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llMain, 2);
        sViewsWithIds.put(R.id.llNoContact, 3);
        sViewsWithIds.put(R.id.rvContacts, 4);
        sViewsWithIds.put(R.id.btnAddContacts, 5);
    }

    // views
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so a binding is pending from creation.
     */
    private long mDirtyFlags = -1L;

    public ContactsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 holds the btnAddContacts view, which becomes doneButton; each cast has to match
        // the layout's view type or construction throws ClassCastException.
        super(bindingComponent, root, 1
                , (CustomButton) bindings[5]
                , (AbstractToolbarTitleBinding) bindings[1]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (RecyclerView) bindings[4]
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
            // A nonzero flag, or pending work in the toolbar, means a rebind is due.
            if (mDirtyFlags != 0) {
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
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step means a later invalidateAll sets
            // them again and schedules a new pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable as set without storing it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, a field change never causes a rebind.
        return false;
    }
}
