/*
 * Lets a user set a new password, then logs them in with the session the server returns. Pressing
 * Go runs validateInputs, which checks the two fields in a fixed order and calls submitNewPassword
 * only when every check passes. Focus-loss checks give earlier, lighter feedback on each field. On
 * success the session is saved in preferences both as a flat string map and as raw JSON objects,
 * and the user is marked logged in. The screen then opens either the main screen or a subscription
 * prompt that leads to the renewal list.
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
import android.view.Menu;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.ChangePasswordBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.util.HashMap;

import org.json.JSONObject;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Set from the "token" intent extra in initViews; getStringExtra yields null when that extra
     * is absent, as when the screen is started through open.
     */
    private String token;
    private ChangePasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_new_password);
        setupToolbar();
        initViews();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void initViews() {
        token = getIntent().getStringExtra("token");
        binding.etNewPassword.setOnFocusChangeListener(this);
        binding.etConfirmPassword.setOnFocusChangeListener(this);
        binding.btnGo.setOnClickListener(this);
    }

    /**
     * Starts this screen without any extras.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SetNewPasswordActivity.class));
    }

    /**
     * Flattens the session into string pairs and saves them with one preferences call; getUser()
     * and getToken() are dereferenced without checks, while company and vehicle keys are written
     * only when those objects are present.
     */
    private void saveUserSession(SessionData sessionData) {
        // hashmap for storing different argument/values
        HashMap<String, String> userSessionData = new HashMap<>();
        userSessionData.put("first_name", sessionData.getUser().getFirstName());
        userSessionData.put("last_name", sessionData.getUser().getLastName());
        userSessionData.put("average_ratings", String.valueOf(sessionData.getUser().getAvgRating()));
        userSessionData.put("email", sessionData.getUser().getEmail());
        userSessionData.put("id", String.valueOf(sessionData.getUser().getId()));
        userSessionData.put("user_image", sessionData.getUser().getImage());
        userSessionData.put("dial_code", sessionData.getUser().getDialCode());
        userSessionData.put("phone_number", sessionData.getUser().getPhoneNo());
        userSessionData.put("phone_verified", sessionData.getUser().getPhoneVerified());
        // String.valueOf turns a null value into the text "null", whereas unwrapped getters such
        // as getEmail() put a real null into the map.
        userSessionData.put("language", String.valueOf(sessionData.getUser().getLanguageName()));
        userSessionData.put("language_id", String.valueOf(sessionData.getUser().getLanguage()));
        userSessionData.put("is_rental", String.valueOf(sessionData.getUser().getIsRental()));
        userSessionData.put("is_outstation", String.valueOf(sessionData.getUser().getIsOutstation()));
        userSessionData.put("is_reward_enable", String.valueOf(sessionData.getUser().getIsRewardEnabled()));
        userSessionData.put("token", String.valueOf(sessionData.getToken().getToken()));
        userSessionData.put("token_token", String.valueOf(sessionData.getToken().getType()));
        if (sessionData.getUser().getCompany() != null) {
            userSessionData.put("company_id", String.valueOf(sessionData.getUser().getCompany().getId()));
            userSessionData.put("company_currency", String.valueOf(sessionData.getUser().getCompany().getCurrency()));
            userSessionData.put("company_currency_symbol", String.valueOf(sessionData.getUser().getCompany().getCurrencySymbol()));
        }
        if (sessionData.getVehicle() != null) {
            userSessionData.put("vehicle_id", String.valueOf(sessionData.getVehicle().getId()));
            userSessionData.put("vehicle_type_id", String.valueOf(sessionData.getVehicle().getTypeId()));
            userSessionData.put("vehicle_manufacturer", String.valueOf(sessionData.getVehicle().getManufacturer()));
            userSessionData.put("vehicle_color", String.valueOf(sessionData.getVehicle().getColor()));
            userSessionData.put("vehicle_image", String.valueOf(sessionData.getVehicle().getImage()));
            userSessionData.put("vehicle_number_plate", String.valueOf(sessionData.getVehicle().getNumberPlate()));
            userSessionData.put("vehicle_model_name", String.valueOf(sessionData.getVehicle().getModelName()));
        }
        userSessionData.put("firebase_driver_id", sessionData.getUser().getId());
        // Referral keys are saved only when the stored flag is exactly "Y" (case-sensitive); a
        // missing flag defaults to "N".
        if ("Y".equals(preferences.getString("is_refer_a_friend_enable", "N"))) {
            userSessionData.put("referral_amount", String.valueOf(sessionData.getUser().getReferralAmount()));
            userSessionData.put("reference_amount", String.valueOf(sessionData.getUser().getReferenceAmount()));
            userSessionData.put("referral_code", String.valueOf(sessionData.getUser().getReferralCode()));
        }
        preferences.saveAppValues(userSessionData);
    }

    /**
     * initialise the toolbar
     */
    private void setupToolbar() {
        setSupportActionBar(binding.transparentToolbar.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.transparentToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Errors are cleared first so messages from an earlier attempt do not linger; the checks run
     * in order and stop at the first failure, so an empty new password shows only that error and
     * the confirm field is not checked.
     */
    private void validateInputs() {

        binding.tilNewPassword.setError(null);
        binding.tilConfirmPassword.setError(null);
        View focusView = null;
        if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
            binding.tilNewPassword.setError(getString(R.string.validation_new_password));
            focusView = binding.etNewPassword;
        } else {
            if (!AppUtils.isValidPassword(binding.etNewPassword.getText().toString().trim())) {
                binding.tilNewPassword.setError(getString(R.string.validation_invalid_password_reg_ex));
                focusView = binding.etNewPassword;
            } else {
                if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {
                    binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
                    focusView = binding.etConfirmPassword;
                } else {
                    // Both sides are trimmed, so "abc123 " and "abc123" match; the trimmed value
                    // is also what gets submitted.
                    if (!binding.etConfirmPassword.getText().toString().trim().equals(binding.etNewPassword.getText().toString().trim())) {
                        binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
                        focusView = binding.etConfirmPassword;
                    } else {
                        submitNewPassword();
                    }
                }
            }
        }
        // Focus moves only when a check failed; on success submitNewPassword has already been
        // called.
        if (focusView != null)
            focusView.requestFocus();
    }

    private void submitNewPassword() {

        ApiRequest request = new ApiRequest(this, "driver/setnewpassword");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

                SetNewPasswordActivity.this.showLoading();
            }

            @Override
            public void onError(int requestCode, String message) {
                SetNewPasswordActivity.this.hideProgress();
                DebugLog.logError("onError : " + message);
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject result) {
                SetNewPasswordActivity.this.hideProgress();


                try {
                    // The toast appears before parsing; any exception in this block is printed and
                    // leaves the user on this screen with no further message.
                    helper.showToast(getString(R.string.set_password_message));

                    SessionData sessionData = new GsonBuilder().create().fromJson(result.toString(), SessionData.class);
                    saveUserSession(sessionData);
                    // Besides the flat map, the raw User, Token and, only when present, Vehicle
                    // JSON objects are stored.
                    preferences.setUser(result.optJSONObject("User"));
                    if (result.optJSONObject("Vehicle") != null) {
                        preferences.setVehicle(result.optJSONObject("Vehicle"));
                    }
                    preferences.setToken(result.optJSONObject("Token"));
                    preferences.setLoggedIn(true);
                    // These repeat keys that saveUserSession already wrote, and phone_verified is
                    // set to "Y" whatever value the server returned.
                    preferences.setAppString("firebase_driver_id", sessionData.getUser().getId());
                    if (sessionData.getUser().getCompany() != null) {
                        preferences.setAppString("company_id", sessionData.getUser().getCompany().getId());
                    }
                    preferences.setAppString("phone_verified", "Y");
                    // Only a subscription assignment of exactly "N" (ignoring case) sends the user
                    // to the subscription prompt; any other value, including null, opens the main
                    // screen.
                    if ("N".equalsIgnoreCase(sessionData.getSubscriptionAssign())) {
                        showSubscriptionRequired();
                    } else {
                        MainActivity.start(SetNewPasswordActivity.this);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        HashMap<String, String> params = new HashMap<>();

        params.put("newpass", binding.etNewPassword.getText().toString().trim());
        // Sends the current Firebase instance token as the device id, with device type "A".
        params.put("device_id", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "A");
        // Falls back to language id "1" when none has been stored.
        params.put("language", preferences.getString("language_id", "1"));
        // The device details are sent only when READ_PHONE_STATE is granted; otherwise all four
        // keys are left out of the request.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", AppUtils.getDeviceInfo(this));
            params.put("app_version", "1.0.12");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            // An empty string stands in when the manufacturer is null.
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        request.sendWithoutFiles(params);
    }


    /**
     * Only the OK button opens the renewal list with "N" and closes this screen; because the
     * dialog is cancelable and has no dismiss listener, cancelling it leaves the user here.
     */
    private void showSubscriptionRequired() {
        new AlertDialog.Builder(this)
                .setTitle("Subscription")
                .setMessage("Please subscribes for subscription plan.")
                .setCancelable(true)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RenewSubscriptionListActivity.start(SetNewPasswordActivity.this, "N");
                        finish();

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnGo:
                validateInputs();
                break;
        }
    }

    /**
     * Runs only when a field loses focus and is lighter than validateInputs: the new password is
     * checked just for emptiness and a six-character trimmed minimum, so "abc12" shows the invalid
     * message while "abc123" shows none.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.etNewPassword:
                if (!hasFocus) {
                    binding.tilNewPassword.setError(null);
                    if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
                        binding.tilNewPassword.setError(getString(R.string.validation_new_password));
                    } else if (binding.etNewPassword.getText().toString().trim().length() < 6) {
                        binding.tilNewPassword.setError(getString(R.string.validation_invalid_password));
                    }
                }
                break;
            case R.id.etConfirmPassword:
                if (!hasFocus) {
                    binding.tilConfirmPassword.setError(null);
                    if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {
                        binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
                    } else if (!binding.etConfirmPassword.getText().toString().trim().equals(binding.etNewPassword.getText().toString().trim())) {
                        binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
                    }
                }
                break;
        }
    }
}
