/*
 * Loads the driver's profile once and fills an identity card from it. loadProfile sends a request
 * with no parameters. On success Gson parses the reply into a Profile, and showIdentity fills the
 * user, extra-field and vehicle sections, skipping each one whose part of the reply is null. The
 * duty-state label is read from preferences rather than the reply, so it is set even when the user
 * data is missing. The close icon finishes the activity; the screen has no toolbar.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.OnlineIdentityBinding;
import com.telteren.bookingnormal.ui.model.Profile;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The driver's identity card: name, rating, duty state, phone, the identity extra fields given at
 * registration and the vehicle, from "driver/profile".
 */
public class OnlineIdentityActivity extends BaseActivity {
    private OnlineIdentityBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OnlineIdentityActivity.class));
    }

    private void showIdentity(Profile profile) {
        Profile.DriverProfile user = profile.getUser();
        if (user != null) {
            ImageLoader.loadCircularUrlImage(Glide.with(this), user.getImage(), binding.ivDriverImage);
            // First and last name, joined by a single space.
            binding.tvDriverName.setText(MessageFormat.format("{0} {1}", user.getFirstName(), user.getLastName()));
            // A missing average shows as zero stars.
            binding.rbDriver.setRating(user.getAvgRating() == null ? 0f : user.getAvgRating());
            binding.tvMobileNumber.setText(MessageFormat.format("{0} {1}", user.getDialCode(), user.getPhoneNo()));
            if (user.getDriverExtraFields() != null) {
                // Keys other than the three below are ignored. If a key repeats, the last entry in
                // the list wins.
                for (Profile.DriverProfile.ExtraField field : user.getDriverExtraFields()) {
                    // The keys are the ones the registration form fills.
                    if ("d_identity_type".equals(field.getFieldKey())) {
                        binding.tvIdType.setText(field.getFieldValue());
                    } else if ("d_identity_number".equals(field.getFieldKey())) {
                        binding.tvIdNo.setText(field.getFieldValue());
                    } else if ("d_city".equals(field.getFieldKey())) {
                        binding.tvCity.setText(field.getFieldValue());
                    }
                }
            }
        }
        Profile.VehicleInfo vehicle = profile.getVehicle();
        if (vehicle != null) {
            // Vehicle type and plate. Without a vehicle in the reply, both fields keep their
            // layout contents.
            binding.tvCarType.setText(vehicle.getTypeName());
            binding.tvCarPlate.setText(vehicle.getNumberPlate());
        }
        // The duty state kept by the home screen.
        binding.tvActiveInActive.setText(preferences.isOnlineStatus() ? R.string.online : R.string.off_line);
    }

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
                // The error snackbar is anchored to the driver image view.
                helper.showLongSnackbar(binding.ivDriverImage, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                showIdentity(gson.fromJson(response.toString(), Profile.class));
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_online_identity);
        // Finishing closes the card and returns to the screen below it in the back stack.
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadProfile();
    }
}
