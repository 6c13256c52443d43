/*
 * Collects a driver's phone number with a country dial code and sends it to the server, either to
 * log in or, when the stored session already counts as verified, to change the number. onCreate
 * binds the layout, wires the click listeners and the country picker, and sets up window
 * transitions. It then applies the default country, which replaces whatever dial code the intent
 * carried. The login response decides the next screen: a vehicle-assignment prompt, a password
 * screen, or OTP verification. The OTP screens are started for result with request code 292, which
 * onActivityResult watches to refill the number field. dialCode and flagResId are shared by the
 * picker callback, the default country and both requests.
 */
package com.valnotix.driver.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.Transition;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.valnotix.driver.R;
import com.valnotix.driver.databinding.PhoneInputBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.SessionUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginWithPhone extends BaseActivity implements View.OnClickListener
{
    /**
     * Generated view binding set in onCreate; every listener reaches the views through it, so no
     * view method may run before onCreate has assigned it.
     */
    private PhoneInputBinding binding;
    /**
     * Created once in initViews and reused by showCountryPicker; its listener dismisses it after
     * each pick.
     */
    private CountryPicker countryPicker;
    /**
     * Dial code sent with every request; it is written from the intent, then by the default
     * country, then by each picker selection, and the last write wins.
     */
    private String dialCode = "";
    /**
     * Drawable id of the shown flag, passed on to the password screen along with the dial code and
     * number.
     */
    private int flagResId;
    
    /**
     * Stores only the token value and its type, under the keys "token" and "token_token", the same
     * keys OtpVerificationActivity.saveUserDetails writes later.
     */
    private void saveSession(SessionData sessionData) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", String.valueOf(sessionData.getToken().getToken()));
        hashMap.put("token_token", String.valueOf(sessionData.getToken().getType()));
        this.preferences.saveAppValues(hashMap);
    }
    
    /**
     * Shown when the server reports no vehicle assigned; the user id is captured as final so the
     * OK handler can hand it to AddVehicleActivity after dismissing. No session is saved on this
     * path.
     */
    private void showVehicleAssignDialog(final String userId) {
        new AlertDialog.Builder(this).setTitle(R.string.vehicle_assign).setMessage(R.string.vehicle_assign_message).setCancelable(true).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AddVehicleActivity.start(LoginWithPhone.this, userId);
            }
        }).create().show();
    }
    
    /**
     * Posts the number to driver/phonelogin with the push token and the stored language id, which
     * falls back to "1" when none is saved. The callback, not this method, decides the next
     * screen, so the method returns before any result arrives.
     */
    private void loginWithPhone(final String dialCode, final String phoneNumber) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dial_code", dialCode);
        hashMap.put("phone_no", phoneNumber);
        hashMap.put("device_id", FirebaseInstanceId.getInstance().getToken());
        hashMap.put("device_type", "A");
        hashMap.put("language", this.preferences.getString("language_id", "1"));
        // Device details are only sent once the phone state permission is granted
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") == 0) {
            hashMap.put("device_info", AppUtils.getDeviceInfo(this));
            hashMap.put("app_version", "1.0.12");
            hashMap.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            hashMap.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        ApiRequest apiRequest = new ApiRequest(this, "driver/phonelogin");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onComplete() {
                LoginWithPhone.this.showLoading();
            }
            
            @Override
            public void onSuccess(int i, JSONObject response) {
                LoginWithPhone.this.hideProgress();
                // The referral flag is stored as given; OtpVerificationActivity.saveUserDetails
                // later reads it and saves referral fields only for the exact value "Y".
                if (response.has("is_referral_enabled")) {
                    LoginWithPhone.this.preferences.setAppString("is_refer_a_friend_enable", response.optString("is_referral_enabled"));
                }
                // Gson maps the whole response onto SessionData, while the raw JSON is still read
                // below for authentication_type and is_password.
                SessionData sessionData = new GsonBuilder().create().fromJson(response.toString(), SessionData.class);
                if (sessionData.getUser().getCompany() != null) {
                    LoginWithPhone.this.preferences.setAppString("company_id", sessionData.getUser().getCompany().getId());
                }
                // A vehicle_assign of "N", in any case, stops the flow at the vehicle dialog
                // before the token is saved; any other value, including a missing one, continues
                // the login.
                if ("N".equalsIgnoreCase(sessionData.getVehicleAssign())) {
                    LoginWithPhone.this.showVehicleAssignDialog(sessionData.getUser().getId());
                } else {
                    LoginWithPhone.this.saveSession(sessionData);
                    // An authentication_type of "P" takes the password route. If is_password is
                    // "Y", the password screen opens; otherwise OTP opens with the new-password
                    // flag, so verifying leads to setting a password. Every other type goes
                    // straight to OTP. login_type then records which branch ran, "P" or "O".
                    if ("P".equalsIgnoreCase(response.optString("authentication_type"))) {
                        if ("Y".equalsIgnoreCase(response.optString("is_password"))) {
                            LoginPhoneWithPasswordActivity.start(LoginWithPhone.this, dialCode, phoneNumber, LoginWithPhone.this.flagResId);
                        } else {
                            OtpVerificationActivity.launchForPasswordReset(LoginWithPhone.this, true, dialCode, phoneNumber);
                        }
                        LoginWithPhone.this.preferences.setAppString("login_type", "P");
                    } else {
                        OtpVerificationActivity.launch(LoginWithPhone.this, dialCode, phoneNumber);
                        LoginWithPhone.this.preferences.setAppString("login_type", "O");
                    }
                }
            }
            
            @Override
            public void onError(int i, String message) {
                LoginWithPhone.this.hideProgress();
                // Errors are anchored to the Go button, and the entered number stays in the field
                // so the user can retry.
                LoginWithPhone.this.helper.showShortSnackbar(LoginWithPhone.this.binding.btnGo, message);
            }
        };
        apiRequest.setResponseListener(callback);
        apiRequest.sendWithoutFiles(hashMap);
    }
    
    /**
     * Used instead of login when the session is already verified; only the dial code and number
     * are sent, and on success the OTP screen opens for the new number without saving anything
     * here.
     */
    private void changePhoneNumber(final String dialCode, final String phoneNumber) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dial_code", dialCode);
        hashMap.put("phone_no", phoneNumber);
        ApiRequest apiRequest = new ApiRequest(this, "driver/changephonenumber");
        ResultCallback callback = new ResultCallback() 
        {
            @Override
            public void onComplete() {
                LoginWithPhone.this.showLoading();
            }
            
            @Override
            public void onSuccess(int i, JSONObject response) {
                LoginWithPhone.this.hideProgress();
                OtpVerificationActivity.launch(LoginWithPhone.this, dialCode, phoneNumber);
            }
            
            @Override
            public void onError(int i, String message) {
                LoginWithPhone.this.hideProgress();
                LoginWithPhone.this.helper.showShortSnackbar(LoginWithPhone.this.binding.btnGo, message);
            }
        };
        apiRequest.setResponseListener(callback);
        apiRequest.sendWithoutFiles(hashMap);
    }
    
    /**
     * Reads the dial code and flag passed by the previous screen, with a missing flag extra giving
     * 0. Both are overwritten by setDefaultCountry, which onCreate calls afterwards.
     */
    private void initViews() {
        this.dialCode = getIntent().getStringExtra("dialCode");
        this.flagResId = getIntent().getIntExtra("flagResourceID", 0);
        this.binding.tvCode.setText(this.dialCode);
        this.binding.ivFlag.setImageResource(this.flagResId);
        this.countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        // A pick updates both fields and the visible code and flag, so the next submit uses the
        // new dial code.
        this.countryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String selectedDialCode, int flagResource) {
                LoginWithPhone.this.dialCode = selectedDialCode;
                LoginWithPhone.this.flagResId = flagResource;
                LoginWithPhone.this.binding.ivFlag.setImageResource(flagResource);
                LoginWithPhone.this.binding.tvCode.setText(selectedDialCode);
                LoginWithPhone.this.countryPicker.dismiss();
            }
        });
        // All four views share onClick, which dispatches by view id.
        this.binding.ivFlag.setOnClickListener(this);
        this.binding.tvCode.setOnClickListener(this);
        this.binding.ivback.setOnClickListener(this);
        this.binding.btnGo.setOnClickListener(this);
    }
    
    /**
     * The listeners and transitions are attached only on API 21 and above; on older versions this
     * method does nothing.
     */
    private void setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the back arrow invisible while the shared element grows, then restores full
            // alpha and slides it in, so the arrow does not appear mid-animation.
            Transition.TransitionListener enterListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    LoginWithPhone.this.binding.ivback.setImageAlpha(0);
                }
                
                @Override
                public void onTransitionEnd(Transition transition) {
                    LoginWithPhone.this.binding.ivback.setImageAlpha(255);
                    LoginWithPhone.this.binding.ivback.startAnimation(AnimationUtils.loadAnimation(LoginWithPhone.this, R.anim.slide_right));
                }
                
                @Override
                public void onTransitionCancel(Transition transition) {
                }
                
                @Override
                public void onTransitionPause(Transition transition) {
                }
                
                @Override
                public void onTransitionResume(Transition transition) {
                }
            };
            // On going back, this hides the keyboard, clears the moving text and hides the flag,
            // code and edit field. Only the hint is then visible while the shared element shrinks
            // back to the previous screen.
            Transition.TransitionListener returnListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    InputMethodManager inputMethodManager = (InputMethodManager) LoginWithPhone.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(LoginWithPhone.this.binding.etPhoneNo.getWindowToken(), 0);
                    }
                    LoginWithPhone.this.binding.tvMoving.setText(null);
                    LoginWithPhone.this.binding.tvMoving.setHint(LoginWithPhone.this.getString(R.string.phone_hint));
                    LoginWithPhone.this.binding.ivFlag.setImageAlpha(0);
                    LoginWithPhone.this.binding.tvCode.setAlpha(0.0f);
                    LoginWithPhone.this.binding.etPhoneNo.setVisibility(View.GONE);
                    LoginWithPhone.this.binding.etPhoneNo.setCursorVisible(false);
                    LoginWithPhone.this.binding.etPhoneNo.setBackground(null);
                    LoginWithPhone.this.binding.ivback.startAnimation(AnimationUtils.loadAnimation(LoginWithPhone.this, R.anim.slide_left));
                }
                
                @Override
                public void onTransitionEnd(Transition transition) {
                }
                
                @Override
                public void onTransitionCancel(Transition transition) {
                }
                
                @Override
                public void onTransitionPause(Transition transition) {
                }
                
                @Override
                public void onTransitionResume(Transition transition) {
                }
            };
            // Runs when another screen opens over this one: the phone row is made fully opaque and
            // the background turned grey while the row slides out.
            Transition.TransitionListener exitListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    LoginWithPhone.this.binding.llphone.setAlpha(1.0f);
                    LoginWithPhone.this.binding.llroot.setBackgroundColor(Color.parseColor("#EFEFEF"));
                }
                
                @Override
                public void onTransitionEnd(Transition transition) {
                }
                
                @Override
                public void onTransitionCancel(Transition transition) {
                }
                
                @Override
                public void onTransitionPause(Transition transition) {
                }
                
                @Override
                public void onTransitionResume(Transition transition) {
                }
            };
            // Enter uses a 1000 ms bounds change with strong deceleration (factor 4); the return
            // uses the same duration with the default interpolator.
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1000);
            changeBounds.setInterpolator(new DecelerateInterpolator(4.0f));
            changeBounds.addListener(enterListener);
            getWindow().setSharedElementEnterTransition(changeBounds);
            ChangeBounds changeBounds2 = new ChangeBounds();
            changeBounds2.setDuration(1000);
            changeBounds2.addListener(returnListener);
            getWindow().setSharedElementReturnTransition(changeBounds2);
            // Exit and reenter slides each last 700 ms and target only the phone row, so the rest
            // of the layout stays in place.
            Slide slide = new Slide(3);
            slide.setDuration(700);
            slide.addListener(exitListener);
            slide.addTarget(R.id.llphone);
            slide.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(slide);
            Slide slide2 = new Slide(3);
            slide2.setDuration(700);
            // When this screen comes back into view, the white background, the cursor and the
            // keyboard are restored, undoing the exit listener's changes.
            Transition.TransitionListener reenterListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }
                
                @Override
                public void onTransitionEnd(Transition transition) {
                    LoginWithPhone.this.binding.llroot.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    LoginWithPhone.this.binding.etPhoneNo.setCursorVisible(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) LoginWithPhone.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(2, 0);
                    }
                }
                
                @Override
                public void onTransitionCancel(Transition transition) {
                }
                
                @Override
                public void onTransitionPause(Transition transition) {
                }
                
                @Override
                public void onTransitionResume(Transition transition) {
                }
            };
            slide2.addListener(reenterListener);
            slide2.setInterpolator(new DecelerateInterpolator(2.0f));
            slide2.addTarget(R.id.llphone);
            getWindow().setReenterTransition(slide2);
        }
    }
    
    /**
     * Both tags are checked so a second tap while a picker is already shown does not add another
     * instance; any exception from showing it is printed and ignored.
     */
    private void showCountryPicker() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.findFragmentByTag("COUNTRY_PICKER") == null && supportFragmentManager.findFragmentByTag("COUNTRY_PICKER_CODE") == null) {
                this.countryPicker.show(supportFragmentManager, "COUNTRY_PICKER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Checks run in order and stop at the first failure, each showing an indefinite snackbar and
     * focusing the field. For example, "  1234567 " trims to seven characters and is rejected as
     * invalid, while "12345678" passes. A valid number logs in unless the stored session counts as
     * verified, in which case the number is changed instead.
     */
    private void submitPhone() {
        String trim = this.binding.etPhoneNo.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            this.helper.showIndefiniteSnackbar(this.binding.btnGo, getString(R.string.validation_phone));
            this.binding.etPhoneNo.requestFocus();
        } else if (trim.length() < 8) {
            this.helper.showIndefiniteSnackbar(this.binding.btnGo, getString(R.string.validation_invalid_phone));
            this.binding.etPhoneNo.requestFocus();
        } else if (!SessionUtils.isUserVerified(this.preferences)) {
            loginWithPhone(this.dialCode, trim);
        } else {
            changePhoneNumber(this.dialCode, trim);
        }
    }
    
    /**
     * Looks the country up by its English name and overwrites any dial code and flag set earlier
     * in onCreate, so this is the country shown on first display.
     */
    private void setDefaultCountry() {
        com.mukesh.countrypicker.Country country = com.mukesh.countrypicker.Country.getCountryByName("Saudi Arabia");
        this.dialCode = country.getDialCode();
        this.flagResId = country.getFlag();
        this.binding.ivFlag.setImageResource(this.flagResId);
        this.binding.tvCode.setText(this.dialCode);
    }
    
    /**
     * Used by the back arrow; delegates to the inherited back handling.
     */
    void goBack() {
        super.onBackPressed();
    }
    
    /**
     * 292 is the request code both OtpVerificationActivity launchers use, and -1 is RESULT_OK.
     * Both the edit link and a successful verification return the number under "mobileNumber",
     * which is put back into the field.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 292 && i2 == -1) {
            this.binding.etPhoneNo.setText(intent.getStringExtra("mobileNumber"));
        }
    }
    
    /**
     * The nested checks give this mapping: btnGo submits, ivFlag and tvCode both fall through to
     * the country picker, ivback goes back, and any other id returns without action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnGo) {
            if (id != R.id.ivFlag) {
                if (id == R.id.ivback) {
                    goBack();
                    return;
                } else if (id != R.id.tvCode) {
                    return;
                }
            }
            showCountryPicker();
        } else {
            submitPhone();
        }
    }
    
    /**
     * Order matters here: the binding must exist before initViews wires the views, and
     * setDefaultCountry runs last so its country is the one shown.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_login_with_phone);
        initViews();
        setupTransitions();
        setDefaultCountry();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing left to do here once the user is already verified
        if (SessionUtils.isUserVerified(this.preferences)) {
            finish();
        }
    }
}
