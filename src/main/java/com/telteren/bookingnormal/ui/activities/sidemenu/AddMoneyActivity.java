/*
 * Lets the user top up a wallet by entering or picking an amount and sending it to
 * "driver/addtowallet", either with payment type 1 or with a saved card checked in the list (type
 * 2). Saved cards come from "user/cardlist" at start, and again after the card-adding screen
 * returns RESULT_OK under request code 100. The fields selectedCard and paymentType are shared by
 * the card adapter callbacks, the click handler and submit. Each card reload resets them to no
 * card and type 1. A success dialog finishes the screen with RESULT_OK for the caller of start.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import com.telteren.bookingnormal.R;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.databinding.AbstractFormBinding;
import com.telteren.bookingnormal.ui.adapter.CardListAdapter;
import com.telteren.bookingnormal.ui.model.PaymentCard;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {

    private AbstractFormBinding binding;

    private CardListAdapter cardAdapter;

    private PaymentCard selectedCard;

    /**
     * Backing list given to the adapter at setup. loadCards replaces it with the freshly parsed
     * list, so it is the adapter's list only until the first successful load.
     */
    private ArrayList<PaymentCard> cards = new ArrayList<>();

    /**
     * Stays 1 unless a card has been checked, then becomes 2. It decides which success dialog
     * appears and whether a payment_token is sent.
     */
    private int paymentType = 1;

    /**
     * Opens the screen for a result. The caller receives RESULT_OK only after the user taps Done
     * on a success dialog.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddMoneyActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_money);
        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.add_money);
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

    private void setupViews() {


        binding.fifthText.setText(SessionUtils.getCurrencySymbol(preferences));

        binding.submitButton.setOnClickListener(this);

        binding.headerText.setOnClickListener(this);

        binding.contentLayout.setOnClickListener(this);



        // The currency symbol is prefixed to each preset label, so a symbol of "$" gives labels
        // like "$10". The click handler writes only the bare digits into the input.
        String symbol = SessionUtils.getCurrencySymbol(preferences);
        binding.firstText.setText(symbol.concat(getString(R.string._10)));
        binding.fourthText.setText(symbol.concat(getString(R.string._50)));
        binding.secondText.setText(symbol.concat(getString(R.string._100)));
        binding.thirdText.setText(symbol.concat(getString(R.string._200)));

        binding.firstText.setOnClickListener(this);
        binding.fourthText.setOnClickListener(this);
        binding.secondText.setOnClickListener(this);
        binding.thirdText.setOnClickListener(this);

        // the saved cards: a checked card is charged (payment type 2, its id as the token)
        cardAdapter = new CardListAdapter() {
            @Override
            public void onCardTapped(int position) {
            }

            @Override
            public void onCardChecked(int position, PaymentCard card) {
                selectedCard = card;
                paymentType = 2;
            }

            @Override
            public void onSelectionChanged(boolean b) {
            }
        };
        // Starts with the empty field list; the real cards arrive asynchronously from loadCards.
        cardAdapter.setCards(cards);
        binding.recycler.setAdapter(cardAdapter);
        loadCards();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when opening AddCardActivity, so only a successful return
        // from that screen triggers a reload.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Emptying and notifying first keeps the list from showing stale cards while the new
            // request is in flight.
            cards.clear();
            cardAdapter.notifyDataSetChanged();
           loadCards();
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on view id. The llCash view sets type 1 but leaves selectedCard as it is, and
        // each preset fills the input.
        if (v.getId() == R.id.llCash) {
            paymentType = 1;
        } else if (v.getId() == R.id.btnSubmit) {
            submit();
        } else if (v.getId() == R.id.tvAddPaymentMethod) {
            startActivityForResult(new Intent(this, AddCardActivity.class), 100);
        } else if (v.getId() == R.id.tvAmount10) {
            binding.inputEditText.setText("10");
            // Moves the cursor past the inserted text; for example, after "200" the selection
            // index is 3.
            binding.inputEditText.setSelection(binding.inputEditText.getText().length());
        } else if (v.getId() == R.id.tvAmount50) {
            binding.inputEditText.setText("50");
            binding.inputEditText.setSelection(binding.inputEditText.getText().length());
        } else if (v.getId() == R.id.tvAmount100) {
            binding.inputEditText.setText("100");
            binding.inputEditText.setSelection(binding.inputEditText.getText().length());
        } else if (v.getId() == R.id.tvAmount200) {
            binding.inputEditText.setText("200");
            binding.inputEditText.setSelection(binding.inputEditText.getText().length());
        }
    }

    private void submit() {
        // The trimmed text is both validated and sent as it is, so "  12.50 " is submitted as
        // "12.50".
        String amount = binding.inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            helper.showIndefiniteSnackbar(
                    binding.submitButton, getString(R.string.validation_amount));
            binding.inputEditText.requestFocus();
        } else {
            double value;
            try {
                // Unparsable text falls back to 0.0, so the same non-positive check rejects it;
                // for example, "abc" and "-5" both show the valid-amount message.
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                value = 0.0;
            }
            if (value <= 0.0) {
                helper.showIndefiniteSnackbar(
                        binding.submitButton, getString(R.string.validation_valid_amount));
                binding.inputEditText.requestFocus();
            } else {
                // With type 1 the empty id is passed but never sent, because addToWallet adds
                // payment_token only for type 2.
                addToWallet(amount, paymentType, paymentType == 1 ? "" : selectedCard.getId());
            }
        }
    }

    private void addToWallet(String amount, int type, String id) {
        ApiRequest request = new ApiRequest(this, "driver/addtowallet");
        // The loading indicator shown in onComplete is hidden again in both onError and onSuccess.
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
                DebugLog.logError("onError : " + message);
                helper.showShortSnackbar(binding.fifthText, message);

            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                // The type captured from the call, not the current field, picks which dialog to
                // show.
                if (type == 1) {
                    showSuccessDialog();
                } else {
                    showTopupSuccessDialog();
                }
            }
        });

        // Request body holds amount and payment_type always, and payment_token only for a card
        // payment.
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("payment_type", String.valueOf(type));
        if (type == 2)
            map.put("payment_token", id);

        request.sendWithoutFiles(map);
    }

    /**
     * The dialog is not cancelable, so Done is the only way out; it dismisses the dialog, sets
     * RESULT_OK and closes the screen.
     */
    private void showSuccessDialog() {
        final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);
        Button yesBtn = (Button) dialog.findViewById(R.id.btnDone);
        assert yesBtn != null;
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the same success layout as showSuccessDialog but swaps in the top-up title and
     * message texts before showing it.
     */
    private void showTopupSuccessDialog() {
        final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);
        TextView tvPaymentSuccess = (TextView) dialog.findViewById(R.id.tvPaymentSuccess);
        TextView tvPaymentSuccessMessage = (TextView) dialog.findViewById(R.id.tvPaymentSuccessMessage);
        assert tvPaymentSuccess != null;
        tvPaymentSuccess.setText(R.string.topup_success);
        assert tvPaymentSuccessMessage != null;
        tvPaymentSuccessMessage.setText(R.string.topup_message);
        Button yesBtn = (Button) dialog.findViewById(R.id.btnDone);
        assert yesBtn != null;
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();

            }
        });
        dialog.show();
    }

    /**
     * Fetches saved cards and resets any earlier selection, so after a reload the user must check
     * a card again before a card payment.
     */
    public void loadCards() {
        ApiRequest request = new ApiRequest(this, "user/cardlist");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();

            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson gson = new Gson();
                // The "Card" value is read as a JSON string and parsed by Gson into a new list
                // that replaces the field.
                cards = gson.fromJson(response.optString("Card"), new TypeToken<ArrayList<PaymentCard>>() {
                }.getType());
                cardAdapter.setCards(cards);
                // Passes the literal string "null" to clear the adapter's selection; selectedCard
                // and paymentType are reset to match.
                cardAdapter.selectCard("null");
                selectedCard = null;
                paymentType = 1;
                // The header view is hidden once three or more cards are saved; for example, 3
                // cards hide it and 2 show it.
                if (cards.size() >= 3) {
                    binding.headerText.setVisibility(View.GONE);
                }else{
                    binding.headerText.setVisibility(View.VISIBLE);
                }
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
