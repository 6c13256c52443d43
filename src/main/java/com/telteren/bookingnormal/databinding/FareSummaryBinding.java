/*
 * Ties the fare summary screen's views to fields held by ToolbarBaseBinding. mapBindings fills a
 * 6-slot array: slot 0 is the root layout, slot 1 the included toolbar binding, and slots 2 to 5
 * the text views found by id. invalidateAll, hasPendingBindings and executeBindings keep the
 * lock-guarded dirty flags and the toolbarLayout binding in step.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class FareSummaryBinding extends ToolbarBaseBinding {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        // Unlike the card payment layout, the include sits directly in the root view at slot 0, so
        // its binding takes slot 1 and no separate container field is kept.
        includes = new ViewDataBinding.IncludedLayouts(6);
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{ R.layout.layout_toolbar_with_elevation });
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.tvFare, 2);
        viewsWithIds.put( R.id.tvCollectCash, 3);
        viewsWithIds.put( R.id.tvMoreDetails, 4);
        viewsWithIds.put( R.id.btnPaymentDone, 5);
    }

    public FareSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private FareSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CustomTextView) bindings[5]
            , (AbstractCardToolbarBinding) bindings[1]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[2]
            , (CustomTextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks this binding and the toolbar dirty and schedules the first rebind.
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
        // A pending toolbar makes the whole screen pending even when this binding's own flags are
        // 0.
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing; any variable id is answered with true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
