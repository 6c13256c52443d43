/*
 * Builds the driver details binding from an inflated view tree. The public constructor has
 * mapBindings fill a thirteen-slot array from the static tables: slot 0 is the root layout, slot 1
 * the included toolbar binding, and slots 2 to 12 the views found by id. The private constructor
 * casts those slots into the base class fields. invalidateAll, hasPendingBindings and
 * executeBindings then share one dirty-flag word guarded by this object's lock, and each forwards
 * to the toolbar binding, so the screen counts as pending until both are bound.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class DriverDetailsBinding extends DriverDetailsBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // The toolbar include is placed inside the root view at slot 0, and mapBindings stores its
        // binding in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{com.telteren.bookingnormal.R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must agree with the casts in the private constructor; a mismatch puts
        // a view in the wrong field or, if the types differ, throws a ClassCastException.
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.ivDriverImage, 2);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvDriverName, 3);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvRating, 4);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvEmail, 5);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvDialCode, 6);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvPhone, 7);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvCarName, 8);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvCarColor, 9);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvServiceType, 10);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvCarNo, 11);
        sViewsWithIds.put(com.telteren.bookingnormal.R.id.tvLTFRBNo, 12);
    }
    // views
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public DriverDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The size 13 covers slot 0 for the root, slot 1 for the include and the eleven id slots,
        // 2 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DriverDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each field takes the slot of the view it is named after: driverNameText is slot 3
        // (tvDriverName), ratingText slot 4 (tvRating), and so on in the order of the ids above.
        super(bindingComponent, root, 1
            , (AbstractCardToolbarBinding) bindings[1]
            , (ImageView) bindings[2]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[6]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[8]
            , (CustomTextView) bindings[9]
            , (CustomTextView) bindings[10]
            , (CustomTextView) bindings[11]
            , (CustomTextView) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset together under the lock, so an invalidateAll from another
        // thread either lands before the reset and is consumed, or lands after it and stays
        // pending.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
