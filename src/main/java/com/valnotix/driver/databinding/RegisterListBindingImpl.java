/*
 * Builds a RegisterListBinding from an inflated layout that includes a toolbar layout, and keeps
 * the pending state of both bindings together. Mapping fills six slots: the root at 0, the
 * included toolbar binding at 1, and four id-tagged views at 2 to 5. invalidateAll flags this
 * binding and the toolbar and requests a rebind. hasPendingBindings reports true if either binding
 * has work, and executeBindings clears this binding's flags and then runs the toolbar's bindings.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;

public class RegisterListBindingImpl extends RegisterListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // Six matches the slot count passed to mapBindings. The include sits under the root at
        // slot 0, and its binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[]{"layout_app_toolbar"},
                new int[]{1},
                new int[]{R.layout.layout_app_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDescription, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.tvError, 4);
        sViewsWithIds.put(R.id.btnRegister, 5);
    }

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;


    public RegisterListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RegisterListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomButton) bindings[5]
                , (com.valnotix.driver.databinding.ToolbarTitleBase) bindings[1]
                , (android.support.v7.widget.RecyclerView) bindings[3]
                , (com.telteren.core.widget.CustomTextView) bindings[2]
                , (com.telteren.core.widget.CustomTextView) bindings[4]);

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This binding has no work of its own, so running the child after clearing the flags
        // brings the toolbar's views up to date in the same pass.
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }

        this.toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarInclude.hasPendingBindings()) {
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
