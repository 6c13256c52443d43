/*
 * Holds public final references to the document registration screen's button, RecyclerView and
 * included toolbar binding, assigned once after the ViewDataBinding constructor runs.
 */
package com.valnotix.driver.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomButton;

public abstract class DocumentRegistrationBindingBase extends android.databinding.ViewDataBinding {
  public final CustomButton btnAddVehicle;
  public final RecyclerView recycler;
  public final CardToolbarBase toolbar;
  protected DocumentRegistrationBindingBase(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , CustomButton btnAddVehicle
    , RecyclerView recycler
    , CardToolbarBase toolbar
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.btnAddVehicle = btnAddVehicle;
    this.recycler = recycler;
    this.toolbar = toolbar;
    // Links the included toolbar binding to this binding as its container.
    this.setContainedBinding(this.toolbar);
  }
}
