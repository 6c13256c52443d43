package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.PhoneAmountBinding;
import com.telteren.bookingnormal.ui.model.WalletResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Transfers part of the refundable wallet balance to another driver, found by phone number
 * ("driver/transfermoney"). The wallet's minimum and maximum transfer rules apply when their
 * flags are "Y"; success returns RESULT_OK so the wallet reloads.
 */
public class TransferMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only a result carrying this request code is read as a picked contact.
     */
    private static final int PICK_CONTACT = 142;
    private PhoneAmountBinding binding;
    private double refundableBalance;
    private WalletResponse.WalletConfig walletConfig;

    public static void start(Activity activity, int requestCode, Double refundableBalance, WalletResponse.WalletConfig walletConfig) {
        Intent intent = new Intent(activity, TransferMoneyActivity.class);
        // The balance must not be null, because unboxing it throws.
        intent.putExtra("refundableBalance", refundableBalance.doubleValue());
        // Read back with getSerializableExtra in onCreate. It may be null, and then the minimum
        // and maximum checks are skipped.
        intent.putExtra("walletConfig", walletConfig);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.transfer_money);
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

    private void setupViews() {
        String symbol = SessionUtils.getCurrencySymbol(preferences);
        // The stored dial code, or "" if none is stored. It is sent as dial_code with the
        // transfer.
        binding.codeText.setText(preferences.getString("dial_code", ""));
        binding.currencyText.setText(symbol);
        binding.hintText.setText(getString(R.string.transfer_hint,
                CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), refundableBalance, symbol)));
        binding.pickContactImage.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure.
     */
    private void validateAndTransfer() {
        String phone = binding.phoneEditText.getText().toString().trim();
        String amountText = binding.amountEditText.getText().toString().trim();
        // Clears earlier errors so only the current failure shows.
        binding.phoneLayout.setError(null);
        binding.amountLayout.setError(null);
        if (phone.isEmpty()) {
            binding.phoneLayout.setError(getString(R.string.validation_phone));
            binding.phoneEditText.requestFocus();
            return;
        }
        if (amountText.isEmpty()) {
            binding.amountLayout.setError(getString(R.string.validation_amount));
            binding.amountEditText.requestFocus();
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String symbol = SessionUtils.getCurrencySymbol(preferences);
        // Checks run in a fixed order, so the first rule broken decides the message. With a
        // minimum of 10 and a balance of 5, an amount of 7 reports the minimum and not the
        // balance.
        if (amount <= 0) {
            binding.amountLayout.setError(getString(R.string.validation_valid_amount));
        } else if (walletConfig != null && "Y".equalsIgnoreCase(walletConfig.getMinTransferFlag())
                && walletConfig.getMinTransferAmount() != null && amount < walletConfig.getMinTransferAmount()) {
            // Shows the symbol followed by the Double's own text, for example 10.0.
            binding.amountLayout.setError(getString(R.string.minimum_transfer_amount_msg, symbol + walletConfig.getMinTransferAmount()));
        } else if (walletConfig != null && "Y".equalsIgnoreCase(walletConfig.getMaxTransferFlag())
                && walletConfig.getMaxTransferAmount() != null && amount > walletConfig.getMaxTransferAmount()) {
            binding.amountLayout.setError(getString(R.string.maximum_transfer_amount_msg, symbol + walletConfig.getMaxTransferAmount()));
        } else if (amount > refundableBalance) {
            binding.amountLayout.setError(getString(R.string.transfer_amount_exceeded_msg));
        } else {
            // Sends the trimmed text as typed, not the parsed double.
            transfer(phone, amountText);
            return;
        }
        // Reached only when an amount check failed.
        binding.amountEditText.requestFocus();
    }

    private void transfer(String phone, String amount) {
        ApiRequest request = new ApiRequest(this, "driver/transfermoney");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.submitButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                helper.showToast(getString(R.string.transfer_success));
                setResult(RESULT_OK);
                finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("dial_code", binding.codeText.getText().toString());
        map.put("phone_no", phone);
        map.put("amount", amount);
        request.sendWithoutFiles(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the number column is queried, so index 0 is the number.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Copies the number as stored in the contact, without reformatting.
                    binding.phoneEditText.setText(cursor.getString(0));
                }
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPickContact) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
        } else if (v.getId() == R.id.btnSubmit) {
            validateAndTransfer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_transfer_money);
        // Defaults to 0 if absent; then every positive amount exceeds the balance.
        refundableBalance = getIntent().getDoubleExtra("refundableBalance", 0);
        walletConfig = (WalletResponse.WalletConfig) getIntent().getSerializableExtra("walletConfig");
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
