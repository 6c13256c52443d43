/*
 * Holds the views of a driver details screen: the driver's image, name, rating, email, dial code
 * and phone, the car's name, colour, number and service type, the ltfrbNoText field, and the
 * binding of an included toolbar. The protected constructor stores the twelve references a
 * subclass passes in, in parameter order, so the subclass must keep its arguments aligned with
 * these parameters.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.telteren.core.widget.CustomTextView;

public abstract class DriverDetailsBaseBinding extends ViewDataBinding {
    public final AbstractCardToolbarBinding toolbar;
    public final ImageView driverImage;
    public final CustomTextView driverNameText;
    public final CustomTextView ratingText;
    public final CustomTextView emailText;
    public final CustomTextView dialCodeText;
    public final CustomTextView phoneText;
    public final CustomTextView carNameText;
    public final CustomTextView carColorText;
    public final CustomTextView serviceTypeText;
    public final CustomTextView carNoText;
    public final CustomTextView ltfrbNoText;
    protected DriverDetailsBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AbstractCardToolbarBinding toolbar, ImageView driverImage, CustomTextView driverNameText, CustomTextView ratingText, CustomTextView emailText, CustomTextView dialCodeText, CustomTextView phoneText, CustomTextView carNameText, CustomTextView carColorText, CustomTextView serviceTypeText, CustomTextView carNoText, CustomTextView ltfrbNoText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        // The toolbar is registered as a child binding so that DriverDetailsBinding can run and
        // invalidate it along with itself.
        setContainedBinding(this.toolbar);
        this.driverImage = driverImage;
        this.driverNameText = driverNameText;
        this.ratingText = ratingText;
        this.emailText = emailText;
        this.dialCodeText = dialCodeText;
        this.phoneText = phoneText;
        this.carNameText = carNameText;
        this.carColorText = carColorText;
        this.serviceTypeText = serviceTypeText;
        this.carNoText = carNoText;
        this.ltfrbNoText = ltfrbNoText;
    }
}
