/*
 * Binding for a layout whose root is itself a Toolbar, with no child ids and no includes. The
 * constructor maps a single slot, passes it to TransparentToolbarBindingBase as toolbar and marks
 * the binding dirty. When another layout includes it, the containing binding invalidates and
 * executes it.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class TransparentToolbarBinding extends TransparentToolbarBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because no child view ids are mapped; the root is the only slot.
     */
    private static final SparseIntArray viewIds = null;
    private long mDirtyFlags = -1L;

    public TransparentToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // One slot, index 0, holding the root Toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));
    }
    private TransparentToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.Toolbar) bindings[0]
        );
        // The root is the Toolbar itself, so its tag is cleared after mapping, and setRootTag then
        // attaches this binding to it.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            // Only this binding's own flag is set before the rebind request, since it contains no
            // included binding.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are cleared under the lock and nothing else runs, because the layout has
            // no bound expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and returns true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
