/*
 * Ties the refer screen's views to the fields of ReferBindingBase. mapBindings fills a 5-slot
 * array: the root LinearLayout in slot 0 includes the toolbar layout, whose binding goes to slot
 * 1, and the message text, code text and share view sit in slots 2 to 4. invalidateAll,
 * hasPendingBindings and executeBindings work on the lock-guarded mDirtyFlags and also forward to
 * toolbarLayout.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class ReferBinding extends ReferBindingBase {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        // The view at slot 0 is both the root and the include's parent, so the toolbar binding
        // takes slot 1 and the ids start at 2.
        includes = new ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{ R.layout.layout_toolbar_with_elevation });
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.tvReferMessage, 2);
        viewsWithIds.put( R.id.tvReferCode, 3);
        viewsWithIds.put( R.id.btnShare, 4);
    }

    public ReferBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ReferBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ReferBindingBase's parameter order, which is alphabetical by field
        // rather than by slot, so btnShare from slot 4 comes first.
        super(bindingComponent, root, 1
            , (CustomTextView) bindings[4]
            , (AbstractCardToolbarBinding) bindings[1]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        executeBindingsOn(toolbarLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x02L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar's pending state counts as this screen's.
        if (toolbarLayout.hasPendingBindings()) {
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
