/*
 * Creates the wallet binding. mapBindings fills 14 slots from the inflated tree, with the toolbar
 * include in slot 1 and twelve id-mapped views in slots 2 to 13. The private constructor casts
 * them into the base fields in the base parameter order. All binding work goes to the toolbar:
 * executeBindings clears mDirtyFlags and runs the toolbar, and invalidateAll marks both dirty and
 * requests a rebind.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomTextView;

public class WalletBindingImpl extends WalletBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 14 covers the root, the toolbar include and the twelve puts below. Adding a put means
        // raising this number here and in the mapBindings call.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(
            0, new String[] {"layout_toolbar_with_elevation"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linLowBalance, 2);
        sViewsWithIds.put(R.id.tvLowBalanceMessage, 3);
        sViewsWithIds.put(R.id.tvWalletBalance, 4);
        sViewsWithIds.put(R.id.tvWithdrawMoney, 5);
        sViewsWithIds.put(R.id.tvTransferMoney, 6);
        sViewsWithIds.put(R.id.tvProcessingBalance, 7);
        sViewsWithIds.put(R.id.tvAddMoney, 8);
        sViewsWithIds.put(R.id.recycler, 9);
        // Slots 10 to 12 hold the no-trips layout, its image and its text, passed on as
        // noTripsLayout, emptyImage and noItemsText.
        sViewsWithIds.put(R.id.rlNoTrips, 10);
        sViewsWithIds.put(R.id.ivNoTrips, 11);
        sViewsWithIds.put(R.id.tvNoItemsFound, 12);
        sViewsWithIds.put(R.id.pbProgress, 13);
    }
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public WalletBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WalletBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AbstractCardToolbarBinding) bindings[1]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[2]
            , (ProgressBar) bindings[13]
            , (RecyclerView) bindings[9]
            , (LinearLayout) bindings[10]
            , (CustomTextView) bindings[8]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[12]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[6]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[5]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Called last because it touches toolbar and schedules the first binding pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending toolbar work also keeps this binding pending.
        if (toolbar.hasPendingBindings()) {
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
        // This binding watches no observable fields, so there is never a change to report.
        return false;
    }
}
