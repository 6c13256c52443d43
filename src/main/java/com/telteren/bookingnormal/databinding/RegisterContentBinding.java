/*
 * Concrete register-screen binding. It maps six slots from its layout, with the root at 0, the
 * included toolbar binding at 1 and the description, list, error and button at 2 to 5. These go to
 * the base by position. One dirty-flag word, guarded by this object's lock, tracks pending work.
 * invalidateAll sets it and also invalidates the toolbar, and executeBindings clears it and then
 * runs the toolbar's bindings. hasPendingBindings looks at both.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public class RegisterContentBinding extends ContentWithToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 (every bit set), so the binding is pending from construction on.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 0, the root, includes layout_toolbar_with_elevation, whose binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
                0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        // Views tagged by id take slots 2 to 5: description 2, recycler 3, error 4 and register
        // button 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDescription, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.tvError, 4);
        sViewsWithIds.put(R.id.btnRegister, 5);
    }

    public RegisterContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RegisterContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered to the base parameters: 5 becomes btnRegister, 1 toolbar, 3 recycler, 2
        // tvDescription and 4 tvError. Swapping 2 and 4 would still compile, since both are
        // CustomTextView.
        super(bindingComponent, root, 1,
                (CustomButton) bindings[5],
                (AbstractCardToolbarBinding) bindings[1],
                (RecyclerView) bindings[3],
                (CustomTextView) bindings[2],
                (CustomTextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root view is tagged with this binding once the layout's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Flags are cleared under the lock first, then the toolbar child runs its pending bindings
        // outside the lock.
        executeBindingsOn(toolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // The toolbar is invalidated too, so a full refresh reaches the included layout.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        // A pending rebind in the toolbar child counts as pending for this parent.
        if (toolbar.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is declared to bind, so any variable id is answered with true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
