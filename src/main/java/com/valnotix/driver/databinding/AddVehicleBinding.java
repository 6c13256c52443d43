/*
 * Binding for the add-vehicle screen. The static tables give each named view a slot, 2 to 15, and
 * place the included elevated-toolbar layout in slot 1 with the root in slot 0. The public
 * constructor runs mapBindings over those 16 slots and the private one hands the cast views to
 * AddVehicleBindingBase. There are no bound variables, so mDirtyFlags only records that a rebind
 * is due, and each pass forwards to the included toolbar binding.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnotix.driver.R;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public class AddVehicleBinding extends AddVehicleBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // The size 16 equals the slot count used by mapBindings; the include belongs to slot 0,
        // the root, and puts its layout's binding in slot 1.
        includes = new ViewDataBinding.IncludedLayouts(16);
        includes.setIncludes(
                0
                , new String[]{"layout_app_toolbar_with_elevation"}
                , new int[]{1}
                , new int[]{R.layout.layout_app_toolbar_with_elevation});
        // Maps view ids to slot numbers; for example R.id.ivVehicleImage goes to slot 2, which the
        // constructor casts to ImageView.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.ivVehicleImage, 2);
        viewIds.put(R.id.tilServiceType, 3);
        viewIds.put(R.id.etServiceType, 4);
        viewIds.put(R.id.tilBrand, 5);
        viewIds.put(R.id.etBrand, 6);
        viewIds.put(R.id.tilModel, 7);
        viewIds.put(R.id.etModel, 8);
        viewIds.put(R.id.tilManufacturer, 9);
        viewIds.put(R.id.etManufacturer, 10);
        viewIds.put(R.id.tilNumberPlate, 11);
        viewIds.put(R.id.etNumberPlate, 12);
        viewIds.put(R.id.tilColor, 13);
        viewIds.put(R.id.etColor, 14);
        viewIds.put(R.id.btnAddVehicle, 15);
    }

    private final LinearLayout rootLayout;
    /**
     * -1L sets every bit, so the binding counts as pending from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public AddVehicleBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the 16-element slot array, and the private constructor casts each
        // entry to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIds));
    }

    private AddVehicleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1. Arguments follow the base constructor's parameter order, not slot
        // order: btnAddVehicle comes from slot 15 and toolbar from slot 1.
        super(bindingComponent, root, 1
                , (CustomTextView) bindings[15]
                , (CustomEditText) bindings[6]
                , (CustomEditText) bindings[14]
                , (CustomEditText) bindings[10]
                , (CustomEditText) bindings[8]
                , (CustomEditText) bindings[12]
                , (CustomEditText) bindings[4]
                , (CardToolbarBase) bindings[1]
                , (ImageView) bindings[2]
                , (TextInputLayout) bindings[5]
                , (TextInputLayout) bindings[13]
                , (TextInputLayout) bindings[9]
                , (TextInputLayout) bindings[7]
                , (TextInputLayout) bindings[11]
                , (TextInputLayout) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use; a
            // pending included toolbar also counts as pending here.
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
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty. The toolbar is invalidated as well so
            // both rebind on the next pass.
            mDirtyFlags = 2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared atomically, so an invalidateAll arriving after the swap
        // stays pending for the following pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Rebinds the included toolbar as part of this binding's pass.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and returns true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever requests a rebind.
        return false;
    }
}
