package com.valnotix.driver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.LoginBinding;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.SessionUtils;

/**
 * Login landing: leads to the phone sign-in (LoginWithPhone) and to driver registration. It is
 * also the screen a session expiry returns to (ApiRequest.loginActivity).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginBinding binding;

    /**
     * Opens on top of the caller, which stays in the back stack.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        binding.tvLogin.setOnClickListener(this);
        binding.tvSignUp.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in LoginWithPhone: once the driver is verified this screen has nothing left to do.
        if (SessionUtils.isUserVerified(preferences)) {
            // Runs on every resume, so coming back here after a successful sign-in also closes
            // this screen.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvLogin) {
            // The phone screen decides from there whether the password or OTP path follows.
            startActivity(new Intent(this, LoginWithPhone.class));
        } else if (id == R.id.tvSignUp) {
            RegistrationActivity.start(this);
        }
    }
}
