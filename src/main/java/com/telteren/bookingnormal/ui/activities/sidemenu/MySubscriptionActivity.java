/*
 * Fetches the driver's plan once on create and fills the screen from the parsed reply.
 * loadSubscription sends a request with no parameters. On success Gson turns the JSON into a
 * DriverSubscription, and showSubscription either shows the no-plan message or fills in the plan,
 * its end date and the rides left. showSubscription also stores the subscribe flag, which the
 * renew button later passes to the plan list, so a tap before the reply arrives passes the
 * default.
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
import com.telteren.bookingnormal.databinding.SubscriptionDetailsBinding;
import com.telteren.bookingnormal.ui.model.DriverSubscription;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the driver's current plan and what is left of it ("driver/mysubscription"); the renew
 * button opens the plan list.
 */
public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener {
    private SubscriptionDetailsBinding binding;
    /**
     * The loaded "is_subscribe" flag, passed on to the plan list ("N": none).
     */
    private String isSubscribe = "N";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MySubscriptionActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.my_subscription);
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
     * The binding's fields take their views in the order its constructor casts them, so each
     * line names the view id it fills.
     */
    private void showSubscription(DriverSubscription subscription) {
        DriverSubscription.SubscriptionPlan plan = subscription.getSubscription();
        // Stored before the early return, so the renew button gets the server's flag even when no
        // plan is shown. A null flag falls back to "N".
        isSubscribe = subscription.getIsSubscribe() == null ? "N" : subscription.getIsSubscribe();
        // linMain holds the plan; tvNotSubscribe shows instead when the driver has none.
        if (!"Y".equalsIgnoreCase(subscription.getIsSubscribe()) || plan == null) {
            binding.summaryLayout.setVisibility(View.GONE);
            binding.distanceText.setVisibility(View.VISIBLE);
            return;
        }
        binding.summaryLayout.setVisibility(View.VISIBLE);
        binding.distanceText.setVisibility(View.GONE);

        // tvSubscriptionName, tvSubscriptionPrice
        binding.dropText.setText(plan.getSubscriptionTitle());
        // The rounding switch comes from the "is_rounded_fare" preference, false when it is unset,
        // and the currency symbol comes from the session preferences.
        binding.totalText.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), plan.getPlanPrice(), SessionUtils.getCurrencySymbol(preferences)));
        // tvSubscriptionDuration, tvSubscriptionNoOfRides: a missing or zero count is unlimited.
        boolean unlimitedDays = plan.getDurationInDays() == null || plan.getDurationInDays() == 0;
        boolean unlimitedRides = plan.getNumberOfRides() == null || plan.getNumberOfRides() == 0;
        binding.durationText.setText(unlimitedDays ? getString(R.string.unlimited_days)
                : plan.getDurationInDays() + " " + getString(R.string.no_of_days));
        binding.paymentText.setText(unlimitedRides ? getString(R.string.unlimited_rides)
                : plan.getNumberOfRides() + " " + getString(R.string.no_of_rides));

        DriverSubscription.SubscriptionStatus status = subscription.getDriver();
        if (status != null) {
            // relExpiresOn with tvSubscriptionDurationRemaining: the end date, in seconds.
            if (unlimitedDays || status.getEndDate() == null) {
                binding.headerLayout.setVisibility(View.GONE);
            } else {
                binding.headerLayout.setVisibility(View.VISIBLE);
                // The end date is multiplied by 1000L to turn seconds into milliseconds. The
                // product is a long, so large values don't overflow an int; for example, 86400
                // becomes 86,400,000.
                binding.pickupText.setText(TimeUtils.formatTimestamp(status.getEndDate() * 1000L, "dd MMM yyyy"));
            }
            // tvSubscriptionNoOfRidesRemaining
            int completed = status.getNumOfCompletedRides() == null ? 0 : status.getNumOfCompletedRides();
            // Remaining rides never go below zero. A 10-ride plan with 3 rides done shows 7, and
            // with 12 done it shows 0.
            binding.statusText.setText(unlimitedRides ? getString(R.string.unlimited_rides)
                    : String.valueOf(Math.max(0, plan.getNumberOfRides() - completed)));
            // tvExtraRidesMessage shows once the plan has expired.
            binding.fareText.setVisibility("Y".equalsIgnoreCase(status.getIsExpired()) ? View.VISIBLE : View.GONE);
        }
    }

    private void loadSubscription() {
        ApiRequest request = new ApiRequest(this, "driver/mysubscription");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The progress indicator is shown from onComplete and hidden again in both onError
                // and onSuccess.
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                // The error snackbar is anchored to okButton's view.
                helper.showLongSnackbar(binding.okButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                showSubscription(gson.fromJson(response.toString(), DriverSubscription.class));
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    public void onClick(View v) {
        // Only a view with the renew id acts here. This listener is attached to okButton in
        // onCreate.
        if (v.getId() == R.id.btnSubscriptionRenew) {
            RenewSubscriptionListActivity.start(this, isSubscribe);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_subscription);
        setupToolbar();
        binding.okButton.setOnClickListener(this);
        // Runs after the toolbar and the click listener are set up, so the screen responds while
        // the reply is still pending.
        loadSubscription();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
