/*
 * Fetches the driver's profile from "driver/profile" when the screen is created and fills the
 * layout with the driver's and vehicle's details. onCreate binds the layout, sets up a toolbar
 * whose back arrow calls onBackPressed, and sends the request. On success, the whole response is
 * parsed into Profile with Gson and handed to showProfile. On error, the server message is shown
 * in a snackbar.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.DriverDetailsBinding;
import com.telteren.bookingnormal.ui.model.Profile;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the driver's profile and vehicle as the server holds them ("driver/profile").
 */
public class MyProfileActivity extends BaseActivity {
    private DriverDetailsBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyProfileActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.my_profile);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The driver and vehicle sections are each filled only when present. A missing section leaves
     * those views with their layout text.
     */
    private void showProfile(Profile profile) {
        Profile.DriverProfile user = profile.getUser();
        if (user != null) {
            ImageLoader.loadCircularUrlImage(Glide.with(this), user.getImage(), binding.driverImage);
            // MessageFormat writes a null argument as "null", so a missing first or last name
            // shows that word.
            binding.driverNameText.setText(MessageFormat.format("{0} {1}", user.getFirstName(), user.getLastName()));
            // A null average rating shows as "0.0".
            binding.ratingText.setText(String.valueOf(user.getAvgRating() == null ? 0f : user.getAvgRating()));
            binding.emailText.setText(user.getEmail());
            binding.dialCodeText.setText(user.getDialCode());
            binding.phoneText.setText(user.getPhoneNo());
        }
        Profile.VehicleInfo vehicle = profile.getVehicle();
        if (vehicle != null) {
            binding.carNameText.setText(MessageFormat.format("{0} {1}", vehicle.getManufacturer(), vehicle.getModelName()));
            binding.carColorText.setText(vehicle.getColor());
            binding.serviceTypeText.setText(vehicle.getTypeName());
            binding.carNoText.setText(vehicle.getNumberPlate());
        }
    }

    /**
     * The loading view shows on completion and is hidden in both outcomes before the result is
     * used.
     */
    private void loadProfile() {
        ApiRequest request = new ApiRequest(this, "driver/profile");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.driverImage, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // The whole response object, not a nested key, is mapped onto Profile.
                showProfile(gson.fromJson(response.toString(), Profile.class));
            }
        });
        // The profile request sends no parameters.
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_profile);
        setupToolbar();
        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
