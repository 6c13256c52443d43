/*
 * Concrete payment-done binding. It maps a six-slot view array from the layout, with the root in
 * slot 0, the included toolbar in slot 1 and the id-tagged views in slots 2 to 5, and passes them
 * to the base. Binding state is a single dirty-flag word, guarded by this object's lock.
 * invalidateAll sets the flag and also invalidates the toolbar, and executeBindings clears it and
 * runs the toolbar's pending bindings. hasPendingBindings reports true while either this binding
 * or the toolbar still has work.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class PaymentDoneBinding extends PaymentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 (all bits set), so the binding counts as pending even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Six slots: root 0, toolbar include 1 and four ids 2 to 5. Slot 0 includes
        // layout_toolbar_with_elevation into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
                0,
                new String[]{"layout_toolbar_with_elevation"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvFare, 2);
        sViewsWithIds.put(R.id.tvCollectCash, 3);
        sViewsWithIds.put(R.id.tvMoreDetails, 4);
        sViewsWithIds.put(R.id.btnPaymentDone, 5);
    }

    public PaymentDoneBinding(DataBindingComponent bindingComponent, View root) {
        // The count 6 must match the highest slot number plus one; otherwise slot 5
        // (btnPaymentDone) would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PaymentDoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not slot order. For example,
        // 5 goes to btnPaymentDone, 1 to toolbar, 3 to tvCollectCash, 2 to tvFare and 4 to
        // tvMoreDetails.
        super(bindingComponent, root, 1,
                (CustomTextView) bindings[5],
                (AbstractCardToolbarBinding) bindings[1],
                (CustomTextView) bindings[3],
                (CustomTextView) bindings[2],
                (CustomTextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the root layout's own tag, then tags the root view with this binding so it can be
        // found from the view later.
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
        // Only the toolbar child has bindings to run; this layout binds no expressions of its own.
        executeBindingsOn(toolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means pending. Invalidating the toolbar as well means a full
            // refresh also reaches the included layout.
            mDirtyFlags = 2;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        // Pending work in the toolbar counts as pending for this parent, even after the own flags
        // have been cleared.
        if (toolbar.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are declared, so nothing is stored; any id is answered with true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
