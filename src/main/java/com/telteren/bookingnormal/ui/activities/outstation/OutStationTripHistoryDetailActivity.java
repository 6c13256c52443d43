/*
 * Loads one finished outstation trip from the outstation/detail endpoint by the trip_id extra and
 * fills a fare receipt from the response. The response is parsed with Gson into RideDetails, which
 * is kept in a field so the help link can pass it on. This activity sets the help click listener
 * only at the end of binding, so help stays inactive until a load succeeds. Null numbers in the
 * response are read as zero throughout, so a missing fare part shows as a zero amount.
 */
package com.telteren.bookingnormal.ui.activities.outstation;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TripDetailsBaseBinding;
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

/**
 * Receipt of one past outstation trip, loaded from outstation/detail, laid out like the rental
 * trip detail; the help link opens the trip issue list.
 */
public class OutStationTripHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TripDetailsBaseBinding binding;
    private RideDetails tripDetail;

    /**
     * The id travels as the trip_id extra that onCreate reads back, so callers and onCreate must
     * use the same key.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, OutStationTripHistoryDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_outstation_trip_history_detail);
        setupToolbar();
        // String.valueOf turns a missing extra into the text null, and that text is still sent as
        // trip_id.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.trip_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because the title TextView inside the toolbar layout
            // shows the heading.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tripDetail is non-null here, because this class registers the listener only from
        // bindTripDetail, which runs after a successful parse.
        if (v.getId() == R.id.tvHelp) {
            TripIssueListActivity.start(this, tripDetail);
        }
    }

    private void loadTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showShortSnackbar(binding.tvAmount, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                // The main layout is shown before parsing, so a parse or binding failure leaves it
                // visible with only the views set up to that point.
                binding.llMain.setVisibility(View.VISIBLE);
                try {
                    // A parse failure, or any exception thrown while binding, is caught below and
                    // only printed.
                    tripDetail = new GsonBuilder().create().fromJson(result.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        bindTripDetail(tripDetail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    private String money(Double value) {
        // A null amount formats as zero. The is_rounded_fare preference, false when absent, and
        // the session currency symbol decide the text.
        return CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                value == null ? 0d : value, SessionUtils.getCurrencySymbol(preferences));
    }

    private void bindTripDetail(RideDetails tripDetail) {
        RideDetails.Ride ride = tripDetail.getRide();
        RideDetails.Ride.RideFare fare = ride.getFare();
        // Zero stands for a missing time. For endTime, zero also selects the request-date branch
        // below.
        long startTime = ride.getStartTime() == null ? 0 : ride.getStartTime();
        long endTime = ride.getEndTime() == null ? 0 : ride.getEndTime();

        // A trip not ended yet shows its request date only.
        if (endTime == 0) {
            binding.tvDateTime.setText(TimeUtils.formatTimestamp(ride.getRequestTime() == null ? 0 : ride.getRequestTime(), "EEE, dd MMM yy"));
        } else {
            // Both the date and the clock time come from the end time, joined by a comma and the
            // space string.
            binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}", TimeUtils.formatTimestamp(endTime, "EEE, dd MMM yy"),
                    ",", getString(R.string.space), TimeUtils.formatTimestamp(endTime, "hh:mm aa")));
        }

        double tripFare = fare.getTripFare() == null ? 0d : fare.getTripFare();
        double serviceTax = fare.getServiceTax() == null ? 0d : fare.getServiceTax();
        double tax = fare.getGovTax() == null ? 0d : fare.getGovTax();
        // Both discount fields are added into one figure, and that figure is used for the discount
        // row and the top-up row.
        double discount = (fare.getDiscount() == null ? 0d : fare.getDiscount())
                + (fare.getAdditionalDiscount() == null ? 0d : fare.getAdditionalDiscount());
        binding.tvAmount.setText(money(fare.getTotalFare()));
        binding.tvTripFare.setText(money(tripFare));
        binding.tvServiceTax.setText(money(serviceTax));
        binding.tvDiscount.setText(money(discount));
        // Cash collected is the trip fare minus the discount plus the government tax. For example,
        // 500 fare, 20 + 10 discount and 25 tax give 495, with no service tax included.
        binding.tvTotalCashCollected.setText(money(tripFare - discount + tax));
        binding.tvTopup.setText(money(discount));
        // The total row is the trip fare minus the service tax. For example, 500 fare and 40
        // service tax give 460.
        binding.tvTotal.setText(money(tripFare - serviceTax));
        binding.tvTax.setText(money(tax));
        binding.tvTaxPlus.setText(money(tax));

        RideDetails.RideUser user = tripDetail.getUser();
        // An empty string is passed as the URL when there is no user or no image.
        ImageLoader.loadUrlImage(Glide.with(this), user == null || user.getImage() == null ? "" : user.getImage(), binding.ivDriverImage);
        // An isGuest value of "Y" in any case, or a missing user, shows the guest label instead of
        // a name.
        if ("Y".equalsIgnoreCase(ride.getIsGuest()) || user == null) {
            binding.tvDriverName.setText(R.string.guest);
        } else {
            binding.tvDriverName.setText(MessageFormat.format("{0}{1}{2}", user.getFirstName(),
                    getString(R.string.space), user.getLastName()));
        }
        // The trip number is appended directly to the label string with no separator added here.
        binding.tvTripId.setText(getString(R.string.ride_id) + ride.getTripNumber());

        // Payment mode 3 is the wallet, 2 a card, anything else cash.
        int paymentMode = ride.getPaymentMode() == null ? 1 : ride.getPaymentMode();
        if (paymentMode == 3) {
            binding.tvPayment.setText(getString(R.string.wallet));
            binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_side_menu_wallet, 0, 0, 0);
        } else if (paymentMode == 2) {
            binding.tvPayment.setText(getString(R.string.credit));
            binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
        } else {
            binding.tvPayment.setText(getString(R.string.cash));
            binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
        }

        binding.tvTimePickUpLocation.setText(TimeUtils.formatTimestamp(startTime, "hh:mm aa"));
        // This assumes location, origin and destination are present. A null here throws into the
        // catch in onSuccess, and every view set after this point stays unset.
        binding.tvPickUpLocation.setText(ride.getLocation().getOrigin().getLocation());
        binding.tvTimeDropOffLocation.setText(TimeUtils.formatTimestamp(endTime, "hh:mm aa"));
        binding.tvDropOffLocation.setText(ride.getLocation().getDestination().getLocation());

        // Cab type, duration and distance are shown for completed trips (status 8).
        if (ride.getStatus() != null && ride.getStatus() == 8) {
            if (tripDetail.getVehicleType() != null) {
                binding.tvCabType.setText(tripDetail.getVehicleType().getType());
            }
            binding.tvDuration.setText(TimeUtils.formatDuration(startTime, endTime));
            // Distance is shown with two decimals in the default locale, so 12.3 becomes 12.30
            // followed by a space and the km label.
            binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}",
                    String.format(Locale.getDefault(), "%.2f", ride.getDistance() == null ? 0d : ride.getDistance()),
                    getString(R.string.space), getString(R.string.km_only)));
        }
        // Help becomes clickable only once the data is bound.
        binding.tvHelp.setOnClickListener(this);
    }
}
