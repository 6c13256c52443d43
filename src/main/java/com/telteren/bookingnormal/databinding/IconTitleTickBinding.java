/*
 * Binds a row of icon, title and tick inside a root RelativeLayout. mapBindings fills four slots.
 * The private constructor passes slot 1 (ivIcon) as icon, slot 3 (ivTick) as tick and slot 2
 * (tvTitle) as title, and keeps slot 0 as root. Binding passes set no values and only reset the
 * dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class IconTitleTickBinding extends IconTitleTickBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivIcon, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        // ivTick takes slot 3 but is passed second, as tick. Both image views are ImageView, so
        // exchanging slots 1 and 3 in the constructor would compile and swap icon and tick on
        // screen.
        sViewsWithIds.put(R.id.ivTick, 3);
    }
    // views
    private final android.widget.RelativeLayout root;

    public IconTitleTickBinding(DataBindingComponent bindingComponent, View root) {
        // The slot count 4 covers the root plus the three ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IconTitleTickBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            );
        this.root = (android.widget.RelativeLayout) bindings[0];
        // this.root is the RelativeLayout field, and the root passed on the next line is the View
        // parameter it shadows.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single full-refresh bit replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
