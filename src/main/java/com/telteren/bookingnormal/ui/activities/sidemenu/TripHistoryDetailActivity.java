package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TripHistoryDetailBinding;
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
 * Receipt of one past trip (normal, booking, corporate or pool), loaded from trip/detail; the
 * rental and outstation trips have their own detail screens.
 */
public class TripHistoryDetailActivity extends BaseActivity {

    private TripHistoryDetailBinding binding;

    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, TripHistoryDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trip_history_detail);
        setupToolbar();
        // A missing extra becomes the text "null", which is sent as trip_id.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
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
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showShortSnackbar(binding.amountText, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                // Shown before parsing, so the layout is visible even if binding fails below.
                binding.mainLayout.setVisibility(View.VISIBLE);
                // Parse and bind errors, including null ride, fare or location parts, are only
                // logged. Views bound before the failure keep their new values.
                try {
                    RideDetails tripDetail = new GsonBuilder().create().fromJson(result.toString(), RideDetails.class);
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

    /**
     * A null amount counts as 0. The rounding flag and currency symbol come from preferences.
     */
    private String money(Double value) {
        return CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                value == null ? 0d : value, SessionUtils.getCurrencySymbol(preferences));
    }

    private void bindTripDetail(RideDetails tripDetail) {
        RideDetails.Ride ride = tripDetail.getRide();
        RideDetails.Ride.RideFare fare = ride.getFare();

        binding.toolbar.title.setText(getString(R.string.trip_id, String.valueOf(ride.getTripNumber())));
        long endTime = ride.getEndTime() == null ? 0 : ride.getEndTime();
        // The end time is preferred and the request time is used if it is missing. Both missing
        // gives 0.
        long shownTime = endTime != 0 ? endTime : (ride.getRequestTime() == null ? 0 : ride.getRequestTime());
        binding.dateTimeText.setText(TimeUtils.formatTimestamp(shownTime, "EEE, dd MMM yy, hh:mm aa"));
        binding.pickUpText.setText(ride.getLocation().getOrigin().getLocation());
        binding.dropOffText.setText(ride.getLocation().getDestination().getLocation());
        ImageLoader.loadPlainUrlImage(Glide.with(this), ride.getImage(), binding.tripImage);

        binding.amountText.setText(money(fare.getTotalFare()));
        // Payment mode 2 is card and 3 is wallet. Anything else, including null, shows as cash.
        if (ride.getPaymentMode() != null && ride.getPaymentMode() == 2) {
            binding.paymentMadeByText.setText(R.string.payment_made_by_card);
        } else if (ride.getPaymentMode() != null && ride.getPaymentMode() == 3) {
            binding.paymentMadeByText.setText(R.string.payment_made_by_wallet);
        } else {
            binding.paymentMadeByText.setText(R.string.cash);
        }
        // Without both times the duration keeps its layout text.
        if (ride.getStartTime() != null && ride.getEndTime() != null) {
            binding.durationText.setText(TimeUtils.formatDuration(ride.getStartTime(), ride.getEndTime()));
        }
        // Two decimals in the default locale. For example, 12.3456 shows as "12.35" followed by a
        // space and the km label.
        binding.distanceText.setText(MessageFormat.format("{0}{1}{2}",
                String.format(Locale.getDefault(), "%.2f", ride.getDistance() == null ? 0d : ride.getDistance()),
                getString(R.string.space), getString(R.string.km_only)));
        if (tripDetail.getVehicleType() != null) {
            binding.serviceTypeText.setText(tripDetail.getVehicleType().getType());
        }
        // Type 3 is corporate; every other value, including null, is shown as normal.
        binding.tripTypeText.setText(ride.getType() != null && ride.getType() == 3
                ? R.string.trip_type_corporate : R.string.trip_type_normal);

        // Guest and manual trips, and trips without a user, show the guest label and no user
        // image.
        if ("Y".equalsIgnoreCase(ride.getIsGuest()) || "Y".equalsIgnoreCase(ride.getIsManual()) || tripDetail.getUser() == null) {
            binding.driverNameText.setText(R.string.guest);
        } else {
            binding.driverNameText.setText(MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(),
                    getString(R.string.space), tripDetail.getUser().getLastName()));
            // A null image URL is passed as "".
            ImageLoader.loadUrlImage(Glide.with(this), tripDetail.getUser().getImage() == null ? "" : tripDetail.getUser().getImage(), binding.driverImage);
        }

        binding.tripFareText.setText(money(fare.getTripFare()));
        binding.serviceTaxText.setText(money(fare.getServiceTax()));
        binding.taxText.setText(money(fare.getGovTax()));
        binding.taxPlusText.setText(money(fare.getGovTax()));
        binding.tollsText.setText(money(fare.getTollsAmount()));
        // Both discounts are added, with null counting as 0. For example, 5.0 plus 2.5 gives 7.5.
        double discount = (fare.getDiscount() == null ? 0d : fare.getDiscount())
                + (fare.getAdditionalDiscount() == null ? 0d : fare.getAdditionalDiscount());
        binding.discountText.setText(money(discount));
        binding.topupText.setText(money(discount));
        binding.totalText.setText(money(fare.getTotalFare()));
    }
}
