/*
 * Shows the wallet balance, the amount still processing and a paged transaction history, and leads
 * to the add, withdraw and transfer screens. loadHistory requests pageSize entries starting at
 * offset and appends them to TransactionAdapter. The scroll listener moves offset forward and
 * calls loadHistory again near the end of the list while the server's is-last flag is "N". The
 * withdraw and transfer buttons check balance limits from the last response before starting their
 * screens for a result. A RESULT_OK from any of the three child screens clears the list and
 * reloads from offset 0.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.WalletBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.adapter.TransactionAdapter;
import com.telteren.bookingnormal.ui.model.WalletResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for TransferMoneyActivity; onActivityResult also accepts 121 from add money and
     * 69 from withdraw.
     */
    private final int requestCode = 5055;

    private WalletBinding binding;

    private TransactionAdapter walletAdapter;

    /**
     * Last page response. The withdraw and transfer buttons do nothing until it is set.
     */
    private WalletResponse walletResponse;

    private WalletResponse.WalletConfig payerInfo;

    private int addMoneyRequestCode = 121;

    /**
     * Start index of the page being requested. It grows by pageSize for each extra page and is
     * stepped back when a request fails.
     */
    private int offset = 0;

    private int pageSize = 10;

    /**
     * Set while a further page is in flight so the scroll listener does not request another one;
     * cleared in both onError and onSuccess.
     */
    private boolean isLoading;

    /**
     * How many items from the end the last visible row may be before the next page is requested.
     */
    private int prefetchThreshold = 5;

    /**
     * Holds the server's is-last value, where "N" means more pages exist. It starts as "Y", so no
     * extra page is requested before the first response.
     */
    private String hasMorePages = "Y";

    private LinearLayoutManager layoutManager;

    /**
     * Holds the last visible adapter position, while lastVisibleItem holds the total item count
     * (see the scroll listener).
     */
    private int firstVisibleItem;

    private int lastVisibleItem;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wallet);
        setupToolbar();
        setupRecyclerView();
        // offset is reset so the first request asks for the page at 0 and uses the full loading
        // indicator.
        offset = 0;
        loadHistory();
    }


    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.tab_wallet);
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

    private void setupRecyclerView() {

        binding.withdrawMoneyText.setOnClickListener(this);
        binding.addMoneyText.setOnClickListener(this);
        binding.transferMoneyText.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        binding.recycler.setLayoutManager(layoutManager);
        walletAdapter = new TransactionAdapter(new ArrayList<WalletResponse.WalletTransaction>(), R.layout.row_item_wallet_activities, this) {
            @Override
            public void onItemClick(WalletResponse.WalletTransaction walletTransaction) {

            }
        };
        binding.recycler.setAdapter(walletAdapter);
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // lastVisibleItem receives the total item count and firstVisibleItem the last
                // visible position. Example: with 20 items loaded and position 15 visible, 20 <=
                // 15 + 5 holds, so offset moves from 0 to 10 and the next page is fetched.
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Requests the next page once the end of the list comes near
                if (!isLoading) {
                    if (lastVisibleItem <= firstVisibleItem + prefetchThreshold) {
                        if (hasMorePages.equalsIgnoreCase("N")) {
                            offset = offset + pageSize;
                            loadHistory();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    public void loadHistory() {
        ApiRequest request = new ApiRequest(this, "driver/wallethistory");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The page at offset 0 uses the full loading indicator; later pages show the
                // inline progress view.
                if (offset == 0) {
                    showLoading();
                } else {
                    binding.progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String result) {
                hideProgress();
                isLoading = false;
                // Steps offset back so the failed page is requested again on the next scroll; a
                // failure at offset 20 returns it to 10, and the first page stays at 0.
                if (offset > 0) {
                    offset = offset - pageSize;
                }
                binding.progress.setVisibility(View.GONE);
                helper.showIndefiniteSnackbar(binding.walletBalanceText, result);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject result) {
                hideProgress();
                isLoading = false;
                binding.progress.setVisibility(View.GONE);
                Gson gson = new GsonBuilder().create();
                walletResponse = gson.fromJson(result.toString(), WalletResponse.class);
                payerInfo = walletResponse.getWalletConfig();
                // This value decides whether the scroll listener may request further pages.
                hasMorePages = walletResponse.getIsLast();

                binding.processingBalanceText.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), walletResponse.getUnderprocessBalance(), SessionUtils.getCurrencySymbol(preferences)));
                // Appends rather than replaces, so a reload must clear the adapter first, as
                // onActivityResult does.
                walletAdapter.addItems(walletResponse.getWallets());
                binding.walletBalanceText.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), walletResponse.getWalletBalance(), SessionUtils.getCurrencySymbol(preferences)));

                if (walletAdapter.getItemCount() == 0) {
                    binding.noTripsLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.noTripsLayout.setVisibility(View.GONE);
                }
                // A "Y" flag shows the warning with the formatted minimum balance. Any other value
                // posts a LowBalanceEvent with an empty message on the bus and hides the warning.
                if (walletResponse.isShowLowBal().equalsIgnoreCase("Y")) {
                    binding.lowBalanceLayout.setVisibility(View.VISIBLE);
                    binding.lowBalanceMessage.setText(String.format(getString(R.string.recharge_immediately), CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), walletResponse.getMinBalance(), SessionUtils.getCurrencySymbol(preferences))));
                } else {
                    Events.LowBalanceEvent keyEvent = new Events.LowBalanceEvent("");
                    BusHolder.getBus().post(keyEvent);
                    binding.lowBalanceLayout.setVisibility(View.GONE);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        request.sendWithoutFiles(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful add (121), withdraw (69) or transfer (5055) changes the balance, so the
            // history is cleared and reloaded from the first page.
            if (requestCode == addMoneyRequestCode || requestCode == 69 || requestCode == this.requestCode) {
                walletAdapter.clear();
                offset = 0;
                loadHistory();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tvWithdrawMoney) {
            if (walletResponse == null) {
                return;
            }
            // The minimum-withdraw check runs first, so the non-positive check only matters when
            // that minimum is zero or less, and it then reports 1. Example: a balance of 40 with a
            // minimum of 50 shows the message with 50; a balance of 0 with a minimum of 0 shows it
            // with 1.
            if (walletResponse.getWalletBalance() < walletResponse.getMinAmountForWithdraw()) {
                helper.showIndefiniteSnackbar(binding.addMoneyText, getString(R.string.minimum_balance_withdraw_msg, walletResponse.getMinAmountForWithdraw()));
            } else if (walletResponse.getWalletBalance() <= 0.0) {
                helper.showIndefiniteSnackbar(binding.transferMoneyText, getString(R.string.minimum_balance_withdraw_msg, 1f));
            } else {
                // Passes the current balance so the next screen can limit the amount; 69 is one of
                // the codes onActivityResult reloads on.
                WithdrawMoneyActivity.start(this, walletResponse.getWalletBalance(), 69);
            }

        } else if (vId == R.id.tvAddMoney) {
            AddMoneyActivity.start(this, addMoneyRequestCode);
        } else if (vId == R.id.tvTransferMoney) {
            if (walletResponse == null) {
                return;
            }
            // The transfer minimum applies only when the config flag is "Y"; otherwise any
            // positive balance is enough. The transfer screen receives the refundable balance, not
            // the full balance.
            if (("Y").equalsIgnoreCase(payerInfo.getMinBalanceTransferFlag()) && (payerInfo.getMinBalanceRequiredTransfer() > (walletResponse.getWalletBalance()))) {
                helper.showIndefiniteSnackbar(binding.transferMoneyText, getString(R.string.minimum_balance_transfer_msg, payerInfo.getMinBalanceRequiredTransfer()));
            } else if (walletResponse.getWalletBalance() <= 0.0) {
                helper.showIndefiniteSnackbar(binding.transferMoneyText, getString(R.string.minimum_balance_transfer_msg, 1f));
            } else {
                if (walletResponse != null) {
                    TransferMoneyActivity.start(this, requestCode, walletResponse.getRefundableBalance(), payerInfo);
                }
            }
        }
    }
}
