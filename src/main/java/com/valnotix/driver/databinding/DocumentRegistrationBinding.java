/*
 * Binding for the vehicle document registration screen, with the elevated toolbar included in slot
 * 1, the RecyclerView in slot 2 and the button in slot 3 under a root in slot 0. The constructor
 * maps those 4 slots and hands them to DocumentRegistrationBindingBase. With no bound variables,
 * the dirty flags only record that a rebind is due, and each pass forwards to the included
 * toolbar.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.valnotix.driver.R;
import com.telteren.core.widget.CustomButton;

public class DocumentRegistrationBinding extends DocumentRegistrationBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Size 4 equals the slot count given to mapBindings: root, toolbar include, recycler and
        // button.
        includes = new ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(
                0
                , new String[]{"layout_app_toolbar_with_elevation"}
                , new int[]{1}
                , new int[]{R.layout.layout_app_toolbar_with_elevation});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.recycler, 2);
        viewIds.put(R.id.btnAddVehicle, 3);
    }

    private final LinearLayout rootLayout;
    /**
     * -1L sets every bit, so the binding is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DocumentRegistrationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private DocumentRegistrationBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order: slot 3 is the button, slot 2
        // the RecyclerView and slot 1 the toolbar binding.
        super(bindingComponent, root, 1
                , (CustomButton) bindings[3]
                , (RecyclerView) bindings[2]
                , (CardToolbarBase) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding's flags are non-zero or the included toolbar has pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty; the toolbar is invalidated too so both
            // rebind.
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a later invalidateAll is kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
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
