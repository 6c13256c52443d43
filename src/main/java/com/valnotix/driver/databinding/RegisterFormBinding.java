/*
 * Exposes the views of a registration form as public final fields. They include a toolbar, a
 * ViewSwitcher, a user image in a FrameLayout, fourteen CustomEditText inputs with thirteen
 * TextInputLayouts, and an operator SwitchButton. There is also a licence image in a LinearLayout,
 * a RecyclerView, and next, register and terms texts. A subclass locates the views and passes them
 * to the constructor, which stores each one in its field exactly once. No expressions are bound
 * and no included binding is linked, so the class is only a typed holder of view references.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.suke.widget.SwitchButton;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class RegisterFormBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected RegisterFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnNext, CustomTextView btnRegister, CustomEditText etAccountName, CustomEditText etAccountNumber, CustomEditText etAddress, CustomEditText etBankName, CustomEditText etEmail, CustomEditText etExtraFieldCity, CustomEditText etExtraFieldIdNo, CustomEditText etExtraFieldIdentityType, CustomEditText etFirstName, CustomEditText etLastName, CustomEditText etOperationalArea, CustomEditText etOperator, CustomEditText etPhone, CustomEditText etReferCode, FrameLayout flSelectOperator, FrameLayout flUserImage, ImageView ivFlag, ImageView ivLicenceFront, ImageView ivUserImage, LinearLayout llCodePicker, LinearLayout llLicenceFront, RecyclerView recycler, SwitchButton sbOperator, TextInputLayout tilAccountName, TextInputLayout tilAccountNumber, TextInputLayout tilAddress, TextInputLayout tilBankName, TextInputLayout tilEmail, TextInputLayout tilExtraFieldCity, TextInputLayout tilExtraFieldIdNo, TextInputLayout tilExtraFieldIdentityType, TextInputLayout tilFirstName, TextInputLayout tilLastName, TextInputLayout tilOperationalArea, TextInputLayout tilOperator, TextInputLayout tilReferCode, Toolbar toolbar, CustomTextView tvCode, CustomTextView tvTerms, ViewSwitcher viewswitcher) {
        // Arguments are matched by position, so the subclass must pass views in this parameter
        // order. Swapping two views of the same type would still compile but would put each view
        // in the other's field.
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.btnRegister = btnRegister;
        this.etAccountName = etAccountName;
        this.etAccountNumber = etAccountNumber;
        this.etAddress = etAddress;
        this.etBankName = etBankName;
        this.etEmail = etEmail;
        this.etExtraFieldCity = etExtraFieldCity;
        this.etExtraFieldIdNo = etExtraFieldIdNo;
        this.etExtraFieldIdentityType = etExtraFieldIdentityType;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.etOperationalArea = etOperationalArea;
        this.etOperator = etOperator;
        this.etPhone = etPhone;
        this.etReferCode = etReferCode;
        this.flSelectOperator = flSelectOperator;
        this.flUserImage = flUserImage;
        this.ivFlag = ivFlag;
        this.ivLicenceFront = ivLicenceFront;
        this.ivUserImage = ivUserImage;
        this.llCodePicker = llCodePicker;
        this.llLicenceFront = llLicenceFront;
        this.recycler = recycler;
        this.sbOperator = sbOperator;
        this.tilAccountName = tilAccountName;
        this.tilAccountNumber = tilAccountNumber;
        this.tilAddress = tilAddress;
        this.tilBankName = tilBankName;
        this.tilEmail = tilEmail;
        this.tilExtraFieldCity = tilExtraFieldCity;
        this.tilExtraFieldIdNo = tilExtraFieldIdNo;
        this.tilExtraFieldIdentityType = tilExtraFieldIdentityType;
        this.tilFirstName = tilFirstName;
        this.tilLastName = tilLastName;
        this.tilOperationalArea = tilOperationalArea;
        this.tilOperator = tilOperator;
        this.tilReferCode = tilReferCode;
        this.toolbar = toolbar;
        this.tvCode = tvCode;
        this.tvTerms = tvTerms;
        // The parameter viewswitcher is stored in the field viewSwitcher, and only the field name
        // is visible to callers.
        this.viewSwitcher = viewswitcher;
    }

    /**
     * Every field below is set once in the constructor and never changes. A view passed as null
     * stays null for the binding's lifetime, so callers handling optional views should check for
     * it.
     */
    public final CustomTextView btnNext;
    public final CustomTextView btnRegister;
    public final CustomEditText etAccountName;
    public final CustomEditText etAccountNumber;
    public final CustomEditText etAddress;
    public final CustomEditText etBankName;
    public final CustomEditText etEmail;
    public final CustomEditText etExtraFieldCity;
    public final CustomEditText etExtraFieldIdNo;
    public final CustomEditText etExtraFieldIdentityType;
    public final CustomEditText etFirstName;
    public final CustomEditText etLastName;
    public final CustomEditText etOperationalArea;
    public final CustomEditText etOperator;
    /**
     * etPhone is the only CustomEditText with no TextInputLayout field named after it.
     */
    public final CustomEditText etPhone;
    public final CustomEditText etReferCode;
    public final FrameLayout flSelectOperator;
    public final FrameLayout flUserImage;
    /**
     * ivFlag, llCodePicker and tvCode have the same names and types as the matching fields in
     * PhoneInputBinding.
     */
    public final ImageView ivFlag;
    public final ImageView ivLicenceFront;
    public final ImageView ivUserImage;
    public final LinearLayout llCodePicker;
    public final LinearLayout llLicenceFront;
    public final RecyclerView recycler;
    /**
     * This switch widget from com.suke.widget is the only toggle among the fields.
     */
    public final SwitchButton sbOperator;
    public final TextInputLayout tilAccountName;
    public final TextInputLayout tilAccountNumber;
    public final TextInputLayout tilAddress;
    public final TextInputLayout tilBankName;
    public final TextInputLayout tilEmail;
    public final TextInputLayout tilExtraFieldCity;
    public final TextInputLayout tilExtraFieldIdNo;
    public final TextInputLayout tilExtraFieldIdentityType;
    public final TextInputLayout tilFirstName;
    public final TextInputLayout tilLastName;
    public final TextInputLayout tilOperationalArea;
    public final TextInputLayout tilOperator;
    public final TextInputLayout tilReferCode;
    /**
     * This is the support-library Toolbar rather than android.widget.Toolbar. To install it as the
     * action bar, the host activity must use the support action bar calls.
     */
    public final Toolbar toolbar;
    public final CustomTextView tvCode;
    public final CustomTextView tvTerms;
    /**
     * A ViewSwitcher holds at most two children and shows one at a time.
     */
    public final ViewSwitcher viewSwitcher;
}
