package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RegisterContentBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.adapter.SubscriptionPlanAdapter;
import com.telteren.bookingnormal.ui.model.SubscriptionResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists the subscription plans and takes the chosen one for the signed-in driver. Reached when the
 * driver has no subscription (after OTP or a password sign-in) and from the expired-subscription
 * banner. The server charges the plan; when it refuses (for example for a low balance) its message
 * is shown and the driver stays here.
 */
public class RenewSubscriptionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The plan list. Its selection is read only when the register button is tapped.
     */
    private RegisterContentBinding binding;
    private SubscriptionPlanAdapter adapter;

    /**
     * @param subscriptionAssign the driver's current "subscription_assign" flag ("N": none)
     */
    public static void start(Activity activity, String subscriptionAssign) {
        Intent intent = new Intent(activity, RenewSubscriptionListActivity.class);
        intent.putExtra("subscription_assign", subscriptionAssign);
        activity.startActivity(intent);
    }

    /**
     * The adapter must be in place before loadSubscriptions, whose success handler adds the plans
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_renew_subscription);
        setupToolbar();
        binding.btnRegister.setOnClickListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionPlanAdapter(new ArrayList<SubscriptionResponse.Subscription>(), R.layout.row_item_subscription, this) {
            @Override
            public void onPlanSelected(SubscriptionResponse.Subscription plan) {
            }
        };
        binding.recycler.setAdapter(adapter);
        loadSubscriptions();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(getString(R.string.select_subscription));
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

    private void loadSubscriptions() {
        ApiRequest request = new ApiRequest(this, "driver/getallsubscription");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                SubscriptionResponse response = new GsonBuilder().create().fromJson(result.toString(), SubscriptionResponse.class);
                if (response.getSubscriptions() != null) {
                    adapter.addItems(response.getSubscriptions());
                }
                // With no plans, the register button is hidden, so no renewal can be sent.
                binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                binding.btnRegister.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // A single request for the first 100 plans. This screen does not page.
        params.put("start", "0");
        params.put("limit", "100");
        request.sendWithoutFiles(params);
    }

    private void renewSubscription(String subscriptionId) {
        ApiRequest request = new ApiRequest(this, "driver/renewsubscription");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnRegister, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                helper.showToast(getString(R.string.successful));
                // Goes to the main screen and finishes this one, so back does not return to the
                // plan list. On error the driver stays here with the server's message.
                MainActivity.start(RenewSubscriptionListActivity.this);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("subscription_id", subscriptionId);
        request.sendWithoutFiles(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            // "-1": no plan selected.
            String selectedId = adapter.getSelectedId();
            // Compared ignoring case, though "-1" has no letters.
            if ("-1".equalsIgnoreCase(selectedId)) {
                helper.showLongSnackbar(binding.btnRegister, getString(R.string.subscription_validation));
            } else {
                renewSubscription(selectedId);
            }
        }
    }
}
