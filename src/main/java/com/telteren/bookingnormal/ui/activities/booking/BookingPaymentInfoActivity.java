/*
 * Shows the payment step of a trip. The screen fetches one trip from the "trip/detail" endpoint,
 * using the id from the launching intent, and keeps the parsed RideDetails in tripDetail. That
 * object fills the title, a payment or cash-collection message and the total fare. Tapping the
 * fare opens one of two fare breakdown dialogs, chosen by the vehicle price type, and the
 * more-details link opens the trip history screen; both do nothing until tripDetail has loaded.
 * Back, the toolbar close icon and the done button all go to MainActivity and finish this screen,
 * and each resume stops a running FloatingButtonService.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import com.telteren.bookingnormal.R;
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
import com.telteren.bookingnormal.databinding.DialogReceiptBinding;
import com.telteren.bookingnormal.databinding.DialogReceiptChartPriceBinding;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class BookingPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Binding for activity_payment_info, set in onCreate; setupToolbar and bindClickListeners read
     * it, so they must run after it is assigned.
     */
    private ToolbarBaseBinding activityBinding;
    /**
     * Parsed trip from the last successful load; it stays null until then or when the response
     * body is empty, and the click handlers check it before opening dialogs or details.
     */
    private RideDetails tripDetail;

    /**
     * Starts a new instance of BookingPaymentInfoActivity
     *
     * @param activity Current activity context
     * @param tripId   selected trip to load data
     */
    public static void start(Activity activity, String tripId) {
        // The id travels under the "trip_id" extra, the same key onCreate reads back.
        final Intent intent = new Intent(activity, BookingPaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    /**
     * Sets + configures Toolbar
     * and attaches click listener to handle back navigations
     */
    private void setupToolbar() {
        // The title text set here is replaced by the trip number once loadTripDetail succeeds.
        setSupportActionBar(activityBinding.toolbarLayout.toolbar);
        activityBinding.toolbarLayout.title.setText(R.string.settings);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // hides the activity_title
            actionBar.setDisplayShowTitleEnabled(false);
            // sets the icon
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_close_white);
            // enable the back navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // handle back features for up navigation
        activityBinding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through the overridden onBackPressed, so it also lands on
                // MainActivity.
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the trip by id and fills the title, the payment message and the amount. Errors are
     * shown against tvFare.
     */
    private void loadTripDetail(String tripId) {
        // Results come back through the ResultCallback set below; the request carries a single
        // "trip_id" parameter.
        final ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String response) {
                hideProgress();
                // The server's error text is shown in a long snackbar anchored to the fare view,
                // and tripDetail keeps whatever it held before.
                helper.showLongSnackbar(activityBinding.tvFare, response);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    final Gson gson = new GsonBuilder().create();
                    // An empty body yields null, which skips every view update below; any
                    // exception while parsing or reading nested fields is caught and printed,
                    // leaving the screen partly filled.
                    tripDetail = TextUtils.isEmpty(response.toString()) ? null :
                            gson.fromJson(response.toString(), RideDetails.class);

                    if (tripDetail != null) {
                        activityBinding.toolbarLayout.title.setText(getString(R.string.trip_id,
                                String.valueOf(tripDetail.getRide().getTripNumber())));

                        // Manual trips, marked by "Y" in any letter case, always ask to collect
                        // cash from the generic guest label, whatever the payment mode.
                        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsManual())) {
                            activityBinding.tvCollectCash.setText(
                                    getString(R.string.collect_cash_from,
                                            getString(R.string.guest)));
                        } else {
                            // The name prefers the additional passenger's first name when that
                            // object exists; otherwise it joins the user's first name, the space
                            // string and the last name.
                            final String userName = tripDetail.getAdditionalPassengerInfo() != null ?
                                    tripDetail.getAdditionalPassengerInfo().getFirstName() :
                                    MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(),
                                            getString(R.string.space), tripDetail.getUser().getLastName());

                            // Payment mode 2 shows the card message and 3 the wallet message; any
                            // other value asks to collect cash from userName.
                            if (tripDetail.getRide().getPaymentMode() == 2) {
                                activityBinding.tvCollectCash.setText(R.string.payment_made_by_card);
                            } else if (tripDetail.getRide().getPaymentMode() == 3) {
                                activityBinding.tvCollectCash.setText(R.string.payment_made_by_wallet);
                            } else {
                                activityBinding.tvCollectCash.setText(
                                        getString(R.string.collect_cash_from, userName));
                            }
                        }

                        // The shown amount adds the user-added cancellation charge, e.g. a total
                        // fare of 12.50 plus a cancellation of 3.00 gives 15.50.
                        double totalFare = tripDetail.getRide().getFare().getTotalFare() +
                                tripDetail.getRide().getFare().getUserAddedCancellation();

                        // Every amount on this screen and in its dialogs uses the
                        // "is_rounded_fare" preference, false when unset, together with the
                        // session currency symbol.
                        activityBinding.tvFare.setText(
                                CurrencyFormatter.formatCurrency(
                                        preferences.getBoolean("is_rounded_fare", false),
                                        totalFare, SessionUtils.getCurrencySymbol(preferences)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("trip_id", tripId);

        request.sendWithoutFiles(parameters);
    }

    /**
     * A utility method to attach
     * click listeners
     */
    private void bindClickListeners() {
        // All three views share this activity's onClick, which tells them apart by view id.
        activityBinding.btnPaymentDone.setOnClickListener(this);
        activityBinding.tvFare.setOnClickListener(this);
        activityBinding.tvMoreDetails.setOnClickListener(this);
    }

    /**
     * Builds the receipt breakdown dialog from tripDetail's fare, which it reads without a null
     * check, so it relies on onClick's check. It is used for every price type except 2.
     */
    private void showReceiptDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        // The title feature has to be dropped before setContentView, since window features cannot
        // be requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final DialogReceiptBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(),
                R.layout.dialog_receipt, null, false);

        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog to the full screen width while keeping its height to its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Pool trips, marked by "Y" in any case, hide the non-pool section of the receipt.
        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool())) {
            binding.layoutNonPool.setVisibility(View.GONE);
        }

        final RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // The cancellation row is made visible and filled only when the user-added cancellation
        // charge is non-zero.
        if (fare.getUserAddedCancellation() != 0) {
            binding.linCancellationCharges.setVisibility(View.VISIBLE);
            binding.tvCancellationCharges.setText(CurrencyFormatter
                    .formatCurrency(
                            preferences.getBoolean("is_rounded_fare", false),
                            fare.getUserAddedCancellation(), SessionUtils.getCurrencySymbol(preferences)));
        }

        // Builds a label such as "<distance label> (1,234.50  x 2.00)". Locale.ENGLISH fixes the
        // comma grouping and the dot decimal, and the trailing space in the first format plus the
        // spaces around x give two spaces before x.
        String distance = getString(R.string.distance).concat(getString(R.string.space)).concat("(")
                .concat(String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance())).concat(" x ")
                .concat(String.format(Locale.ENGLISH, "%,.2f", fare.getChargePerKilometer())).concat(")");

        // The time label shows the duration between the ride's start and end times, as formatted
        // by TimeUtils, times the fare's ride time charge to two decimals.
        String time = getString(R.string.time).concat(getString(R.string.space)).concat("(")
                .concat(TimeUtils.formatDuration(tripDetail.getRide().getStartTime().intValue(),
                        tripDetail.getRide().getEndTime().intValue())).concat(" x ")
                .concat(String.format(Locale.ENGLISH, "%,.2f", fare.getRideTimeCharge())).concat(")");

        binding.tvDistanceLabel.setText(distance);
        binding.tvTimeLabel.setText(time);

        // Price type 3 hides the distance and time rows and relabels two rows: the base fare row
        // becomes the booking fee and shows the commission, and the minimum fare row becomes the
        // meter fare and shows the base fare.
        if (tripDetail.getVehicleType().getPriceType() == 3) {
            binding.linDistance.setVisibility(View.GONE);
            binding.linTime.setVisibility(View.GONE);
            binding.tvBaseFareLabel.setText(R.string.booking_fee);
            binding.tvTripFare.setText(CurrencyFormatter
                    .formatCurrency(
                            preferences.getBoolean("is_rounded_fare", false),
                            fare.getCommission(), SessionUtils.getCurrencySymbol(preferences)));
            binding.tvMinimumFareLabel.setText(R.string.meter_fare);
            binding.tvMinimumFare.setText(CurrencyFormatter
                    .formatCurrency(
                            preferences.getBoolean("is_rounded_fare", false),
                            fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        } else {
            // Other price types show the minimum fare and the base fare under their own labels.
            binding.tvMinimumFare.setText(CurrencyFormatter
                    .formatCurrency(
                            preferences.getBoolean("is_rounded_fare", false),
                            fare.getMinimumFare(), SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTripFare.setText(CurrencyFormatter
                    .formatCurrency(
                            preferences.getBoolean("is_rounded_fare", false),
                            fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        }

        // The distance, time, tolls, extra charge and tax amounts are filled for every price type,
        // even when type 3 has hidden their rows above.
        binding.tvDistance.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getDistanceFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTime.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTimeFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTollsAmount.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvExtraCharges.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTax.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));

        // Both discounts are shown as one amount, e.g. 2.00 plus 0.50 shows 2.50.
        Double discount = fare.getDiscount() + fare.getAdditionalDiscount();
        binding.tvDiscountAmount.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        discount, SessionUtils.getCurrencySymbol(preferences)));
        // The receipt total is the fare's total alone, without the cancellation charge that the
        // main screen adds.
        binding.tvTotal.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the price-chart dialog used for price type 2. Like the receipt, it reads tripDetail
     * without a null check and depends on onClick's check.
     */
    private void showChargesDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final DialogReceiptChartPriceBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(),
                R.layout.dialog_receipt_chart_price, null, false);

        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool())) {
            binding.layoutNonPool.setVisibility(View.GONE);
        }

        // Unlike the receipt, this dialog takes the per-kilometre and time rates from the vehicle
        // type, not from the trip's fare.
        String distance = getString(R.string.distance).concat(getString(R.string.space)).concat("(")
                .concat(String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance())).concat(" x ")
                .concat(String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getChargePerKilometer())).concat(")");

        String time = getString(R.string.time).concat(getString(R.string.space)).concat("(")
                .concat(TimeUtils.formatDuration(tripDetail.getRide().getStartTime().intValue(),
                        tripDetail.getRide().getEndTime().intValue())).concat(" x ")
                .concat(String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getRideTimeCharge())).concat(")");

        binding.tvDistanceLabel.setText(distance);
        binding.tvTimeLabel.setText(time);

        final RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // This dialog fills a single trip fare amount instead of separate base and minimum fare
        // rows.
        binding.tvTripFare.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTripFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTollsAmount.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvExtraCharges.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTax.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));

        Double discount = fare.getDiscount() + fare.getAdditionalDiscount();
        binding.tvDiscountAmount.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        discount, SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTotal.setText(CurrencyFormatter
                .formatCurrency(
                        preferences.getBoolean("is_rounded_fare", false),
                        fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of returning to whatever
        // launched it.
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btnPaymentDone) {
            onBackPressed();
        } else if (id == R.id.tvMoreDetails) {
            // Taps that come before the trip has loaded are ignored.
            if (tripDetail != null) {
                TripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
            }
        } else if (id == R.id.tvFare) {
            if (tripDetail != null) {
                // Price type 2 opens the charges chart; every other type, including 3, opens the
                // receipt.
                switch (tripDetail.getVehicleType().getPriceType()) {
                    case 2: {
                        showChargesDialog();
                        break;
                    }
                    default: {
                        showReceiptDialog();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get access to databinding for this activity
        activityBinding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);

        // configure the toolbar
        setupToolbar();

        // attach click listeners
        bindClickListeners();

        // String.valueOf turns a missing extra into the text "null", which is then sent as the
        // trip id.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stops the floating button
        if (AppUtils.isServiceRunning(BookingPaymentInfoActivity.this, FloatingButtonService.class)) {
            stopService(new Intent(BookingPaymentInfoActivity.this, FloatingButtonService.class));
        }
    }
}
