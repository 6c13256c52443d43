/*
 * Loads and edits the driver's payout bank details. onCreate fetches the profile and fills the
 * three fields from its bank part. The done button validates the fields and posts them, and that
 * response is shown the same way before the screen closes. Both calls go through one sendRequest,
 * which parses any success as a Profile.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AccountFormBinding;
import com.telteren.bookingnormal.ui.model.Profile;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the bank account payouts go to ("driver/profile", "Bank") and saves a new one
 * ("driver/editbankdetails").
 */
public class EditBankDetailsActivity extends BaseActivity implements View.OnClickListener {
    private AccountFormBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditBankDetailsActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.edit_bank_details);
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
     * A null bank part leaves the fields as they were, so a profile without bank details shows
     * empty inputs.
     */
    private void showBank(Profile.BankAccount bank) {
        if (bank != null) {
            binding.accountNameEdit.setText(bank.getAccountName());
            binding.accountNumberEdit.setText(bank.getAccountNumber());
            binding.bankNameEdit.setText(bank.getBankName());
        }
    }

    /**
     * Shared by the initial load and the save. finishOnSuccess is false for the load, so the
     * screen stays open, and true for the save, so it closes after a successful post. On error the
     * screen stays and the message shows in a snackbar.
     */
    private void sendRequest(String endpoint, HashMap<String, String> params, final boolean finishOnSuccess) {
        ApiRequest request = new ApiRequest(this, endpoint);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.doneButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // Both endpoints' responses are read as a Profile, and getBank's result is passed
                // on even when null.
                showBank(gson.fromJson(response.toString(), Profile.class).getBank());
                if (finishOnSuccess) {
                    finish();
                }
            }
        });
        request.sendWithoutFiles(params);
    }

    /**
     * Errors are cleared first, then the fields are checked in order, so only the first failing
     * field shows an error and takes focus.
     */
    private void validateAndSave() {
        String accountName = binding.accountNameEdit.getText().toString().trim();
        String accountNumber = binding.accountNumberEdit.getText().toString().trim();
        String bankName = binding.bankNameEdit.getText().toString().trim();
        binding.accountNameLayout.setError(null);
        binding.accountNumberLayout.setError(null);
        binding.bankNameLayout.setError(null);
        if (accountName.isEmpty()) {
            binding.accountNameLayout.setError(getString(R.string.validation_account_name));
            binding.accountNameEdit.requestFocus();
        } else if (accountNumber.isEmpty()) {
            binding.accountNumberLayout.setError(getString(R.string.validation_account_number));
            binding.accountNumberEdit.requestFocus();
        } else if (!accountNumber.matches("[0-9]+")) {
            binding.accountNumberLayout.setError(getString(R.string.validation_invalid_account_number));
            binding.accountNumberEdit.requestFocus();
        } else if (bankName.isEmpty()) {
            binding.bankNameLayout.setError(getString(R.string.validation_bank_name));
            binding.bankNameEdit.requestFocus();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("account_name", accountName);
            map.put("account_number", accountNumber);
            map.put("bank_name", bankName);
            sendRequest("driver/editbankdetails", map, true);
        }
    }

    @Override
    public void onClick(View v) {
        // The done button is the only view given this listener.
        if (v.getId() == R.id.btnDone) {
            validateAndSave();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_bank_details);
        setupToolbar();
        binding.doneButton.setOnClickListener(this);
        // Sends an empty parameter map; the profile response supplies the current bank details.
        sendRequest("driver/profile", new HashMap<String, String>(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
