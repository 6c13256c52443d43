/*
 * Shows the receipt for one rental trip. A caller launches it through start with a trip identifier
 * in the "riderId" extra. onCreate sets up the layout and toolbar, then posts that identifier as
 * trip_id to the rental/detail endpoint. A successful response is parsed with Gson into a
 * RideDetails, kept in tripDetail and passed to bindTripDetail, which fills the date, fare
 * breakdown, user, payment, pickup and drop-off fields. The help view's click listener is attached
 * only at the end of bindTripDetail, so the tripDetail that onClick forwards to
 * TripIssueListActivity is the one just bound.
 */
package com.telteren.bookingnormal.ui.activities.rental;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TripReceiptBaseBinding;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripIssueListActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RentalTripHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and read by every other method, so it must be set before setupToolbar or
     * any network callback runs.
     */
    private TripReceiptBaseBinding binding;
    /**
     * Null until a rental/detail response parses, then replaced by each later successful parse.
     */
    private RideDetails tripDetail;

    /**
     * The extra key "riderId" must match the key read in loadTripDetailFromIntent, or the trip
     * lookup sends the wrong id.
     */
    public static void start(Activity activity, String riderID) {
        Intent intent = new Intent(activity, RentalTripHistoryDetailActivity.class);
        intent.putExtra("riderId", riderID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is assigned first because setupToolbar and the later request callbacks all
        // reach views through it.
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_rental_trip_history_detail);
        setupToolbar();
        loadTripDetailFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.trip_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvHelp) {
            TripIssueListActivity.start(this, tripDetail);
        }
    }

    private void loadTripDetailFromIntent() {
        // String.valueOf turns a missing extra into the literal text "null", so a request is still
        // sent, with trip_id "null", rather than failing here.
        String riderID = String.valueOf(getIntent().getStringExtra("riderId"));
        loadTripDetail(riderID);
    }

    private void loadTripDetail(String riderId) {
        ApiRequest request = new ApiRequest(this, "rental/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String msg) {
                // Progress is hidden first, then the server message is shown in a short snackbar
                // anchored on tvAmount.
                hideProgress();
                helper.showShortSnackbar(binding.tvAmount, msg);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // The main layout becomes visible on any success response, before parsing, so a
                // parse failure leaves it visible but unfilled.
                binding.llMain.setVisibility(View.VISIBLE);
                try {

                    Gson gson = new GsonBuilder().create();
                    // The whole response object is mapped onto RideDetails. Any exception from
                    // parsing or from bindTripDetail is caught below and only printed.
                    tripDetail = TextUtils.isEmpty(response.toString())
                            ? null
                            : gson.fromJson(response.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        bindTripDetail(tripDetail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The detail endpoint receives the id from the intent under the key trip_id.
        params.put("trip_id", riderId);
        request.sendWithoutFiles(params);
    }

    private void bindTripDetail(RideDetails tripDetail) {

        if (tripDetail != null) {
            // An end time of 0 shows only the request date in the "EEE, dd MMM yy" pattern.
            // Otherwise the end time is shown as that date, a comma, the space string and the
            // "hh:mm aa" clock time.
            if (tripDetail.getRide().getEndTime().intValue() == 0) {
                binding.tvDateTime.setText(TimeUtils.formatTimestamp(tripDetail.getRide().getRequestTime(),
                        "EEE, dd MMM yy"));
            } else {
                binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}",
                        TimeUtils.formatTimestamp(tripDetail.getRide().getEndTime().intValue(),
                                "EEE, dd MMM yy"),
                        ",", getString(R.string.space),
                        TimeUtils.formatTimestamp(tripDetail.getRide().getEndTime().intValue(), "hh:mm aa")));
            }

            double fare = tripDetail.getRide().getFare().getTripFare();
            double serviceTax = tripDetail.getRide().getFare().getServiceTax();
            // The two discount fields are summed. For example, a discount of 10 and an additional
            // discount of 5 give 15, and that one figure feeds tvDiscount, tvTopup and the cash
            // total.
            double discount = tripDetail.getRide().getFare().getDiscount()
                    + tripDetail.getRide().getFare().getAdditionalDiscount();
            double tax = tripDetail.getRide().getFare().getGovTax();


            // Every amount below uses the same "is_rounded_fare" preference (default false) and
            // the session currency symbol, so all figures on the receipt round the same way.
            binding.tvAmount.setText(CurrencyFormatter.formatCurrency(
                    preferences.getBoolean("is_rounded_fare", false),
                    tripDetail.getRide().getFare().getTotalFare(),
                    SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTripFare.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare,
                            SessionUtils.getCurrencySymbol(preferences)));
            binding.tvServiceTax.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), serviceTax,
                            SessionUtils.getCurrencySymbol(preferences)));
            binding.tvDiscount.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), discount,
                            SessionUtils.getCurrencySymbol(preferences)));
            // Cash collected is fare minus discount plus government tax. A fare of 100 with a
            // discount of 15 and a tax of 8 shows 93.
            binding.tvTotalCashCollected.setText(CurrencyFormatter.formatCurrency(
                    preferences.getBoolean("is_rounded_fare", false), fare - discount + tax,
                    SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTopup.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), discount,
                            SessionUtils.getCurrencySymbol(preferences)));
            // tvTotal is fare minus service tax, so a fare of 100 with a service tax of 12 shows
            // 88.
            binding.tvTotal.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare - serviceTax,
                            SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTax.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), tax,
                            SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTaxPlus.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false), tax,
                            SessionUtils.getCurrencySymbol(preferences)));

            // A null user image is replaced by an empty string before it is handed to ImageLoader.
            String image = tripDetail.getUser().getImage() == null ? "" : tripDetail.getUser().getImage();
            ImageLoader.loadUrlImage(Glide.with(this), image, binding.ivDriverImage);

            // The flag is compared case-insensitively against "Y". Guests get the guest label in
            // place of a first and last name.
            if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsGuest())) {
                binding.tvDriverName.setText(R.string.guest);
            } else {
                binding.tvDriverName.setText(MessageFormat
                        .format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space),
                                tripDetail.getUser().getLastName()));
            }
            binding.tvTripId
                    .setText(getString(R.string.ride_id) + tripDetail.getRide().getId());

            // Mode 3 shows the wallet label and icon and mode 2 the credit label and card icon.
            // Any other value falls through to cash.
            if (tripDetail.getRide().getPaymentMode().intValue() == 3) {
                binding.tvPayment.setText(getString(R.string.wallet));
                binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_side_menu_wallet, 0, 0, 0);
            } else if (tripDetail.getRide().getPaymentMode().intValue() == 2) {
                binding.tvPayment.setText(getString(R.string.credit));
                binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_payment_card, 0, 0, 0);
            } else {
                binding.tvPayment.setText(getString(R.string.cash));
                binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0,
                        0);
            }

            // Pickup and drop-off times both use the 12-hour "hh:mm aa" pattern, taken from the
            // ride's start and end times.
            Integer pickUpTime = tripDetail.getRide().getStartTime();
            binding.tvTimePickUpLocation.setText(TimeUtils.formatTimestamp(pickUpTime, "hh:mm aa"));
            binding.tvPickUpLocation.setText(tripDetail.getRide().getLocation().getOrigin().getLocation());
            Integer dropOffTime = tripDetail.getRide().getEndTime();
            binding.tvTimeDropOffLocation.setText(TimeUtils.formatTimestamp(dropOffTime, "hh:mm aa"));
            binding.tvDropOffLocation.setText(tripDetail.getRide().getLocation().getDestination().getLocation());

            // Cab type, duration and distance are only shown for rides with status 8
            if (tripDetail.getRide().getStatus().intValue() == 8) {
                binding.tvCabType.setText(tripDetail.getVehicleType().getType());
                // The duration is computed from the ride's start and end timestamps.
                binding.tvDuration.setText(
                        TimeUtils.formatDuration(tripDetail.getRide().getStartTime().intValue(),
                                tripDetail.getRide().getEndTime()));
                // The distance is formatted to two decimals in the default locale, then the space
                // string and the km_only string are appended. For example, 12.345 becomes "12.35"
                // followed by that suffix.
                binding.tvDistance.setText(MessageFormat
                        .format("{0}{1}{2}", String.format(Locale.getDefault(), "%.2f", tripDetail.getRide().getDistance()),
                                getString(R.string.space),
                                getString(R.string.km_only)));
            }

            // Attached last, so a help tap can only occur after a trip has been bound into
            // tripDetail.
            binding.tvHelp.setOnClickListener(this);
        }
    }
}
