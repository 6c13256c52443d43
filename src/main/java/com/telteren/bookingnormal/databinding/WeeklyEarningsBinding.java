/*
 * Builds the weekly earnings layout's binding from an inflated view tree and drives rebinding of
 * two included layouts. The public constructor has mapBindings walk the tree into 18 slots. The
 * private constructor casts the slots into the base fields and three container layouts, clears
 * their tags, stores itself on the root and marks everything dirty. There are no variables or
 * observed fields, so a rebind pass only clears the dirty flags and runs both nested bindings'
 * pending work.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class WeeklyEarningsBinding extends WeeklyEarningsBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized 18 to match the slot count given to mapBindings. Slots 2 and 1 each parent one
        // include, whose bindings go to slots 3 and 4.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(2
                , new String[]{"layout_earnings_received_payment"}
                , new int[]{3}
                , new int[]{com.telteren.bookingnormal.R.layout.layout_earnings_received_payment});
        sIncludes.setIncludes(1
                , new String[]{"layout_earnings_bottom"}
                , new int[]{4}
                , new int[]{com.telteren.bookingnormal.R.layout.layout_earnings_bottom});
        // Ids for slots 5 through 17, so mapBindings finds those views by id. Slots 0 to 4 come
        // from tags and includes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.spinnerWeeks, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivWeekPrev, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvWeek, 7);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotal, 8);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivWeekNext, 9);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.barChart, 10);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linRight, 11);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalTrips, 12);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linLeft, 13);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvOnlineTime, 14);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linMiddle, 15);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalCashCollected, 16);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalFare, 17);
    }

    private final android.widget.LinearLayout linRoot;
    private final android.widget.LinearLayout linHeader;
    private final android.widget.LinearLayout linFooter;

    /**
     * All bits are set until invalidateAll in the constructor narrows the value to the
     * full-invalidate bit.
     */
    private long mDirtyFlags = -1L;

    public WeeklyEarningsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the 18 slots by id, by include and by tag, in the order the tables
        // above describe.
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private WeeklyEarningsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local fields put the full-invalidate flag on bit 2, which is 0x4.
        super(bindingComponent, root, 2
                , (com.github.mikephil.charting.charts.BarChart) bindings[10]
                , (com.telteren.bookingnormal.databinding.FareBreakdownBinding) bindings[4]
                , (com.telteren.bookingnormal.databinding.CashCreditBinding) bindings[3]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[11]
                , (android.support.v7.widget.AppCompatSpinner) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[14]
                , (com.telteren.core.widget.CustomTextView) bindings[8]
                , (com.telteren.core.widget.CustomTextView) bindings[16]
                , (com.telteren.core.widget.CustomTextView) bindings[17]
                , (com.telteren.core.widget.CustomTextView) bindings[12]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
        );
        this.linRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag once the reference is held, so the tag is not matched in a later
        // scan of the tree.
        this.linRoot.setTag(null);
        this.linHeader = (android.widget.LinearLayout) bindings[1];
        this.linHeader.setTag(null);
        this.linFooter = (android.widget.LinearLayout) bindings[2];
        this.linFooter.setTag(null);
        // Stores this binding on the root view, so it can be fetched from that view.
        setRootTag(root);
        // Marks this binding and both includes dirty, so the first pass binds all three.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is one past the two local field bits and flags a full rebind. The lock pairs
            // with the one in executeBindings.
            mDirtyFlags = 0x4L;
        }
        // Each include keeps its own dirty flags, so it is invalidated explicitly.
        bottomLayout.invalidateAll();
        receivedPaymentLayout.invalidateAll();
        // Schedules a pass rather than binding at once; calls made before it runs share that pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The nested bindings are checked outside the lock, and the first pending one returns
        // true.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        if (receivedPaymentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under one lock means an invalidate from another thread is
            // either handled now or schedules a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included bindings' pending work within this pass, bottomLayout first.
        executeBindingsOn(bottomLayout);
        executeBindingsOn(receivedPaymentLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never causes a rebind.
        return false;
    }
}
