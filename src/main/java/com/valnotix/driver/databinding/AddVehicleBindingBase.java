/*
 * Declares the add-vehicle binding's public view references: the button, the six edit texts, their
 * six TextInputLayouts, the vehicle image and the included toolbar binding. The constructor
 * assigns each one after the ViewDataBinding super constructor runs and registers the toolbar
 * binding as a contained binding. The fields are final, so the references cannot change after
 * construction.
 */
package com.valnotix.driver.databinding;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;

import com.telteren.core.widget.CustomEditText;
import com.telteren.core.widget.CustomTextView;

public abstract class AddVehicleBindingBase extends android.databinding.ViewDataBinding {
  public final CustomTextView btnAddVehicle;
  public final CustomEditText etBrand;
  public final CustomEditText etColor;
  public final CustomEditText etManufacturer;
  public final CustomEditText etModel;
  public final CustomEditText etNumberPlate;
  public final CustomEditText etServiceType;
  /**
   * Holds the included layout's binding object rather than a view; its views are reached through
   * it.
   */
  public final CardToolbarBase toolbar;
  public final ImageView ivVehicleImage;
  public final TextInputLayout tilBrand;
  public final TextInputLayout tilColor;
  public final TextInputLayout tilManufacturer;
  public final TextInputLayout tilModel;
  public final TextInputLayout tilNumberPlate;
  public final TextInputLayout tilServiceType;
  /**
   * localFieldCount is passed straight to ViewDataBinding; the subclass supplies 1.
   */
  protected AddVehicleBindingBase(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , CustomTextView btnAddVehicle
    , CustomEditText etBrand
    , CustomEditText etColor
    , CustomEditText etManufacturer
    , CustomEditText etModel
    , CustomEditText etNumberPlate
    , CustomEditText etServiceType
    , CardToolbarBase toolbar
    , ImageView ivVehicleImage
    , TextInputLayout tilBrand
    , TextInputLayout tilColor
    , TextInputLayout tilManufacturer
    , TextInputLayout tilModel
    , TextInputLayout tilNumberPlate
    , TextInputLayout tilServiceType
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.btnAddVehicle = btnAddVehicle;
    this.etBrand = etBrand;
    this.etColor = etColor;
    this.etManufacturer = etManufacturer;
    this.etModel = etModel;
    this.etNumberPlate = etNumberPlate;
    this.etServiceType = etServiceType;
    this.toolbar = toolbar;
    // Links the included toolbar binding to this binding as its container.
    this.setContainedBinding(this.toolbar);
    this.ivVehicleImage = ivVehicleImage;
    this.tilBrand = tilBrand;
    this.tilColor = tilColor;
    this.tilManufacturer = tilManufacturer;
    this.tilModel = tilModel;
    this.tilNumberPlate = tilNumberPlate;
    this.tilServiceType = tilServiceType;
  }
}
