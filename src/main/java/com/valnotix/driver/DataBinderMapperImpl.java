/*
 * Turns an inflated layout into its generated binding object for this module's fourteen layouts.
 * layoutIds translates each layout resource id into a local case number from 1 to 14.
 * getDataBinder(View) looks that number up, requires a view tag, and builds the case's binding
 * class only when the tag equals that layout's "_0" tag string. Layouts missing from the table
 * yield null, and collectDependencies returns the mappers of three other modules alongside this
 * one.
 */
package com.valnotix.driver;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.databinding.AddVehicleBinding;
import com.valnotix.driver.databinding.ChangePasswordBindingImpl;
import com.valnotix.driver.databinding.DocumentRegistrationBinding;
import com.valnotix.driver.databinding.LoginBinding;
import com.valnotix.driver.databinding.OtpVerifyBindingImpl;
import com.valnotix.driver.databinding.PhoneInputBindingImpl;
import com.valnotix.driver.databinding.PhonePasswordBinding;
import com.valnotix.driver.databinding.RegisterFormBindingImpl;
import com.valnotix.driver.databinding.RegisterListBindingImpl;
import com.valnotix.driver.databinding.WelcomeBinding;
import com.valnotix.driver.databinding.SplashBindingImpl;
import com.valnotix.driver.databinding.CardToolbarBinding;
import com.valnotix.driver.databinding.ToolbarTitleBinding;
import com.valnotix.driver.databinding.TransparentToolbarBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 14 matches the fourteen entries added in the static block; keys are R.layout ids and
   * values are the case numbers used by the switch below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(14);

  static {
    // Numbering starts at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
    // mean "not one of this module's layouts".
    layoutIds.put(R.layout.activity_add_vehicle, 1);
    layoutIds.put(R.layout.activity_add_vehicle_document_registration, 2);
    layoutIds.put(R.layout.activity_login, 3);
    layoutIds.put(R.layout.activity_login_phone_with_password, 4);
    layoutIds.put(R.layout.activity_login_with_phone, 5);
    layoutIds.put(R.layout.activity_mobile_verification, 6);
    layoutIds.put(R.layout.activity_registration, 7);
    layoutIds.put(R.layout.activity_select_subscription_list, 8);
    layoutIds.put(R.layout.activity_set_new_password, 9);
    layoutIds.put(R.layout.activity_splash, 10);
    layoutIds.put(R.layout.activity_welcome, 11);
    layoutIds.put(R.layout.layout_app_toolbar, 12);
    layoutIds.put(R.layout.layout_app_toolbar_with_elevation, 13);
    layoutIds.put(R.layout.layout_app_transparent_toolbar, 14);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example R.layout.activity_welcome gives 11 and goes to case 11, while a layout id absent
    // from the table gives 0, skips the whole block and reaches return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a known layout whose root has no tag fails with
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own exact tag string, so a view inflated from a different
      // layout, or carrying any other tag, throws IllegalArgumentException naming the expected
      // layout and the tag received.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_add_vehicle_0".equals(tag)) {
            return new AddVehicleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_vehicle is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_add_vehicle_document_registration_0".equals(tag)) {
            return new DocumentRegistrationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_vehicle_document_registration is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_login_phone_with_password_0".equals(tag)) {
            return new PhonePasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone_with_password is invalid. Received: " + tag);
        }
        // The binding class names do not follow the layout names, e.g. activity_login_with_phone
        // builds PhoneInputBindingImpl and activity_select_subscription_list builds
        // RegisterListBindingImpl, so check the switch before renaming either side.
        case  5: {
          if ("layout/activity_login_with_phone_0".equals(tag)) {
            return new PhoneInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_with_phone is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_mobile_verification_0".equals(tag)) {
            return new OtpVerifyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_verification is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_registration_0".equals(tag)) {
            return new RegisterFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_select_subscription_list_0".equals(tag)) {
            return new RegisterListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_subscription_list is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_set_new_password_0".equals(tag)) {
            return new ChangePasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_new_password is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new WelcomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/layout_app_toolbar_0".equals(tag)) {
            return new ToolbarTitleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_toolbar is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/layout_app_toolbar_with_elevation_0".equals(tag)) {
            return new CardToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_toolbar_with_elevation is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/layout_app_transparent_toolbar_0".equals(tag)) {
            return new TransparentToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_transparent_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIds, because every matched case either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty input returns before the lookup, so views[0] is never read from an empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout only the tag presence on the first view is checked; no case builds a
    // binding here, so every path of this overload ends in null or the missing-tag exception.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below; a new list is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.telteren.bookingnormal.DataBinderMapperImpl());
    result.add(new com.telteren.core.DataBinderMapperImpl());
    return result;
  }
}
