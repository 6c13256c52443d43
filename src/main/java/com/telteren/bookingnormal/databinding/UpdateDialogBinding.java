/*
 * Maps the update prompt's four text views by id into UpdateDialogBaseBinding's fields, with a
 * FrameLayout root in slot 0. The constructor runs mapBindings, casts the views and passes them
 * up, registers itself on the root and queues a first pass; having no variables, its passes only
 * clear the pending flag.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class UpdateDialogBinding extends UpdateDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.tvUpdateTitle, 1);
        sViewsWithIds
                .put(R.id.tvUpdateMsg, 2);
        sViewsWithIds
                .put(R.id.tvUpdateLater, 3);
        sViewsWithIds
                .put(R.id.tvUpdateNow, 4);
    }

    private long mDirtyFlags = -1L;
    // views
    private final FrameLayout rootLayout;

    public UpdateDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UpdateDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // All four casts are to CustomTextView, so only this order keeps the mapping right:
        // tvUpdateLater (3) to laterText, tvUpdateMsg (2) to messageText, tvUpdateNow (4) to
        // nowText and tvUpdateTitle (1) to titleText.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[1]
        );

        // The root must be a FrameLayout in this layout; any other top-level type makes this cast
        // throw ClassCastException.
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
