/*
 * Builds a SplashBinding from an inflated splash layout whose FrameLayout root holds an ImageView
 * with id iv_Splash. Mapping uses a two-slot array, with the root at 0 and the image at 1, and the
 * private constructor casts slot 1 into the ivSplash field. A dirty-flag word under this object's
 * lock tracks pending work. invalidateAll sets it and requests a rebind, and executeBindings
 * clears it without touching any view.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class SplashBindingImpl extends SplashBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_Splash, 1);
    }

    private long mDirtyFlags = -1L;

    private final android.widget.FrameLayout rootLayout;

    /**
     * Two slots: one for the root and one for the single entry in the id table.
     */
    public SplashBindingImpl(DataBindingComponent bindingComponent, View root) { this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds)); }

    private SplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1]);

        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        // setRootTag links this binding to the root view. invalidateAll then marks it dirty so
        // that the first rebind is scheduled.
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

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
