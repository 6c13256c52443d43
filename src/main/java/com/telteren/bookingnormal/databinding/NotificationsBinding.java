/*
 * Binds the notifications layout, whose root includes the toolbar layout. The static tables tell
 * mapBindings which slot each view or include lands in, and the private constructor casts those
 * slots into the base fields. With no variables or observed fields, executeBindings only clears
 * its flags and rebinds the toolbar include. invalidateAll and hasPendingBindings also reach into
 * that include.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class NotificationsBinding extends NotificationsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout root;
    private long mDirtyFlags;

    static {
        // Four slots: 0 is the root, 1 the toolbar include placed under slot 0, 2 the list and 3
        // the error text.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvNotifications, 2);
        sViewsWithIds.put(R.id.tvError, 3);
    }

    public NotificationsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NotificationsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows NotificationsBaseBinding's constructor: toolbar from slot 1,
        // list from slot 2, error text from slot 3.
        super(bindingComponent, root, 1, (AbstractCardToolbarBinding) bindings[1], (RecyclerView) bindings[2], (CustomTextView) bindings[3]);
        this.mDirtyFlags = -1;
        this.root = (LinearLayout) bindings[0];
        // Clears the tag on the root view at slot 0; setRootTag then tags the root passed in with
        // this binding.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings zeroes
            // it.
            this.mDirtyFlags = 2;
        }
        // Invalidating the include too means the next executeBindingsOn pass refreshes the toolbar
        // along with this binding.
        this.toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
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
