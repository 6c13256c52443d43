/*
 * Collects card details, checks them locally, exchanges them with Stripe for a token and registers
 * that token with the backend. As submitCard reads them, emailInput holds the card number,
 * lastNameInput the holder name, phoneInput and addressInput the expiry month and year, and
 * firstNameInput the CVC. Text watchers move focus forward once a field reaches a set length, and
 * they swap the card icon by matching the number's leading digits. The submit button calls
 * submitCard, whose Stripe token callback calls saveCard; saveCard posts to user/addcard and on
 * success ends with RESULT_OK.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.config.StripeConfig;
import com.telteren.bookingnormal.databinding.ContactInfoBinding;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.BackspaceFocusListener;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.DelimiterTextWatcher;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {

    /**
     * This array is parallel to cardPatterns: a match on pattern i shows cardIcons[i], so both
     * arrays must keep the same order and length.
     */
    private Integer[] cardIcons = {R.drawable.ic_card_visa, R.drawable.ic_card_mastercard,
            R.drawable.ic_card_discover, R.drawable.ic_card_amex};
    /**
     * Each pattern is anchored at both ends. For example, a number starting "42" matches the first
     * pattern and shows ic_card_visa.
     */
    private String[] cardPatterns = {"^4[0-9]$", "^5[1-5]$", "^6(?:011|5[0-9]{2})$", "^3[47]$"};
    private ContactInfoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_add_card);
        setupToolbar();
        setupTextWatchers();
    }

    private void setupTextWatchers() {
        // Card number
        binding.emailInput.addTextChangedListener(
                new DelimiterTextWatcher(binding.emailInput, " ", new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String str = charSequence.toString();
                        // Only the first two characters are tested, so nothing changes until two
                        // characters are typed. A later matching pattern overwrites an earlier
                        // one's icon.
                        if (str.length() >= 2) {
                            for (int itr = 0; itr < cardPatterns.length; itr++) {
                                if (str.substring(0, 2).matches(cardPatterns[itr])) {
                                    binding.avatarImage.setImageResource(cardIcons[itr]);
                                }
                            }
                        }
                        // Nineteen characters corresponds to sixteen digits plus the three space
                        // separators, at which point focus jumps to the holder name.
                        if (str.length() == 19) {
                            binding.lastNameInput.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The whole text is matched here, not a two-character prefix, so only a
                        // text exactly as long as a pattern can match. Empty text clears the icon.
                        if (!binding.emailInput.getText().toString().equalsIgnoreCase("")) {
                            for (int itr = 0; itr < cardPatterns.length; itr++) {
                                if (binding.emailInput.getText().toString().matches(cardPatterns[itr])) {
                                    binding.avatarImage.setImageResource(cardIcons[itr]);
                                }
                            }
                        } else {
                            binding.avatarImage.setImageBitmap(null);
                        }
                    }
                }, new int[]{4, 8, 12}));

        //Name
        binding.lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A 20-character name moves focus on to the expiry month.
                if (binding.lastNameInput.length() == 20) {
                    binding.phoneInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Expiry month
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A two-character month moves focus on to the expiry year.
                if (binding.phoneInput.length() == 2) {
                    binding.addressInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A BackspaceFocusListener is given the card number field for the month input.
        binding.phoneInput.setOnKeyListener(new BackspaceFocusListener(binding.emailInput));

        // Expiry year
        binding.addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A four-character year moves focus on to the CVC.
                if (binding.addressInput.length() == 4) {
                    binding.firstNameInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The year input's BackspaceFocusListener is also given the card number field.
        binding.addressInput.setOnKeyListener(new BackspaceFocusListener(binding.emailInput));

        binding.firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The CVC input's BackspaceFocusListener is given the expiry month field.
        binding.firstNameInput.setOnKeyListener(new BackspaceFocusListener(binding.phoneInput));

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCard(v);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setTextColor(ContextCompat
                .getColor(AddCardActivity.this, R.color.colorTextPrimary));
        binding.toolbar.title.setText(R.string.add_card);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back_black);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Navigate back from the toolbar.
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void submitCard(View view) {

        String holderName = binding.lastNameInput.getText().toString().trim();
        // Spaces inserted by the delimiter watcher are stripped so the card number is passed to
        // Stripe as digits only.
        String strCardNumber = binding.emailInput.getText().toString().replaceAll(" ", "");

        String strCvcValue = binding.firstNameInput.getText().toString().trim();
        String strExpMonth = binding.phoneInput.getText().toString();
        String strExpYear = binding.addressInput.getText().toString();
        // An empty month or year is passed as null instead of being parsed, leaving expiry
        // validation to reject it.
        Card cardToSave = new Card(strCardNumber,
                TextUtils.isEmpty(strExpMonth) ? null : Integer.valueOf(strExpMonth),
                TextUtils.isEmpty(strExpYear) ? null : Integer.valueOf(strExpYear), strCvcValue);

        cardToSave.setName(holderName);

        String errorMessage;
        // Checks run in order (number, expiry, CVC, then the whole card), and the first failure
        // picks the message. Every failing branch ends at the indefinite snackbar below.
        if (!cardToSave.validateNumber()) {
            errorMessage = getString(R.string.err_enter_valid_card_number);
        } else if (!cardToSave.validateExpiryDate()) {
            errorMessage = getString(R.string.err_invalid_expiry_date);
        } else if (!cardToSave.validateCVC()) {
            errorMessage = getString(R.string.err_please_enter_card_cvc);
        } else if (cardToSave.validateCard()) {
            // The button stays disabled while the token request is pending, and both Stripe
            // callbacks re-enable it.
            binding.submitButton.setEnabled(false);
            showProgress(getString(R.string.lbl_authorization));
            new Stripe(this)
                    .createToken(cardToSave, StripeConfig.publishableKey, new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            // Progress is left showing on success because saveCard's callbacks
                            // hide it after the backend call.
                            binding.submitButton.setEnabled(true);
                            DebugLog.logErrorWithDefaultTag("Token created: " + token.getId());
                            saveCard(token.getId());
                        }

                        @Override
                        public void onError(Exception error) {
                            hideProgress();
                            binding.submitButton.setEnabled(true);
                            Log.d("Stripe", String.valueOf(error.getLocalizedMessage()));
                            Toast.makeText(AddCardActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
            // Returning here skips the error snackbar, which only the failure branches should
            // reach.
            return;
        } else {
            errorMessage = getString(R.string.err_invalid_card);
        }
        helper.showIndefiniteSnackbar(binding.submitButton, errorMessage);

    }

    /**
     * Called with the id of the token Stripe returned and sends it under the key "token".
     */
    public void saveCard(String stripeToken) {
        ApiRequest request = new ApiRequest(this, "user/addcard");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                // The server message stays in an indefinite snackbar on the submit button, so the
                // user can correct input and resubmit.
                helper.showIndefiniteSnackbar(binding.submitButton, message);
                hideProgress();
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // RESULT_OK is set before finish so a caller started for a result sees that the
                // card was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("token", stripeToken);
        request.sendWithoutFiles(params);
    }
}
