/*
 * Shows what to collect for a finished outstation trip and offers a fare breakdown. onCreate wires
 * the toolbar and click handlers, then loadTripDetail posts outstation/detail with the trip_id
 * extra. On success the response is parsed into tripDetail, which showPayment, the receipt dialog
 * and the details link all read. Taps on the fare or the details link do nothing until that load
 * succeeds. Every amount goes through money(), which applies the rounded-fare preference and the
 * session currency symbol.
 */
package com.telteren.bookingnormal.ui.activities.outstation;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.OutStationReceiptBinding;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Payment summary after an outstation trip ends: the amount to collect (or that the card or wallet
 * paid), the outstation receipt dialog and a link to the trip's detail. Leaving goes home.
 */
public class OutStationPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    private ToolbarBaseBinding binding;
    /**
     * Stays null until a response parses; onClick checks it before opening the receipt or the
     * details screen.
     */
    private RideDetails tripDetail;

    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, OutStationPaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);
        setSupportActionBar(binding.toolbarLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.tvMoreDetails.setOnClickListener(this);
        // String.valueOf turns a missing extra into the text "null" rather than null, so the
        // request always carries a trip_id string.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    private String money(Double value) {
        // A null amount is shown as zero, so a fare with no tolls, for example, still fills its
        // row.
        return CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                value == null ? 0d : value, SessionUtils.getCurrencySymbol(preferences));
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
                helper.showLongSnackbar(binding.tvFare, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                try {
                    // If parsing throws, tripDetail keeps its old value; an exception from
                    // showPayment is also caught, but by then tripDetail is already set.
                    tripDetail = new GsonBuilder().create().fromJson(result.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        showPayment(tripDetail);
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

    private void showPayment(RideDetails tripDetail) {
        RideDetails.Ride ride = tripDetail.getRide();
        binding.toolbarLayout.title.setText(getString(R.string.trip_id, String.valueOf(ride.getTripNumber())));
        String riderName;
        // A manual trip ("Y") or one without a user shows the guest label; otherwise an additional
        // passenger's first name wins over the account holder's full name.
        if ("Y".equalsIgnoreCase(ride.getIsManual()) || tripDetail.getUser() == null) {
            riderName = getString(R.string.guest);
        } else if (tripDetail.getAdditionalPassengerInfo() != null) {
            riderName = tripDetail.getAdditionalPassengerInfo().getFirstName();
        } else {
            // The space between first and last name comes from a string resource through
            // MessageFormat's {0}{1}{2} pattern.
            riderName = MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(),
                    getString(R.string.space), tripDetail.getUser().getLastName());
        }
        // Payment modes 2 (card) and 3 (wallet) are already paid; otherwise the driver collects cash.
        int paymentMode = ride.getPaymentMode() == null ? 1 : ride.getPaymentMode();
        if (paymentMode == 2) {
            binding.tvCollectCash.setText(R.string.payment_made_by_card);
        } else if (paymentMode == 3) {
            binding.tvCollectCash.setText(R.string.payment_made_by_wallet);
        } else {
            binding.tvCollectCash.setText(getString(R.string.collect_cash_from, riderName));
        }
        // The headline amount is the fare's total, the same value shown as the receipt total.
        binding.tvFare.setText(money(ride.getFare().getTotalFare()));
    }

    private void showReceiptDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        OutStationReceiptBinding receipt = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_outstation_receipt, null, false);
        dialog.setContentView(receipt.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the screen width and
            // is as tall as its content.
            window.setLayout(-1, -2);
        }
        RideDetails.Ride ride = tripDetail.getRide();
        RideDetails.Ride.RideFare fare = ride.getFare();
        receipt.tvTripFare.setText(money(fare.getTripFare()));
        receipt.tvDriverAllowance.setText(money(fare.getTripDriverAllowanceAmount()));
        receipt.tvPerNightCharges.setText(money(fare.getTripPerNightCharge()));
        // Locale.ENGLISH fixes the number format whatever the device locale, so a distance of
        // 1234.5 shows as "1,234.50"; a null distance shows 0.00.
        receipt.tvDistanceLabel.setText(getString(R.string.distance) + getString(R.string.space) + "("
                + String.format(Locale.ENGLISH, "%,.2f", ride.getDistance() == null ? 0d : ride.getDistance()) + " " + getString(R.string.km_only) + ")");
        receipt.tvDistance.setText(money(fare.getTripExtraKmAmount()));
        // Without both times, the time label keeps its layout text and only the amount is filled.
        if (ride.getStartTime() != null && ride.getEndTime() != null) {
            receipt.tvTimeLabel.setText(getString(R.string.time) + getString(R.string.space) + "("
                    + TimeUtils.formatDuration(ride.getStartTime(), ride.getEndTime()) + ")");
        }
        receipt.tvTime.setText(money(fare.getExtraTimeAmount()));
        receipt.tvTollsAmount.setText(money(fare.getTollsAmount()));
        // The extra-charges row appears only for a non-null, non-zero amount; the other rows
        // always show, zero included.
        if (fare.getExtraCharge() != null && fare.getExtraCharge() != 0) {
            receipt.linExtraCharges.setVisibility(View.VISIBLE);
            receipt.tvExtraCharges.setText(money(fare.getExtraCharge()));
        } else {
            receipt.linExtraCharges.setVisibility(View.GONE);
        }
        receipt.tvTax.setText(money(fare.getGovTax()));
        // Both discounts are added, with null as zero; 50 and 20 show as 70, and 50 with no
        // additional discount shows as 50.
        double discount = (fare.getDiscount() == null ? 0d : fare.getDiscount())
                + (fare.getAdditionalDiscount() == null ? 0d : fare.getAdditionalDiscount());
        receipt.tvDiscountAmount.setText(money(discount));
        // Same mapping as showPayment: a null mode counts as cash, 2 as card, 3 as wallet,
        // anything else as cash.
        int paymentMode = ride.getPaymentMode() == null ? 1 : ride.getPaymentMode();
        receipt.tvPaymentMode.setText(paymentMode == 2 ? R.string.by_card
                : paymentMode == 3 ? R.string.by_passenger_wallet : R.string.by_cash);
        receipt.tvTotal.setText(money(fare.getTotalFare()));
        receipt.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPaymentDone) {
            onBackPressed();
        } else if (v.getId() == R.id.tvMoreDetails) {
            if (tripDetail != null) {
                OutStationTripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
            }
        } else if (v.getId() == R.id.tvFare) {
            if (tripDetail != null) {
                showReceiptDialog();
            }
        }
    }
}
