/*
 * Changes the signed-in user's password and then forces a fresh login. Tapping go runs ordered
 * checks on the old, new and confirm fields; only when all pass are the trimmed old and new
 * passwords posted to "driver/changepassword". Success opens a non-cancelable dialog whose only
 * button calls "driver/logout". On success that call resets preferences, stops PingService and
 * opens the login activity. Separately, each field re-checks itself when it loses focus and shows
 * an inline error.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import com.telteren.bookingnormal.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import com.telteren.bookingnormal.databinding.ChangePasswordBinding;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private ChangePasswordBinding binding;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_password);
        setupToolbar();
        bindListeners();
    }


    /**
     * The focus listener clears or sets inline errors, while validateAndSubmit runs only from the
     * button.
     */
    private void bindListeners() {
        binding.btnGo.setOnClickListener(this);
        binding.etOldPassword.setOnFocusChangeListener(this);
        binding.etNewPassword.setOnFocusChangeListener(this);
        binding.etConfirmPassword.setOnFocusChangeListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar);
        binding.layoutToolbar.title.setText(R.string.change_password);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGo) {
            validateAndSubmit();
        }

    }

    /**
     * Checks stop at the first failure, which sets that field's error and focuses it, so one tap
     * reports one problem. For example, an empty old password is reported even when the confirm
     * field also mismatches.
     */
    private void validateAndSubmit() {
        if (binding.etOldPassword.getText().toString().trim().isEmpty()) {
            binding.etOldPassword.requestFocus();
            binding.tilOldPassword.setError(getString(R.string.validation_old_password));
        } else if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
            binding.tilNewPassword.setError(getString(R.string.validation_new_password));
            binding.etNewPassword.requestFocus();
        } else if (!AppUtils.isValidPassword(binding.etNewPassword.getText().toString().trim())) {
            binding.tilNewPassword.setError(getString(R.string.validation_invalid_password_reg_ex));
            binding.etNewPassword.requestFocus();
        } else if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {
            binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
            binding.etConfirmPassword.requestFocus();
        } else if (!binding.etConfirmPassword.getText().toString().trim()
                .equals(binding.etNewPassword.getText().toString().trim())) {
            binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
            binding.etConfirmPassword.requestFocus();
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        ApiRequest request = new ApiRequest(this, "driver/changepassword");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
                DebugLog.logError("onError : " + message);
                helper.showShortSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                // Any exception thrown while building or showing the dialog is printed and
                // swallowed, leaving the user on this screen.
                try {
                    showLoginAgainDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Trimmed values are sent, matching what was validated.
        map.put("newpass", binding.etNewPassword.getText().toString().trim());
        map.put("oldpass", binding.etOldPassword.getText().toString().trim());
        request.sendWithoutFiles(map);
    }

    /**
     * The dialog is not cancelable, so the user can leave it only through the button, which starts
     * logout.
     */
    private void showLoginAgainDialog() {
        String message = getString(R.string.change_password_message);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.login_again)
                .setMessage(message)
                .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create()
                .show();
    }

    private void logout() {
        ApiRequest request = new ApiRequest(this, "driver/logout");
        request.setNoInternetFeedback(1, binding.getRoot());
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.logging_out));
            }

            @Override
            public void onError(int status, String message) {
                // The snackbar is indefinite, so on a failed logout the message stays and the user
                // remains on this screen.
                helper.showIndefiniteSnackbar(binding.getRoot(), message);
                hideProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                // Preferences are reset before the login activity starts, so it opens with the
                // stored preferences already cleared.
                hideProgress();
                preferences.resetPreferences();
                stopPingService();
                Intent i = new Intent(ChangePasswordActivity.this, ApiRequest.loginActivity);
                startActivity(i);
                finish();
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    /**
     * Stops PingService by class; stopService does nothing when the service is not running.
     */
    public void stopPingService() {
        Intent pingService = new Intent(this, PingService.class);
        stopService(pingService);
    }


    /**
     * Acts only on focus loss. Each branch first clears the field's error and then sets at most
     * one new one.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.etOldPassword) {
            if (!hasFocus) {
                binding.tilOldPassword.setError(null);
                if (binding.etOldPassword.getText().toString().trim().isEmpty()) {
                    binding.tilOldPassword.setError(getString(R.string.validation_old_password));
                }
            }
        } else if (v.getId() == R.id.etNewPassword) {
            if (!hasFocus) {
                binding.tilNewPassword.setError(null);
                if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
                    binding.tilNewPassword.setError(getString(R.string.validation_new_password));
                } else if (binding.etNewPassword.getText().toString().trim().length() < 6) {
                    binding.tilNewPassword.setError(getString(R.string.validation_invalid_password));
                }
            }
        } else if (v.getId() == R.id.etConfirmPassword) {
            if (!hasFocus) {
                binding.tilConfirmPassword.setError(null);
                if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {
                    binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
                } else if (!binding.etConfirmPassword.getText().toString().trim()
                        .equals(binding.etNewPassword.getText().toString().trim())) {
                    binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
