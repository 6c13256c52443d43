/*
 * Lets a kiosk user enter an OTP and, once the server accepts it, hands off to the trip pickup
 * screen. The OTP view reports whether its input is valid through onResult, which enables the next
 * button. Clicking the button runs submitOtp, which rejects blank input and otherwise posts the
 * trimmed code to dispatch/checkotp. On success, trip flags in preferences are reset, the trip id
 * and drop-off coordinates from the response's Trip object are stored, and TripPickupActivity
 * starts before this screen finishes. On an error the screen stays open and shows the server
 * message in a snackbar.
 */
package com.telteren.bookingnormal.ui.activities.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.OtpBaseBinding;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.core.callback.BooleanCallback;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class OtpVerificationKioskActivity extends BaseActivity implements View.OnClickListener, BooleanCallback {

    private OtpBaseBinding binding;

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.otp_booking_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts this screen with no extras, since everything it needs comes from the OTP the user
     * types.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OtpVerificationKioskActivity.class));
    }

    /**
     * Sends the code as the single "otp" field to dispatch/checkotp without files; every outcome
     * arrives through the ResultCallback below, so nothing is returned here.
     */
    private void verifyOtp(String otp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", otp);
        ApiRequest apiRequest = new ApiRequest(this, "dispatch/checkotp");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnNext, message);
            }

            // Ride time is set to zero, the trip is marked not started and screen 2 is recorded as
            // the trip screen before openTrip runs, so these writes happen even when the response
            // has no Trip object.
            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                preferences.setRideTime(0L);
                preferences.setTripStarted(false);
                preferences.setTripScreen(2);
                openTrip(response);
            }
        });
        apiRequest.sendWithoutFiles(params);
    }

    private void openTrip(JSONObject jsonObject) {
        // optJSONObject returns null when "Trip" is absent or not an object, and the screen then
        // stays open; missing fields inside it are stored as empty strings.
        JSONObject userTripResp = jsonObject.optJSONObject("Trip");
        if (userTripResp == null) {
            return;
        }
        preferences.setTripId(userTripResp.optString("trip_id"));
        preferences.setSaveCurrentTripDestinationLat(userTripResp.optString("dropoff_latitude"));
        preferences.setCurrentTripDestinationLong(userTripResp.optString("dropoff_longitude"));
        TripPickupActivity.start(this);
        finish();
    }

    /**
     * Trimming comes before both the emptiness check and the send, so a code of only spaces is
     * rejected and padded input is sent without its padding.
     */
    private void submitOtp() {
        if(binding.otpView.getOTP().trim().isEmpty()) {
            helper.showLongSnackbar(binding.otpView, getString(R.string.error_please_enter_otp));
        } else {
            verifyOtp(binding.otpView.getOTP().trim());
        }
    }

    private void bindListeners() {
        binding.btnNext.setOnClickListener(this);
        binding.otpView.setOtpListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_otp_verification_kiosk);
        setupToolbar();
        bindListeners();
    }

    /**
     * Ignores the animations passed in and always applies the slide-in-right and slide-out-left
     * pair.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Called by the OTP view through setOtpListener, so the next button is usable only while the
     * view reports its input as valid.
     */
    @Override
    public void onResult(boolean isValid) {
        binding.btnNext.setEnabled(isValid);
    }

    /**
     * Toolbar navigation also lands here, so both ways out report RESULT_CANCELED before closing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            submitOtp();
        }
    }
}
