/*
 * Verifies a phone number by a one-time code and completes the driver's login or number change.
 * Either of two static launchers starts it for result with request code 292, passing the dial code
 * and number, and optionally a flag that routes a successful check to setting a new password.
 * onCreate binds the layout, reads the extras and starts a 50-second resend countdown. The OTP
 * view's listener enables Next through onResult, and Next posts the code to driver/verifyphone. On
 * success the response picks the next screen and, except on the password route, fills preferences
 * with the profile, token and flags; resending asks driver/changephonenumber for a new code and
 * restarts the countdown.
 */
package com.valnotix.driver.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.OtpVerifyBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.core.callback.BooleanCallback;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OtpVerificationActivity extends BaseActivity implements BooleanCallback {
    private OtpVerifyBinding binding;
    private String dialCode;
    /**
     * Read from the "isForEditPhone" extra and false when absent; when true, a verified number
     * returns to the caller without opening the main screen.
     */
    private boolean isForEditPhone;
    /**
     * When true, a successful check opens SetNewPasswordActivity and returns before any profile or
     * token is stored.
     */
    private boolean isForSetNewPassword;
    private String mobileNumber;
    /**
     * Holds the latest countdown; it is replaced on each resend and cancelled in onDestroy.
     */
    private CountDownTimer resendTimer;

    /**
     * The toolbar shows only the back icon, and tapping it goes through onBackPressed so the
     * canceled result is set.
     */
    private void setupToolbar() {
        setSupportActionBar(this.binding.transparentToolbar.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.binding.transparentToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtpVerificationActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Request code 292 is the one LoginWithPhone.onActivityResult checks for the returned number.
     */
    public static void launch(Activity activity, String dialCode, String mobile) {
         Intent intent = new   Intent(activity, OtpVerificationActivity.class);
        intent.putExtra("dial_code", dialCode);
        intent.putExtra("mobile_number", mobile);
        activity.startActivityForResult(intent, 292);
    }

    /**
     * Same extras as launch plus "isForSetNewPassword"; LoginWithPhone passes true when the
     * account reports no password.
     */
    public static void launchForPasswordReset(Activity activity, boolean isForSetNewPassword, String dialCode, String mobile) {
         Intent intent = new   Intent(activity, OtpVerificationActivity.class);
        intent.putExtra("dial_code", dialCode);
        intent.putExtra("mobile_number", mobile);
        intent.putExtra("isForSetNewPassword", isForSetNewPassword);
        activity.startActivityForResult(intent, 292);
    }

    /**
     * Writes the whole profile at once. If the response has no company or no vehicle, those fields
     * are left out.
     */
    private void saveUserDetails(SessionData sessionData) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("first_name", sessionData.getUser().getFirstName());
        hashMap.put("last_name", sessionData.getUser().getLastName());
        // Values wrapped in String.valueOf become the text "null" when the field is null, instead
        // of a null entry.
        hashMap.put("average_ratings", String.valueOf(sessionData.getUser().getAvgRating()));
        hashMap.put("email", sessionData.getUser().getEmail());
        hashMap.put("id", String.valueOf(sessionData.getUser().getId()));
        hashMap.put("user_image", sessionData.getUser().getImage());
        hashMap.put("dial_code", sessionData.getUser().getDialCode());
        hashMap.put("phone_number", sessionData.getUser().getPhoneNo());
        hashMap.put("phone_verified", sessionData.getUser().getPhoneVerified());
        hashMap.put("language", String.valueOf(sessionData.getUser().getLanguageName()));
        hashMap.put("language_id", String.valueOf(sessionData.getUser().getLanguage()));
        hashMap.put("is_rental", String.valueOf(sessionData.getUser().getIsRental()));
        hashMap.put("is_outstation", String.valueOf(sessionData.getUser().getIsOutstation()));
        hashMap.put("is_reward_enable", String.valueOf(sessionData.getUser().getIsRewardEnabled()));
        hashMap.put("token", String.valueOf(sessionData.getToken().getToken()));
        hashMap.put("token_token", String.valueOf(sessionData.getToken().getType()));
        if (sessionData.getUser().getCompany() != null) {
            hashMap.put("company_id", String.valueOf(sessionData.getUser().getCompany().getId()));
            hashMap.put("company_currency", String.valueOf(sessionData.getUser().getCompany().getCurrency()));
            hashMap.put("company_currency_symbol", String.valueOf(sessionData.getUser().getCompany().getCurrencySymbol()));
        }
        if (sessionData.getVehicle() != null) {
            hashMap.put("vehicle_id", String.valueOf(sessionData.getVehicle().getId()));
            hashMap.put("vehicle_type_id", String.valueOf(sessionData.getVehicle().getTypeId()));
            hashMap.put("vehicle_manufacturer", String.valueOf(sessionData.getVehicle().getManufacturer()));
            hashMap.put("vehicle_color", String.valueOf(sessionData.getVehicle().getColor()));
            hashMap.put("vehicle_image", String.valueOf(sessionData.getVehicle().getImage()));
            hashMap.put("vehicle_number_plate", String.valueOf(sessionData.getVehicle().getNumberPlate()));
            hashMap.put("vehicle_model_name", String.valueOf(sessionData.getVehicle().getModelName()));
        }
        // The user id is stored again under "firebase_driver_id", without String.valueOf.
        hashMap.put("firebase_driver_id", sessionData.getUser().getId());
        // Referral fields are saved only when the flag LoginWithPhone stored from
        // is_referral_enabled is exactly "Y"; the default "N" covers a missing flag.
        if ("Y".equals(this.preferences.getString("is_refer_a_friend_enable", "N"))) {
            hashMap.put("referral_amount", String.valueOf(sessionData.getUser().getReferralAmount()));
            hashMap.put("reference_amount", String.valueOf(sessionData.getUser().getReferenceAmount()));
            hashMap.put("referral_code", String.valueOf(sessionData.getUser().getReferralCode()));
        }
        // All values are written in one saveAppValues call, after which the session is marked
        // logged in.
        this.preferences.saveAppValues(hashMap);
        this.preferences.setLoggedIn(true);
    }

    /**
     * Sends the code with the dial code and number held from the intent, plus the saved language
     * id, or "1" when none is saved.
     */
    private void verifyOtp(String otp) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("otp", otp);
        hashMap.put("dial_code", this.dialCode);
        hashMap.put("phone_no", this.mobileNumber);
        hashMap.put("language", this.preferences.getString("language_id", "1"));
        ApiRequest apiRequest = new ApiRequest(this, "driver/verifyphone");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onComplete() {
                OtpVerificationActivity.this.showLoading();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                OtpVerificationActivity.this.hideProgress();
                // Parsed once and used both to pick the next screen and to fill preferences.
                SessionData sessionData = new GsonBuilder().create().fromJson(response.toString(), SessionData.class);
                // This route returns here, so nothing below is saved for a password reset.
                if (OtpVerificationActivity.this.isForSetNewPassword) {
                    SetNewPasswordActivity.open(OtpVerificationActivity.this);
                    OtpVerificationActivity.this.finish();
                    return;
                } else if ("N".equalsIgnoreCase(sessionData.getSubscriptionAssign())) {
                    OtpVerificationActivity.this.showSubscriptionDialog();
                } else {
                    if (!OtpVerificationActivity.this.isForEditPhone) {
                        MainActivity.start(OtpVerificationActivity.this);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mobileNumber", OtpVerificationActivity.this.mobileNumber);
                    intent.putExtra("isPhoneVerified", true);
                    OtpVerificationActivity.this.setResult(Activity.RESULT_OK, intent);
                    OtpVerificationActivity.this.finish();
                }
                // finish() only schedules closing, so both the subscription branch and the success
                // branch still reach the saving steps below.
                OtpVerificationActivity.this.saveUserDetails(sessionData);
                // Besides the flat values, the raw User and Token JSON are stored, and the Vehicle
                // JSON only when the response has one.
                OtpVerificationActivity.this.preferences.setUser(response.optJSONObject("User"));
                if (response.optJSONObject("Vehicle") != null) {
                    OtpVerificationActivity.this.preferences.setVehicle(response.optJSONObject("Vehicle"));
                }
                OtpVerificationActivity.this.preferences.setToken(response.optJSONObject("Token"));
                OtpVerificationActivity.this.preferences.setLoggedIn(true);
                OtpVerificationActivity.this.preferences.setAppString("firebase_driver_id", sessionData.getUser().getId());
                if (sessionData.getUser().getCompany() != null) {
                    OtpVerificationActivity.this.preferences.setAppString("company_id", sessionData.getUser().getCompany().getId());
                }
                // phone_verified is set to "Y" here after the profile values from saveUserDetails
                // are written.
                OtpVerificationActivity.this.preferences.setAppString("phone_verified", "Y");
            }

            @Override
            public void onError(int i, String message) {
                OtpVerificationActivity.this.hideProgress();
                OtpVerificationActivity.this.helper.showShortSnackbar(OtpVerificationActivity.this.binding.btnNext, message);
            }
        };
        apiRequest.setResponseListener(callback);
        apiRequest.sendWithoutFiles(hashMap);
    }

    /**
     * Used for resend: posts the same number again to get a new code, and on success the timer
     * text replaces the resend link until the new countdown ends.
     */
    private void changePhoneNumber(String dialCode, String phoneNumber) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dial_code", dialCode);
        hashMap.put("phone_no", phoneNumber);
        ApiRequest apiRequest = new ApiRequest(this, "driver/changephonenumber");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onComplete() {
                OtpVerificationActivity.this.showLoading();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                OtpVerificationActivity.this.hideProgress();
                OtpVerificationActivity.this.helper.showShortSnackbar(OtpVerificationActivity.this.binding.btnNext, OtpVerificationActivity.this.getString(R.string.otp_sent));
                OtpVerificationActivity.this.startResendCountdown();
                OtpVerificationActivity.this.binding.tvTimer.setVisibility(View.VISIBLE);
                OtpVerificationActivity.this.binding.tvResend.setVisibility(View.GONE);
            }

            @Override
            public void onError(int i, String message) {
                OtpVerificationActivity.this.hideProgress();
                OtpVerificationActivity.this.helper.showShortSnackbar(OtpVerificationActivity.this.binding.btnNext, message);
            }
        };
        apiRequest.setResponseListener(callback);
        apiRequest.sendWithoutFiles(hashMap);
    }

    /**
     * A blank or whitespace-only code shows an indefinite snackbar and sends nothing; otherwise
     * the trimmed code is verified.
     */
    private void submitOtp() {
        if (this.binding.otpView.getOTP().trim().isEmpty()) {
            this.helper.showIndefiniteSnackbar(this.binding.otpView, getString(R.string.error_please_enter_otp));
            return;
        }
        verifyOtp(this.binding.otpView.getOTP().trim());
    }

    /**
     * The extras are read here before anything uses them; the header shows the dial code, the
     * space string and the number joined in that order.
     */
    private void initViews() {
        this.dialCode = getIntent().getStringExtra("dial_code");
        this.mobileNumber = getIntent().getStringExtra("mobile_number");
        this.isForEditPhone = getIntent().getBooleanExtra("isForEditPhone", false);
        this.isForSetNewPassword = getIntent().getBooleanExtra("isForSetNewPassword", false);
        this.binding.tvMobileNumber.setText(MessageFormat.format("{0}{1}{2}", new Object[]{this.dialCode, getString(R.string.space), this.mobileNumber}));
        this.binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtpVerificationActivity.this.submitOtp();
            }
        });
        this.binding.tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtpVerificationActivity otpVerificationActivity = OtpVerificationActivity.this;
                otpVerificationActivity.changePhoneNumber(otpVerificationActivity.dialCode, OtpVerificationActivity.this.mobileNumber);
            }
        });
        // Edit returns RESULT_OK with the current number, so LoginWithPhone puts it back into its
        // field for changing.
        this.binding.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("mobileNumber", OtpVerificationActivity.this.mobileNumber);
                OtpVerificationActivity.this.setResult(Activity.RESULT_OK, intent);
                OtpVerificationActivity.this.finish();
            }
        });
        this.binding.otpView.setOtpListener(this);
    }

    /**
     * Counts 50 s in 1 s ticks, showing minutes and seconds with two digits each. For example,
     * with 49,000 ms left, 49 / 60 gives 0 minutes and 49 % 60 gives 49 seconds, so the text reads
     * "00:49". At the end the timer text hides and the resend link appears.
     */
    private void startResendCountdown() {
        this.resendTimer = new CountDownTimer(50000, 1000) {
            @Override
            public void onFinish() {
                OtpVerificationActivity.this.binding.tvTimer.setVisibility(View.GONE);
                OtpVerificationActivity.this.binding.tvResend.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = (millisUntilFinished / 1000) / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                OtpVerificationActivity.this.binding.tvTimer.setText(MessageFormat.format("{0}{1}{2}", new Object[]{OtpVerificationActivity.this.getString(R.string.resend_in), OtpVerificationActivity.this.getString(R.string.space), String.format(Locale.ENGLISH, "%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)})}));
            }
        }.start();
    }

    /**
     * OK opens the subscription list with "N" and closes this screen; dismissing the dialog any
     * other way leaves this screen open.
     */
    private void showSubscriptionDialog() {
        new AlertDialog.Builder(this).setTitle("Subscription").setMessage("Please subscribes for subscription plan.").setCancelable(true).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                RenewSubscriptionListActivity.start(OtpVerificationActivity.this, "N");
                OtpVerificationActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Callback from the OTP view; Next is enabled only while it reports true.
     */
    @Override
    public void onResult(boolean enabled) {
        this.binding.btnNext.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        // Going back always returns RESULT_CANCELED, so the caller leaves its input unchanged.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_mobile_verification);
        setupToolbar();
        initViews();
        startResendCountdown();
    }

    /**
     * Cancelling stops ticks that would otherwise keep updating the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
        }
    }

    /**
     * Whatever animations a caller asks for, the slide-in-right and slide-out-left pair is used
     * instead.
     */
    @Override
    public void overridePendingTransition(int i, int i2) {
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
