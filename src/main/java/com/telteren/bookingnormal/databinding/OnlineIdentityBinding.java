/*
 * Binds the online identity layout, which includes no other layouts. Eleven id-bearing views land
 * in slots 1 to 11 and the root in slot 0, and the private constructor hands all of them to the
 * superclass. With no variable, observed field or nested binding, a rebind only resets the dirty
 * flags. hasPendingBindings reports just those flags.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public class OnlineIdentityBinding extends OnlineIdentityBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        // Null because the layout includes no other layout, so mapBindings only needs the id
        // table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.ivDriverImage, 2);
        sViewsWithIds.put(R.id.tvDriverName, 3);
        sViewsWithIds.put(R.id.rbDriver, 4);
        sViewsWithIds.put(R.id.tvActiveInActive, 5);
        sViewsWithIds.put(R.id.tvMobileNumber, 6);
        sViewsWithIds.put(R.id.tvIdType, 7);
        sViewsWithIds.put(R.id.tvIdNo, 8);
        sViewsWithIds.put(R.id.tvCarType, 9);
        sViewsWithIds.put(R.id.tvCarPlate, 10);
        sViewsWithIds.put(R.id.tvCity, 11);
    }

    public OnlineIdentityBinding(DataBindingComponent bindingComponent, View root) {
        // 12 is the slot count: the root plus the eleven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private OnlineIdentityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is passed among the views as a LinearLayout. The other slots follow the
        // superclass parameter order; for example, tvMobileNumber from slot 6 comes last.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (LinearLayout) bindings[0], (AppCompatRatingBar) bindings[4], (CustomTextView) bindings[5], (CustomTextView) bindings[10], (CustomTextView) bindings[9], (CustomTextView) bindings[11], (CustomTextView) bindings[3], (CustomTextView) bindings[8], (CustomTextView) bindings[7], (CustomTextView) bindings[6]);
        this.mDirtyFlags = -1;
        // Refers to the inherited root field, not the constructor parameter of the same name.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // There is no nested binding to invalidate, so only this binding's own rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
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
