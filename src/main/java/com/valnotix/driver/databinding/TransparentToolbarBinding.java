package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * The layout has no variables. One dirty bit marks that a rebind is pending, and b only clears it.
 */
public class TransparentToolbarBinding extends TransparentToolbarBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = null;
    private long mDirtyFlags = -1L;

    public TransparentToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // Collects one view slot with no includes and no id table, so bindings[0] is the toolbar
        // itself.
        this(bindingComponent, root, a(bindingComponent, root, 1, includes, viewIds));
    }
    private TransparentToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.Toolbar) bindings[0]
        );
        // The tag is cleared once the binding exists, so the view is not resolved a second time.
        this.toolbar.setTag(null);
        a(root);
        c();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void c() {
        synchronized (this) {
            // Bit 1 is the only flag. Setting it and calling f schedules a rebind.
            mDirtyFlags = 1L;
        }
        f();
    }
    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
