/*
 * Binds the subscription details layout: a card toolbar include under the root plus eleven
 * id-bearing views, whose slots the private constructor passes to RideSummaryBaseBinding. With no
 * variables or observed fields, executeBindings only clears its dirty flags and rebinds the
 * inherited toolbar binding. invalidateAll and hasPendingBindings also consult that toolbar
 * binding.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public class SubscriptionDetailsBinding extends RideSummaryBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout root;
    private long mDirtyFlags;

    static {
        // Thirteen slots: 0 is the root, 1 the toolbar include, and 2 to 12 the views in the id
        // table.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linMain, 2);
        sViewsWithIds.put(R.id.tvSubscriptionName, 3);
        sViewsWithIds.put(R.id.tvSubscriptionPrice, 4);
        sViewsWithIds.put(R.id.tvSubscriptionDuration, 5);
        sViewsWithIds.put(R.id.tvSubscriptionNoOfRides, 6);
        sViewsWithIds.put(R.id.relExpiresOn, 7);
        sViewsWithIds.put(R.id.tvSubscriptionDurationRemaining, 8);
        sViewsWithIds.put(R.id.tvSubscriptionNoOfRidesRemaining, 9);
        sViewsWithIds.put(R.id.tvExtraRidesMessage, 10);
        sViewsWithIds.put(R.id.tvNotSubscribe, 11);
        sViewsWithIds.put(R.id.btnSubscriptionRenew, 12);
    }

    public SubscriptionDetailsBinding(DataBindingComponent bindingComponent, View view) {
        // The parameter here is named view; it is the root that mapBindings walks to fill the
        // slots.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private SubscriptionDetailsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 12, the renew button, goes first as a CustomButton, and slot 1 is cast to
        // AbstractCardToolbarBinding. The rest follow the superclass parameter order; for example,
        // the price from slot 4 comes last.
        super(bindingComponent, view, 1, (CustomButton) bindings[12], (AbstractCardToolbarBinding) bindings[1], (LinearLayout) bindings[2], (RelativeLayout) bindings[7], (CustomTextView) bindings[10], (CustomTextView) bindings[11], (CustomTextView) bindings[5], (CustomTextView) bindings[8], (CustomTextView) bindings[3], (CustomTextView) bindings[6], (CustomTextView) bindings[9], (CustomTextView) bindings[4]);
        this.mDirtyFlags = -1;
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        // Tags the inflated root passed in, after slot 0's tag was cleared just above.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs any pending bindings of the inherited toolbar binding as part of this rebind.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding counts as pending here even when this binding's own
        // flags are zero.
        if (this.toolbar.hasPendingBindings()) {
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
