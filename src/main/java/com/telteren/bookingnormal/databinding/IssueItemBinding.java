/*
 * Binds an issue row: a root LinearLayout with an issue text and a done image. mapBindings fills
 * three slots. The private constructor passes slot 2 (ivDone) as done and slot 1 (tvIssue) as
 * issue, and keeps slot 0 as wrapper. There is nothing to observe, so each pass only clears the
 * dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class IssueItemBinding extends IssueItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvIssue, 1);
        // Slot 2 is the highest index, which is why mapBindings is asked for three slots.
        sViewsWithIds.put(R.id.ivDone, 2);
    }
    // views
    private final android.widget.LinearLayout wrapper;

    public IssueItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IssueItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order (done, then issue), so slot 2 comes before
        // slot 1 here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            );
        this.wrapper = (android.widget.LinearLayout) bindings[0];
        this.wrapper.setTag(null);
        setRootTag(root);
        // Runs last, so the first scheduled pass sees the fully built binding.
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Reset under the lock, so a concurrent invalidateAll either lands before the pass or
            // leaves its bit set for the next one.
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
