/*
 * Ties the card payment screen's views to typed fields held by ContactInfoBinding. The public
 * constructor walks the inflated tree once through mapBindings, using the static include and id
 * tables to fill a 15-slot array. The private constructor casts each slot to its view type and
 * passes it up. A dirty-flag word, guarded by this object's lock, drives invalidateAll,
 * hasPendingBindings and executeBindings, and each of these also forwards to the included toolbar
 * binding.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.bookingnormal.R;
import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomEditText;

public class CardPaymentBinding extends ContactInfoBinding {

  
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set, so the binding reads as pending as soon as its fields are
     * initialized; the constructor's invalidateAll then replaces it, and executeBindings resets it
     * to 0.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    private final LinearLayout footerLayout;

    static {
        // Slot 1, the footer LinearLayout, contains one include of layout_toolbar_with_elevation,
        // whose binding is stored in slot 2; 15 matches the slot count passed to mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(15);
        includes.setIncludes(1, new String[]{"layout_toolbar_with_elevation"},
                new int[]{2}, new int[]{ R.layout.layout_toolbar_with_elevation });
        // Maps each view id to its slot, for example R.id.btnSave to 14, which the private
        // constructor casts to CustomButton.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put( R.id.tiCardNumber, 3);
        viewsWithIds.put( R.id.etCardNumber, 4);
        viewsWithIds.put( R.id.ivCardType, 5);
        viewsWithIds.put( R.id.tiCardHolder, 6);
        viewsWithIds.put( R.id.etCardHolder, 7);
        viewsWithIds.put( R.id.tiExpiryMonth, 8);
        viewsWithIds.put( R.id.etExpiryMonth, 9);
        viewsWithIds.put( R.id.tiExpiryYear, 10);
        viewsWithIds.put( R.id.etExpiryYear, 11);
        viewsWithIds.put( R.id.tiCVV, 12);
        viewsWithIds.put( R.id.etCVV, 13);
        viewsWithIds.put( R.id.btnSave, 14);
    }

    public CardPaymentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }
    private CardPaymentBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CustomButton) bindings[14]
            , (CustomEditText) bindings[13]
            , (CustomEditText) bindings[7]
            , (CustomEditText) bindings[4]
            , (CustomEditText) bindings[9]
            , (CustomEditText) bindings[11]
            , (AbstractCardToolbarBinding) bindings[2]
            , (ImageView) bindings[5]
            , (TextInputLayout) bindings[12]
            , (TextInputLayout) bindings[6]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[8]
            , (TextInputLayout) bindings[10]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        // Stores this binding as the root view's tag so it can be recovered from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so an invalidateAll that races with this
        // call is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x02L;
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
