/*
 * Maps the points dialog's four views from an id-to-slot table into PointsDialogBaseBinding's
 * fields, with a CardView as the root in slot 0. Construction maps, casts and stores the views,
 * registers the binding on the root and queues a first pass; with no variables, that pass and the
 * other overrides only manage the pending flag.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class PointsDialogBinding extends PointsDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * R.id.btnCancel and R.id.btnOk also appear in TaxiFareInputBinding's table; each class keeps
     * its own table, so their slots here, 3 and 4, bind only this layout's views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds
                = new SparseIntArray();
        sViewsWithIds
                .put(R.id.tilPoints, 1);
        sViewsWithIds
                .put(R.id.etPoints, 2);
        sViewsWithIds
                .put(R.id.btnCancel, 3);
        sViewsWithIds
                .put(R.id.btnOk, 4);
    }

    private long mDirtyFlags = -1L;
    // views
    private final CardView rootLayout;

    public PointsDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PointsDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base in its parameter order: btnCancel (3) to buttonCancel, btnOk (4) to
        // buttonOk, etPoints (2) to pointsEditText and tilPoints (1) to pointsInputLayout. The two
        // controls share a type, so swapping them would still compile.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[4]
                , (CustomEditText) bindings[2]
                , (TextInputLayout) bindings[1]
        );

        rootLayout = (CardView) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
