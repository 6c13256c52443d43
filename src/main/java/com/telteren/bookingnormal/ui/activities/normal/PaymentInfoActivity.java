/*
 * Shows the amount due for a finished trip. On creation it posts the trip id from the launching
 * intent to the trip/detail endpoint, parses the JSON reply with Gson into tripDetail, and fills
 * the title, the collect-cash line and the fare text from it. Tapping the fare opens one of two
 * receipt dialogs, chosen by the vehicle's price type, and both read the stored tripDetail, so
 * they run only after a successful load. The done button and the back action both open
 * MainActivity and finish this screen, while the more-details link opens the trip history detail
 * for the ride id.
 */
package com.telteren.bookingnormal.ui.activities.normal;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.DialogReceiptBinding;
import com.telteren.bookingnormal.databinding.DialogReceiptChartPriceBinding;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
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
 * Implements View.OnClickListener itself so the three views wired in setClickListeners share one
 * onClick, which tells them apart by view id.
 */
public class PaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root binding of activity_payment_info; both dialog methods declare a local binding of the
     * same name that shadows this field inside them.
     */
    private ToolbarBaseBinding binding;
    /**
     * Reply of the last successful detail request, null until then; onClick checks it for null,
     * and the dialog methods read it only through that guarded path.
     */
    private RideDetails tripDetail;

    /**
     * The trip id travels under the "trip_id" extra, the same key onCreate reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, PaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);
        initToolbar();
        setClickListeners();
        // The request is asynchronous, so until onSuccess runs tripDetail stays null and taps on
        // the fare or the details link do nothing.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    private void initToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        // Shown until onSuccess overwrites it with the trip number; after an error this text
        // stays.
        binding.toolbarLayout.title.setText(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The framework title is hidden because the layout's own title view carries the text,
            // and the up arrow is swapped for a close icon.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The close icon goes through onBackPressed, so it also opens MainActivity instead of only
        // leaving this screen.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String message) {
                // The error text appears in a long snackbar anchored on the fare view, and
                // tripDetail keeps whatever value it had.
                hideProgress();
                helper.showLongSnackbar(binding.tvFare, message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                // Any exception while parsing or reading nested objects, such as a missing ride or
                // fare, ends in the catch and is only printed, leaving the views partly filled.
                try {
                    Gson gson = new GsonBuilder().create();
                    // Empty JSON text gives null instead of a parse; otherwise Gson maps the whole
                    // reply onto RideDetails.
                    tripDetail = TextUtils.isEmpty(result.toString()) ? null : gson.fromJson(result.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        binding.toolbarLayout.title.setText(getString(R.string.trip_id, String.valueOf(tripDetail.getRide().getTripNumber())));

                        // Manual trips (isManual "Y" in any case) show collect-cash from the guest
                        // label, whatever the payment mode.
                        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsManual())) {
                            binding.tvCollectCash.setText(getString(R.string.collect_cash_from, getString(R.string.guest)));
                        } else {
                            String riderName;
                            // The additional passenger's first name wins over the account holder;
                            // otherwise "{0}{1}{2}" joins first name, the space string and last
                            // name.
                            if (tripDetail.getAdditionalPassengerInfo() != null) {
                                riderName = tripDetail.getAdditionalPassengerInfo().getFirstName();
                            } else {
                                riderName = MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space), tripDetail.getUser().getLastName());
                            }
                            // Mode 2 shows card and mode 3 wallet; any other mode asks to collect
                            // cash from riderName, which is built even when unused.
                            if (tripDetail.getRide().getPaymentMode() == 2) {
                                binding.tvCollectCash.setText(R.string.payment_made_by_card);
                            } else if (tripDetail.getRide().getPaymentMode() == 3) {
                                binding.tvCollectCash.setText(R.string.payment_made_by_wallet);
                            } else {
                                binding.tvCollectCash.setText(getString(R.string.collect_cash_from, riderName));
                            }
                        }

                        // The cancellation charge is added to the total, e.g. total 120.00 plus
                        // cancellation 15.00 shows 135.00; the receipt dialogs show the total
                        // without it.
                        double fare = tripDetail.getRide().getFare().getTotalFare() + tripDetail.getRide().getFare().getUserAddedCancellation();
                        // The is_rounded_fare preference, default false, and the session currency
                        // symbol decide the format; every amount in this class uses the same pair.
                        binding.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare, SessionUtils.getCurrencySymbol(preferences)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Only the trip id is sent, and the listener is already attached before sendWithoutFiles
        // runs.
        HashMap<String, String> data = new HashMap<>();
        data.put("trip_id", tripId);
        apiRequest.sendWithoutFiles(data);
    }

    private void setClickListeners() {
        // All three targets route to this activity's onClick.
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.tvMoreDetails.setOnClickListener(this);
    }


    /**
     * Builds the itemized receipt for every price type except 2 from the ride's stored fare; each
     * tap inflates a new dialog and binding.
     */
    private void showReceiptDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogReceiptBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt, null, false);
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        // -1 and -2 are match-parent width and wrap-content height, so the dialog spans the screen
        // width.
        if (window != null)
            window.setLayout(-1, -2);

        // Pool rides hide the non-pool section.
        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool()))
            binding.layoutNonPool.setVisibility(View.GONE);

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // The cancellation row is made visible only for a non-zero charge; otherwise it keeps the
        // visibility the layout gives it.
        if (fare.getUserAddedCancellation() != 0) {
            binding.linCancellationCharges.setVisibility(View.VISIBLE);
            binding.tvCancellationCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getUserAddedCancellation(), SessionUtils.getCurrencySymbol(preferences)));
        }

        // Labels show the rate arithmetic, e.g. distance 12.5 at 1.8 per km gives "(12.50  x
        // 1.80)"; Locale.ENGLISH fixes dot decimals and comma grouping, and the distance pattern's
        // trailing space doubles the gap before x.
        String distanceFare = getString(R.string.distance) + getString(R.string.space) + "(" + String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", fare.getChargePerKilometer()) + ")";
        // Duration comes from TimeUtils.formatDuration over start and end times, multiplied in
        // text by the fare's per-time charge.
        String timeFare = getString(R.string.time) + getString(R.string.space) + "(" + TimeUtils.formatDuration(tripDetail.getRide().getStartTime(), tripDetail.getRide().getEndTime()) + " x " + String.format(Locale.ENGLISH, "%,.2f", fare.getRideTimeCharge()) + ")";

        binding.tvDistanceLabel.setText(distanceFare);
        binding.tvTimeLabel.setText(timeFare);


        // Fare type 3 lists a booking fee and the meter fare instead
        if (tripDetail.getVehicleType().getPriceType() == 3) {
            // Distance and time rows are hidden though their texts are still set below; the base
            // row holds the commission and the minimum row holds the base fare.
            binding.linDistance.setVisibility(View.GONE);
            binding.linTime.setVisibility(View.GONE);

            binding.tvBaseFareLabel.setText(R.string.booking_fee);
            binding.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getCommission(), SessionUtils.getCurrencySymbol(preferences)));

            binding.tvMinimumFareLabel.setText(R.string.meter_fare);
            binding.tvMinimumFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        } else {
            // Other types keep the layout labels, with minimum fare in the minimum row and base
            // fare in the trip-fare row.
            binding.tvMinimumFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getMinimumFare(), SessionUtils.getCurrencySymbol(preferences)));
            binding.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        }

        binding.tvDistance.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getDistanceFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTime.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTimeFare(), SessionUtils.getCurrencySymbol(preferences)));

        binding.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));
        // Both discounts are summed into one row, e.g. 5.00 plus 2.50 shows 7.50.
        Double discount = fare.getDiscount() + fare.getAdditionalDiscount();
        binding.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), discount, SessionUtils.getCurrencySymbol(preferences)));
        // The fare's total alone, without the cancellation charge the main screen adds.
        binding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        // The final dialog is captured by the listener, so the close icon only dismisses this
        // instance.
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Receipt for price type 2, with no base, minimum or cancellation rows; its label rates come
     * from the vehicle type instead of the ride fare.
     */
    private void showPriceChartDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogReceiptChartPriceBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt_chart_price, null, false);
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(-1, -2);

        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool()))
            binding.layoutNonPool.setVisibility(View.GONE);

        // Same label format as the itemized receipt, but per-km and per-time rates are the vehicle
        // type's configured values.
        String distanceFare = getString(R.string.distance) + getString(R.string.space) + "(" + String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getChargePerKilometer()) + ")";
        String timeFare = getString(R.string.time) + getString(R.string.space) + "(" + TimeUtils.formatDuration(tripDetail.getRide().getStartTime(), tripDetail.getRide().getEndTime()) + " x " + String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getRideTimeCharge()) + ")";

        binding.tvDistanceLabel.setText(distanceFare);
        binding.tvTimeLabel.setText(timeFare);

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // Uses tripFare here where the itemized receipt uses baseFare for the same row.
        binding.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTripFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));

        Double discount = fare.getDiscount() + fare.getAdditionalDiscount();
        binding.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), discount, SessionUtils.getCurrencySymbol(preferences)));
        binding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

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
        // Back starts MainActivity and finishes, so this screen never returns to whatever launched
        // it.
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Done behaves exactly like back.
        if (v.getId() == R.id.btnPaymentDone) {
            onBackPressed();
        } else if (v.getId() == R.id.tvMoreDetails) {
            // Taps before the detail loads, or after a failed load, do nothing.
            if (tripDetail != null)
                TripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
        } else if (v.getId() == R.id.tvFare) {
            if (tripDetail != null)
                // Price type 2 shows the price chart receipt
                switch (tripDetail.getVehicleType().getPriceType()) {
                    case 2:
                        showPriceChartDialog();
                        break;
                    // Every other type, including 3, uses the itemized receipt, which handles type
                    // 3 itself.
                    default:
                        showReceiptDialog();
                        break;
                }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_dummy; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
