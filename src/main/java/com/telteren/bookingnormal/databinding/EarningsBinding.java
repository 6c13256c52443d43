/*
 * Builds the earnings layout's binding from an inflated view tree and drives rebinding of its two
 * included layouts. The public constructor has mapBindings walk the tree into a 13-slot array. The
 * private constructor casts those slots into the base fields and three container layouts, then
 * tags the root and marks everything dirty. There are no variables and no observed fields, so each
 * rebind pass only clears the dirty flags and runs the pending work of the two nested bindings.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class EarningsBinding extends EarningsBaseBinding {

    /**
     * Records which slots hold included layouts. Slots 2 and 1 are each the parent of one include,
     * whose bindings land in slots 3 and 4.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized 13 to match the slot count that the public constructor passes to mapBindings.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(2
                , new String[]{"layout_earnings_received_payment"}
                , new int[]{3}
                , new int[]{com.telteren.bookingnormal.R.layout.layout_earnings_received_payment});
        sIncludes.setIncludes(1
                , new String[]{"layout_earnings_bottom"}
                , new int[]{4}
                , new int[]{com.telteren.bookingnormal.R.layout.layout_earnings_bottom});
        // Maps view ids to slots 5 through 12, so mapBindings can find those views by id. Slots 0
        // to 4 are filled from tags and includes instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvDate, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotal, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalTrips, 7);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linLeft, 8);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvOnlineTime, 9);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linMiddle, 10);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalCashCollected, 11);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTotalFare, 12);
    }

    private final android.widget.LinearLayout linRoot;
    private final android.widget.LinearLayout linHeader;
    private final android.widget.LinearLayout linFooter;

    /**
     * Starts with every bit set, so the binding reports pending work even before its first pass.
     * invalidateAll in the constructor then replaces this value.
     */
    private long mDirtyFlags = -1L;

    public EarningsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns an Object array of 13 slots. Views named in sViewsWithIds are
        // matched by id, include slots receive the included layouts' bindings, and the rest are
        // matched by their tags.
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private EarningsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed as localFieldCount also fixes the full-invalidate bit used in
        // invalidateAll, which is 1 shifted left by 2, giving 0x4.
        super(bindingComponent, root, 2
                , (com.telteren.bookingnormal.databinding.FareBreakdownBinding) bindings[4]
                , (com.telteren.bookingnormal.databinding.CashCreditBinding) bindings[3]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[10]
                , (com.telteren.core.widget.CustomTextView) bindings[5]
                , (com.telteren.core.widget.CustomTextView) bindings[9]
                , (com.telteren.core.widget.CustomTextView) bindings[6]
                , (com.telteren.core.widget.CustomTextView) bindings[11]
                , (com.telteren.core.widget.CustomTextView) bindings[12]
                , (com.telteren.core.widget.CustomTextView) bindings[7]
        );
        this.linRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag now that the reference is held, so the tag is not matched again in
        // a later scan of the tree.
        this.linRoot.setTag(null);
        this.linHeader = (android.widget.LinearLayout) bindings[1];
        this.linHeader.setTag(null);
        this.linFooter = (android.widget.LinearLayout) bindings[2];
        this.linFooter.setTag(null);
        // Stores this binding on the root view, so it can later be fetched from that view.
        setRootTag(root);
        // Marks everything dirty, so the first scheduled pass binds this layout and both includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is bit 2, one past the two local field bits, and serves as the full-invalidate
            // flag. The lock pairs with the one in executeBindings.
            mDirtyFlags = 0x4L;
        }
        // The included bindings keep their own dirty flags, so they must be invalidated as well
        // for their views to be rebound.
        bottomLayout.invalidateAll();
        receivedPayment.invalidateAll();
        // Schedules a pass instead of binding right away; repeated calls made before it runs share
        // one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The nested bindings are checked outside the lock because each one guards its own flags.
        // The first pending one ends the search.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        if (receivedPayment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under one lock means an invalidate from another thread either
            // lands before the read and is handled in this pass, or after the clear and schedules
            // a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each nested binding's pending work within this pass, bottomLayout first and
        // receivedPayment second.
        executeBindingsOn(bottomLayout);
        executeBindingsOn(receivedPayment);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so nothing is stored. Every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never triggers a rebind.
        return false;
    }
}
