/*
 * Exposes the views of a phone-number entry layout as public final fields. These are a country
 * code picker with a flag image and code text, the number input, a back image, a go text, a moving
 * text, a line view and three LinearLayouts. A subclass supplies the views, and the constructor
 * stores each one once. No included binding is involved, so nothing is linked as a contained
 * binding.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hbb20.CountryCodePicker;
import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class PhoneInputBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected PhoneInputBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnGo, CountryCodePicker codePicker, CustomEditText etPhoneNo, ImageView ivFlag, ImageView ivback, LinearLayout llCodePicker, LinearLayout llphone, LinearLayout llroot, CustomTextView tvCode, CustomTextView tvMoving, View viewLine) {
        super(bindingComponent, root, localFieldCount);
        this.btnGo = btnGo;
        this.codePicker = codePicker;
        this.etPhoneNo = etPhoneNo;
        this.ivFlag = ivFlag;
        this.ivback = ivback;
        this.llCodePicker = llCodePicker;
        this.llphone = llphone;
        this.llroot = llroot;
        this.tvCode = tvCode;
        this.tvMoving = tvMoving;
        this.viewLine = viewLine;
    }

    public final CustomTextView btnGo;
    public final CountryCodePicker codePicker;
    public final CustomEditText etPhoneNo;
    public final ImageView ivFlag;
    public final ImageView ivback;
    public final LinearLayout llCodePicker;
    public final LinearLayout llphone;
    /**
     * PhoneInputBindingImpl sets this to the layout's root view and clears that view's tag.
     */
    public final LinearLayout llroot;
    public final CustomTextView tvCode;
    public final CustomTextView tvMoving;
    public final View viewLine;
}
