/*
 * Builds the home layout's binding from an inflated view tree and drives rebinding of one included
 * layout. The public constructor has mapBindings walk the tree into 28 slots. The private
 * constructor casts the slots into the base fields, clears tags, stores itself on the root and
 * marks everything dirty. There are no variables and no observed fields, so a rebind pass only
 * clears the dirty flags and runs the nested binding's pending work.
 */
package com.telteren.bookingnormal.databinding;

import android.view.View;

public class HomeBinding extends HomeBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized 28 to match the slot count given to mapBindings. Slot 1, which becomes llRoot, is
        // the parent of the include, and the include's binding goes to slot 2, which is passed on
        // as incentives.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(1
                , new String[]{"layout_incentives"}
                , new int[]{2}
                , new int[]{com.telteren.bookingnormal.R.layout.layout_incentives});
        // Ids for slots 3 through 27. Slot 0 is the root frame, slot 1 the include's parent and
        // slot 2 the include binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.mapView, 3);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.llOTPKiosk, 4);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivCurrentLoc, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linSubscriptionExpired, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linLeft, 7);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvTitle, 8);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.flRight, 9);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.waveLoadingTarget, 10);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.llLastTrip, 11);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvLastTripTime, 12);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvFare, 13);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvDriverStatus, 14);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linLocHome, 15);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.cvManualRide, 16);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivAddManualRide, 17);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.flAutoReject, 18);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.btnGoOnline, 19);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.viewDisableMap, 20);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivMenu, 21);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.cvOnlineOffline, 22);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.flOnlineOffline, 23);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvOnlineOffline, 24);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.sbOnlineOffline, 25);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.linLowBalance, 26);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvLowBalanceMessage, 27);
    }

    private final android.widget.FrameLayout flRoot;

    /**
     * All bits set at first, so pending work is reported right away; invalidateAll in the
     * constructor replaces this value.
     */
    private long mDirtyFlags = -1L;

    public HomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the 28 slots: views in sViewsWithIds by id, the include slot with its
        // binding, and the remaining views by their tags.
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private HomeBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 here, which puts the full-invalidate flag on bit 1.
        super(bindingComponent, root, 1
                , (com.telteren.core.widget.CustomButton) bindings[19]
                , (android.support.v7.widget.CardView) bindings[16]
                , (android.support.v7.widget.CardView) bindings[22]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.FrameLayout) bindings[9]
                , (com.telteren.bookingnormal.databinding.PaymentBreakdownBinding) bindings[2]
                , (android.widget.ImageView) bindings[17]
                , (android.support.design.widget.FloatingActionButton) bindings[5]
                , (android.support.v7.widget.AppCompatImageView) bindings[21]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[7]
                , (android.support.design.widget.FloatingActionButton) bindings[15]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[4]
                , (com.google.android.gms.maps.MapView) bindings[3]
                , (com.suke.widget.SwitchButton) bindings[25]
                , (com.telteren.core.widget.CustomTextView) bindings[14]
                , (com.telteren.core.widget.CustomTextView) bindings[13]
                , (com.telteren.core.widget.CustomTextView) bindings[12]
                , (com.telteren.core.widget.CustomTextView) bindings[27]
                , (com.telteren.core.widget.CustomTextView) bindings[24]
                , (com.telteren.core.widget.CustomTextView) bindings[8]
                , (android.view.View) bindings[20]
                , (com.telteren.core.widget.CustomTextView) bindings[10]
        );
        // llRoot is assigned by the base constructor from slot 1, so its tag can only be cleared
        // after super returns.
        this.llRoot.setTag(null);
        this.flRoot = (android.widget.FrameLayout) bindings[0];
        // The root frame is kept only in this class and its tag is cleared the same way.
        this.flRoot.setTag(null);
        // Stores this binding on the root view, so it can be retrieved from it later.
        setRootTag(root);
        // Marks this binding and the include dirty, so the first pass binds both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is bit 1, one past the single local field bit, and acts as the full-invalidate
            // flag.
            mDirtyFlags = 0x2L;
        }
        // The include tracks its own dirty flags, so it is invalidated separately.
        incentives.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The nested binding is checked outside this object's lock because it guards its own
        // state.
        if (incentives.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under one lock keeps an invalidate made from another thread
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included layout's pending bindings as part of this pass.
        executeBindingsOn(incentives);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables declared, every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never requests a rebind.
        return false;
    }
}
