/*
 * Receives the dial code, number and flag shown on the phone screen, and signs in with the number
 * and a password. Validation runs first, and only valid input reaches the login request. A
 * successful response is stored by saveSession before the subscription flag decides between the
 * subscription list and the main screen. The dial code and phoneNumber fields are shared with the
 * password reset, which requests an OTP for the same number.
 */
package com.valnotix.driver.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.PhonePasswordBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Password sign-in for accounts whose phone login answered authentication_type "P" with a
 * password set. On success it saves the session like the OTP screen and applies the same
 * subscription check before the main screen; "forgot password" sends an OTP and opens the OTP
 * screen in password-reset mode.
 */
public class LoginPhoneWithPasswordActivity extends BaseActivity implements View.OnClickListener {

    private PhonePasswordBinding binding;
    /**
     * Dial code from the intent; it is never edited on this screen and is sent with both requests.
     */
    private String dialCode;
    /**
     * Starts as the intent's number and is replaced by the edited field only once validation
     * passes, so a reset tapped before that uses the intent's number.
     */
    private String phoneNumber;

    /**
     * The extra names must match those read in onCreate.
     */
    public static void start(Activity activity, String dialCode, String phoneNumber, int flagResId) {
        Intent intent = new Intent(activity, LoginPhoneWithPasswordActivity.class);
        intent.putExtra("dial_code", dialCode);
        intent.putExtra("mobile_number", phoneNumber);
        intent.putExtra("flagResourceID", flagResId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_phone_with_password);
        setupToolbar();
        dialCode = getIntent().getStringExtra("dial_code");
        phoneNumber = getIntent().getStringExtra("mobile_number");
        binding.tvCode.setText(dialCode);
        // A missing flag extra reads as 0.
        binding.ivFlag.setImageResource(getIntent().getIntExtra("flagResourceID", 0));
        binding.etPhone.setText(phoneNumber);
        binding.btnGo.setOnClickListener(this);
        binding.tvForgotPassword.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnGo) {
            validateInputs();
        } else if (id == R.id.tvForgotPassword) {
            requestPasswordReset();
        }
    }

    private void validateInputs() {
        // The old error is cleared first, so a corrected password does not keep the previous
        // message.
        binding.tilNewPassword.setError(null);
        String phone = binding.etPhone.getText().toString().trim();
        String password = binding.etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            helper.showLongSnackbar(binding.btnGo, getString(R.string.validation_phone));
            binding.etPhone.requestFocus();
        } else if (phone.length() < 8) {
            helper.showLongSnackbar(binding.btnGo, getString(R.string.validation_invalid_phone));
            binding.etPhone.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            binding.tilNewPassword.setError(getString(R.string.validation_new_password));
            binding.etNewPassword.requestFocus();
        } else if (password.length() < 6) {
            binding.tilNewPassword.setError(getString(R.string.validation_invalid_password));
            binding.etNewPassword.requestFocus();
        } else {
            // The edited number replaces the stored one, so the login request and any later reset
            // both use it.
            phoneNumber = phone;
            login(password);
        }
    }

    private void login(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dial_code", dialCode);
        params.put("phone_no", phoneNumber);
        params.put("password", password);
        // The current Firebase messaging token identifies the device to the server.
        params.put("device_id", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "A");
        // The stored language id is sent, with "1" when none is stored.
        params.put("language", preferences.getString("language_id", "1"));
        // The four device fields are sent only when READ_PHONE_STATE is granted; otherwise those
        // keys are left out of the request.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", AppUtils.getDeviceInfo(this));
            params.put("app_version", "1.0.12");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        ApiRequest request = new ApiRequest(this, "driver/login");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // A null subscription flag does not match "N", so such a response goes straight to
                // the main screen.
                SessionData sessionData = new GsonBuilder().create().fromJson(response.toString(), SessionData.class);
                // The session is stored before either branch, so the subscription screen and the
                // main screen both find it.
                saveSession(sessionData, response);
                // The same subscription gate as after OTP verification.
                if ("N".equalsIgnoreCase(sessionData.getSubscriptionAssign())) {
                    showSubscriptionDialog();
                } else {
                    MainActivity.start(LoginPhoneWithPasswordActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showShortSnackbar(binding.btnGo, message);
            }
        });
        request.sendWithoutFiles(params);
    }

    /**
     * Stores the same values as OtpVerificationActivity after a verified sign-in.
     */
    private void saveSession(SessionData sessionData, JSONObject response) {
        // Values go to the preferences in one saveAppValues call; the raw JSON objects are stored
        // separately afterwards.
        HashMap<String, String> values = new HashMap<>();
        SessionData.User user = sessionData.getUser();
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        values.put("average_ratings", String.valueOf(user.getAvgRating()));
        values.put("email", user.getEmail());
        values.put("id", String.valueOf(user.getId()));
        values.put("user_image", user.getImage());
        values.put("dial_code", user.getDialCode());
        values.put("phone_number", user.getPhoneNo());
        // A successful password sign-in marks the phone as verified, just as an OTP check does.
        values.put("phone_verified", "Y");
        values.put("language_id", String.valueOf(user.getLanguage()));
        values.put("language", String.valueOf(user.getLanguageName()));
        values.put("is_rental", String.valueOf(user.getIsRental()));
        values.put("is_outstation", String.valueOf(user.getIsOutstation()));
        values.put("is_reward_enable", String.valueOf(user.getIsRewardEnabled()));
        values.put("token", String.valueOf(sessionData.getToken().getToken()));
        values.put("token_token", String.valueOf(sessionData.getToken().getType()));
        values.put("firebase_driver_id", user.getId());
        // Without a company in the response, the three company keys are not written by this call.
        if (user.getCompany() != null) {
            values.put("company_id", String.valueOf(user.getCompany().getId()));
            values.put("company_currency", String.valueOf(user.getCompany().getCurrency()));
            values.put("company_currency_symbol", String.valueOf(user.getCompany().getCurrencySymbol()));
        }
        SessionData.Vehicle vehicle = sessionData.getVehicle();
        // A driver without a vehicle gets no vehicle keys from this call.
        if (vehicle != null) {
            values.put("vehicle_id", String.valueOf(vehicle.getId()));
            values.put("vehicle_type_id", String.valueOf(vehicle.getTypeId()));
            values.put("vehicle_manufacturer", String.valueOf(vehicle.getManufacturer()));
            values.put("vehicle_color", String.valueOf(vehicle.getColor()));
            values.put("vehicle_image", String.valueOf(vehicle.getImage()));
            values.put("vehicle_number_plate", String.valueOf(vehicle.getNumberPlate()));
            values.put("vehicle_model_name", String.valueOf(vehicle.getModelName()));
        }
        // The referral fields depend on a flag already stored in the preferences; when the flag
        // was never stored it reads "N" and they are skipped.
        if ("Y".equals(preferences.getString("is_refer_a_friend_enable", "N"))) {
            values.put("referral_amount", String.valueOf(user.getReferralAmount()));
            values.put("reference_amount", String.valueOf(user.getReferenceAmount()));
            values.put("referral_code", String.valueOf(user.getReferralCode()));
        }
        preferences.saveAppValues(values);
        // Each raw object is stored only when the response contains it under that exact key.
        if (response.optJSONObject("User") != null) {
            preferences.setUser(response.optJSONObject("User"));
        }
        if (response.optJSONObject("Vehicle") != null) {
            preferences.setVehicle(response.optJSONObject("Vehicle"));
        }
        if (response.optJSONObject("Token") != null) {
            preferences.setToken(response.optJSONObject("Token"));
        }
    }

    private void showSubscriptionDialog() {
        // The dialog can be cancelled, which leaves the driver on this screen; only OK opens the
        // subscription list and closes it.
        new AlertDialog.Builder(this).setTitle("Subscription").setMessage("Please subscribes for subscription plan.").setCancelable(true).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                RenewSubscriptionListActivity.start(LoginPhoneWithPasswordActivity.this, "N");
                finish();
            }
        }).create().show();
    }

    /**
     * Has an OTP sent to the number (the same request the OTP screen uses to resend), then opens
     * the OTP screen in password-reset mode.
     */
    private void requestPasswordReset() {
        // No validation runs here, so the reset uses the current dial code and phoneNumber fields
        // as they stand.
        HashMap<String, String> params = new HashMap<>();
        params.put("dial_code", dialCode);
        params.put("phone_no", phoneNumber);
        ApiRequest request = new ApiRequest(this, "driver/changephonenumber");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // The OTP screen opens only after the server accepts the request; on error the
                // driver stays here and sees the message.
                OtpVerificationActivity.launchForPasswordReset(LoginPhoneWithPasswordActivity.this, true, dialCode, phoneNumber);
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showShortSnackbar(binding.btnGo, message);
            }
        });
        request.sendWithoutFiles(params);
    }
}
