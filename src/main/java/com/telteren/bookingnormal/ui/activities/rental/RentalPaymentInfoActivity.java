/*
 * Shows the amount for a rental trip, loaded from the rental/detail endpoint, with a line saying
 * how it was paid and a receipt dialog listing the fare parts. onCreate has to call
 * setupClickListeners before loadTripDetail, because setupClickListeners is where the tripId field
 * is read from the intent. The parsed reply is kept in tripDetail. While it is null, more-details
 * taps are ignored and a fare tap sends the request again. Back, the close icon and payment done
 * all return to MainActivity and clear the rental-request flag.
 */
package com.telteren.bookingnormal.ui.activities.rental;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.databinding.TripFareDetailsBaseBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class RentalPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    private ToolbarBaseBinding binding;
    private RideDetails tripDetail;
    /**
     * Trip id from the launching intent, set in setupClickListeners. It is reused when a fare tap
     * retries the load.
     */
    private String tripId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);

        setupToolbar();
        setupClickListeners();
        // tripId was assigned one call earlier; String.valueOf turns a missing id into the text
        // "null".
        loadTripDetail(String.valueOf(tripId));
    }

    private void setupToolbar() {

        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Stores the id under "trip_id", which setupClickListeners reads into the tripId field.
     */
    public static void start(Activity activity, String tripId) {
        Intent i = new Intent(activity, RentalPaymentInfoActivity.class);
        i.putExtra("trip_id", tripId);
        activity.startActivity(i);
    }

    private void loadTripDetail(String tripId) {
        // Same callback flow as the pool screen, but against the rental detail endpoint. Errors
        // appear in a snackbar anchored on the fare view.
        ApiRequest request = new ApiRequest(this, "rental/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvFare, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject responseObj) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty reply string leaves tripDetail null, so the views keep their
                    // initial text. Any exception during parsing or reading is caught and printed,
                    // which can leave the views partly filled.
                    tripDetail = TextUtils.isEmpty(responseObj.toString()) ? null : gson.fromJson(responseObj.toString(), RideDetails.class);


                    if (tripDetail != null) {

                        binding.toolbarLayout.title.setText(getString(R.string.trip_id, String.valueOf(tripDetail.getRide().getTripNumber())));
                        if (!"Y".equalsIgnoreCase(tripDetail.getRide().getIsManual())) {

                            // Payment mode 2 is card, 3 is wallet; anything else is paid in cash.
                            if (tripDetail.getRide().getPaymentMode() == 2) {
                                binding.tvCollectCash.setText(R.string.payment_made_by_card);
                            } else if (tripDetail.getRide().getPaymentMode() == 3) {
                                binding.tvCollectCash.setText(R.string.payment_made_by_wallet);
                            } else {
                                // The name is built from the first name, the space string and the
                                // last name, for example "first" + " " + "last".
                                binding.tvCollectCash.setText(getString(R.string.collect_cash_from
                                        , MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space), tripDetail.getUser().getLastName())));
                            }
                        } else {
                            // A manual trip shows the guest label whatever the payment mode.
                            binding.tvCollectCash.setText(getString(R.string.collect_cash_from, getString(R.string.guest)));
                        }
                        // The cancellation charge is added to the total fare, for example 20.0 +
                        // 0.0 = 20.0. The receipt's total line shows totalFare alone.
                        double total = tripDetail.getRide().getFare().getTotalFare() + tripDetail.getRide().getFare().getUserAddedCancellation();
                        binding.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                                total, SessionUtils.getCurrencySymbol(preferences)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);

        request.sendWithoutFiles(params);
    }

    /**
     * The intent read shares the line with the method header. Moving it after the load in onCreate
     * would send the request before tripId is set.
     */
    private void setupClickListeners() { tripId = getIntent().getStringExtra("trip_id");
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.tvMoreDetails.setOnClickListener(this);
    }

    /**
     * Requires tripDetail to be non-null; onClick only calls this in that case. This dialog has no
     * fixed-fare branch, so every row is shown.
     */
    private void showReceiptDialog() {
        AppCompatDialog receiptDialog = new AppCompatDialog(this);
        receiptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TripFareDetailsBaseBinding tripFareBinding = DataBindingUtil.inflate(receiptDialog.getLayoutInflater()
                , R.layout.dialog_rental_receipt, null, false);
        receiptDialog.setContentView(tripFareBinding.getRoot());
        Window window = receiptDialog.getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // The trip fare row shows the package fare rather than a base fare.
        tripFareBinding.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getPackageFare(), SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvDistance.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getDistanceFare(), SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvTime.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTimeFare(), SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));
        // The discount row combines both discounts, for example 3.0 + 1.5 = 4.5.
        Double total = fare.getDiscount() + fare.getAdditionalDiscount();
        tripFareBinding.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), total, SessionUtils.getCurrencySymbol(preferences)));
        tripFareBinding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        tripFareBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptDialog.dismiss();
            }
        });

        receiptDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish only schedules closing, so the flag reset on the next line still runs in this
        // call.
        MainActivity.start(this);
        finish();
        preferences.setRentalRequest(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPaymentDone) {
            onBackPressed();
        } else if (id == R.id.tvMoreDetails) {
            if (null != tripDetail) {
                RentalTripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
            }
        } else if (id == R.id.tvFare) {
            // A fare tap with no detail yet sends the request again with the stored tripId. A tap
            // after a successful load opens the receipt instead.
            if (tripDetail == null) {
                loadTripDetail(String.valueOf(tripId));
            } else {
                showReceiptDialog();
            }
        }
    }
}
