/*
 * Takes a withdrawal amount, checks it against the wallet balance passed in by start, and sends it
 * to the server. start puts the balance in the intent and launches this screen for a result.
 * setupViews reads the balance back and wires the submit button to validateAndWithdraw, which
 * calls withdraw only for a positive amount no larger than that balance. A successful request
 * shows a dialog that cannot be cancelled; its button sets RESULT_OK and finishes, which is the
 * result the wallet screen reloads on.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.InputFormBinding;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.SessionUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {
    private InputFormBinding binding;
    /**
     * Upper limit for the amount. It is 0 when the extra is missing, which makes every positive
     * amount fail the balance check.
     */
    private double walletBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_withdraw_money);
        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.withdraw_money_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void start(Activity activity, double walletBalance, int requestCode) {
        Intent intent = new Intent(activity, WithdrawMoneyActivity.class);
        intent.putExtra("walletBalance", walletBalance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the trimmed input text unchanged as amount, and the session currency symbol as
     * currency_id. Server errors appear as a snackbar with the returned text; only success leads
     * to the dialog.
     */
    private void withdraw(String amount) {
        ApiRequest payRequest = new ApiRequest(this, "driver/withdrawfromwallet");
        payRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String result) {
                hideProgress();
                DebugLog.logError("onError : " + result);
                helper.showShortSnackbar(binding.titleText, result);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject result) {
                hideProgress();
                showSuccessDialog();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("currency_id", SessionUtils.getCurrencySymbol(preferences));
        params.put("amount", amount);
        payRequest.sendWithoutFiles(params);
    }

    private void setupViews() {
        walletBalance = getIntent().getDoubleExtra("walletBalance", 0);
        binding.titleText.setText(SessionUtils.getCurrencySymbol(preferences));
        binding.submitButton.setOnClickListener(this);
    }

    /**
     * Checks run in order, and the first failure focuses the field and stops. Text such as "abc"
     * becomes 0 in parseAmount and fails the positive check, so the Double.parseDouble in the
     * balance check only sees text that already parsed. Example: with a balance of 50, an input of
     * 60 gives the exceeded message, while 50 itself is allowed.
     */
    private void validateAndWithdraw() {
        String amount = binding.inputField.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            helper.showIndefiniteSnackbar(binding.submitButton, getString(R.string.validation_amount));
            binding.inputField.requestFocus();
            return;
        } else if (parseAmount(amount) <= 0) {
            helper.showIndefiniteSnackbar(binding.submitButton, getString(R.string.validation_valid_amount));
            binding.inputField.requestFocus();
            return;
        }else if(Double.parseDouble(amount)>walletBalance){
            helper.showIndefiniteSnackbar(binding.submitButton,getString(R.string.withdraw_amount_exceeded_msg));
            binding.inputField.requestFocus();
            return;
        }
        withdraw(amount);
    }

    /**
     * Returns 0 for text that is not a number instead of throwing, so validation treats it as a
     * non-positive amount.
     */
    private double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showSuccessDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cannot be cancelled, so the screen only closes with RESULT_OK through the Done button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);
        TextView successText = (TextView) dialog.findViewById(R.id.tvPaymentSuccessMessage);
        successText.setText(R.string.request_sent_message_withdraw);
        Button doneButton = (Button) dialog.findViewById(R.id.btnDone);
        assert doneButton != null;
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btnSubmit) {
            validateAndWithdraw();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_dummy and returns true so that menu is shown.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
