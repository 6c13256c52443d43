/*
 * Binds a layout whose root LinearLayout holds a description text and a date text. mapBindings
 * fills three slots. The private constructor passes slot 2 (tvDate) up as date and slot 1
 * (tvDescription) as description, and keeps slot 0 as root. Binding passes carry no values and
 * only clear the dirty flags.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;

public class DescriptionDateBinding extends DescriptionDateBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDescription, 1);
        // tvDate sits in slot 2 yet is passed first to the base constructor, because argument
        // order follows the base's parameters (date, description) rather than slot numbers.
        sViewsWithIds.put(R.id.tvDate, 2);
    }
    // views
    private final android.widget.LinearLayout root;

    public DescriptionDateBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is one more than the highest index registered above, so every slot fits in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DescriptionDateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telteren.core.widget.CustomTextView) bindings[2]
            , (com.telteren.core.widget.CustomTextView) bindings[1]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        // this.root is the LinearLayout field, while the bare root on the next line is the View
        // parameter of the same name.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
 
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks the whole layout stale.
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
            // Clearing under the lock makes hasPendingBindings return false until the next
            // invalidateAll.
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
