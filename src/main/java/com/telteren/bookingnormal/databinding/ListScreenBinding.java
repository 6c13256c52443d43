/*
 * Binds a list screen layout that includes a toolbar layout as a child binding, alongside a
 * SwipeRefreshLayout, a RecyclerView and an error text view. mapBindings uses the include table to
 * create the toolbar binding in slot 1 and the id table to fill slots 2 to 4. The private
 * constructor passes all four to the base class. invalidateAll, hasPendingBindings and
 * executeBindings all forward to includedBinding from the base, so the child is invalidated,
 * checked and run together with this binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class ListScreenBinding extends com.telteren.bookingnormal.databinding.RecyclerRefreshWithEmptyBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewIds;
    static {
        // Include table for five slots: the layout in slot 0, the root, includes
        // layout_toolbar_with_elevation, and its binding goes into slot 1.
        includes = new ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(
            0
            , new String[] {"layout_toolbar_with_elevation"}
            , new int[] {1}
            , new int[] {com.telteren.bookingnormal.R.layout.layout_toolbar_with_elevation});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.telteren.bookingnormal.R.id.pullToRefresh, 2);
        viewIds.put(com.telteren.bookingnormal.R.id.tvError, 3);
        viewIds.put(com.telteren.bookingnormal.R.id.recycler, 4);
    }

    private long dirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout rootLayout;
    
public ListScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));

    }

    private ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, where the bindings beside it pass 0; accordingly
        // invalidateAll sets 0x2 here rather than 0x1.
        super(bindingComponent, root, 1
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (com.telteren.bookingnormal.databinding.AbstractCardToolbarBinding) bindings[1]
            , (com.telteren.core.widget.CustomTextView) bindings[3]

            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Runs the child's pending bindings after this binding has cleared its own flags.
        executeBindingsOn(includedBinding);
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
