/*
 * Shows today's earnings summary for one of three services: driver, rental or outstation. Each
 * load method sends the same single-instant parameters to its own endpoint and passes the
 * Gson-parsed EarningsResponse to showEarnings. showEarnings fills the header, the breakdown and
 * the summary fields, and works out the net fare. onCreateView loads driver earnings by itself
 * only when neither the rental nor the outstation preference is Y. In every other case the load
 * waits for a CountEvent, and onEarningUpdate maps its count to an endpoint using those same
 * preferences. The fragment is subscribed to the shared event bus from onAttach until onDestroy.
 */
package com.telteren.bookingnormal.ui.broadcast;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.EarningsBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TodayEarningsFragment extends BaseFragment {

    private EarningsBaseBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check stops a repeated attach from registering this subscriber twice.
        // onDestroy uses the same check before unregistering.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is replaced on every call, so the header is bound again and the initial load
        // repeats whenever the view is recreated.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_earnings_today, container, false);
        bindHeader();
        // Both flags default to N, so an account with neither flag set gets driver earnings at
        // once. If either flag is Y, the figures stay unset until onEarningUpdate picks an
        // endpoint.
        if ("N".equalsIgnoreCase(preferences.getString("is_rental", "N")) &&
                "N".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            loadDriverEarnings();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    private void bindHeader() {
        long todaysDate = Calendar.getInstance().getTimeInMillis();
        // The header uses the device's current time in a fixed weekday, day, month and year
        // pattern.
        binding.tvDate.setText(TimeUtils.formatTimestamp(todaysDate, "EEE, dd MMM, yyyy"));
        // This is the only place the surge row's visibility is set. It is shown when
        // surge_price_enable is true and left as the layout has it otherwise.
        if (preferences.getBoolean("surge_price_enable", false))
            binding.receivedPayment.relSurge.setVisibility(View.VISIBLE);
    }

    /**
     * Driver earnings daily summary
     */
    private void loadDriverEarnings() {
        // onComplete shows a please-wait progress dialog. An error hides it and shows a long
        // snackbar anchored on the date view. On success the parsed response goes to showEarnings.
        ApiRequest apiObj = new ApiRequest(context, "driver/earning");

        apiObj.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvDate, errorMessage);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // The whole response object is mapped onto EarningsResponse, so the earning block
                // and online time are read from its top level.
                EarningsResponse res =
                        gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(res);
            }
        });

        long todaysDate = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        // Both bounds are the same current instant, converted from milliseconds to seconds by
        // integer division: 1,234,567 ms is sent as 1234.
        params.put("start_date", String.valueOf(todaysDate / 1000));
        params.put("end_date", String.valueOf(todaysDate / 1000));
        apiObj.sendWithoutFiles(params);
    }

    /**
     * Rental earnings daily summary
     */
    private void loadRentalEarnings() {
        // Same callbacks and parameters as the driver load, sent to the rental endpoint.
        ApiRequest apiObj = new ApiRequest(context, "rental/earning");

        apiObj.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvDate, errorMessage);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                EarningsResponse res =
                        gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(res);
            }
        });

        long todaysDate = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(todaysDate / 1000));
        params.put("end_date", String.valueOf(todaysDate / 1000));
        apiObj.sendWithoutFiles(params);
    }

    /**
     * Outstation earnings daily summary
     */
    private void loadOutstationEarnings() {
        // Same callbacks and parameters as the driver load, sent to the outstation endpoint.
        ApiRequest apiObj = new ApiRequest(context, "outstation/earning");

        apiObj.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvDate, errorMessage);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                EarningsResponse res =
                        gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(res);
            }
        });

        long todaysDate = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(todaysDate / 1000));
        params.put("end_date", String.valueOf(todaysDate / 1000));
        apiObj.sendWithoutFiles(params);
    }

    private void showEarnings(EarningsResponse res) {
        // A null response returns at once and leaves every figure as it was.
        if (res == null) return;

        // ✅ Total earnings
        binding.tvTotal.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getTotal(),
                SessionUtils.getCurrencySymbol(preferences)));

        // ✅ Bottom cards
        binding.bottomLayout.tvCash.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getCash(),
                SessionUtils.getCurrencySymbol(preferences)));

        // The credit card shows the bank-deposit amount. Every amount in this method uses the same
        // is_rounded_fare flag and session currency symbol.
        binding.bottomLayout.tvCredit.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getBankDeposit(),
                SessionUtils.getCurrencySymbol(preferences)));

        // ✅ Payment breakdown
        binding.receivedPayment.tvFare.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getTotal(),
                SessionUtils.getCurrencySymbol(preferences)));

        binding.receivedPayment.tvSurge.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getSurge(),
                SessionUtils.getCurrencySymbol(preferences)));

        // Discount, fee and tax shown here are the same three values subtracted below to reach the
        // total fare.
        binding.receivedPayment.tvDiscount.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getDiscount(),
                SessionUtils.getCurrencySymbol(preferences)));

        binding.receivedPayment.tvHypeFee.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getFee(),
                SessionUtils.getCurrencySymbol(preferences)));

        binding.receivedPayment.tvTax.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getTax(),
                SessionUtils.getCurrencySymbol(preferences)));

        // ✅ Booking fees
        double pickupFees = res.getEarning().getBookingFee() + res.getEarning().getServiceFee();
        // The tolls view shows pickupFees, which is the booking fee plus the service fee.
        binding.receivedPayment.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                pickupFees,
                SessionUtils.getCurrencySymbol(preferences)));

        // ✅ Total Fare
        double totalCollected = res.getEarning().getTotal() + pickupFees;
        // Net fare is total plus pickup fees, minus fee, tax and discount. For example, total 100
        // with booking fee 5 and service fee 3 gives 108 collected; fee 10, tax 4 and discount 2
        // give 16 deducted; so 92 is shown.
        double totalDeductions = res.getEarning().getFee()
                + res.getEarning().getTax()
                + res.getEarning().getDiscount();
        double totalFare = totalCollected - totalDeductions;
        binding.tvTotalFare.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                totalFare,
                SessionUtils.getCurrencySymbol(preferences)));

        // ✅ Earnings summary
        binding.tvOnlineTime.setText(TimeUtils.toHoursMinutesString(res.getOnlineTime()));
        // The trip count is the completed-rides value. The cash-collected line repeats the cash
        // figure from the bottom card.
        binding.tvTotalTrips.setText(String.valueOf(res.getEarning().getCompletedRides()));
        binding.tvTotalCashCollected.setText(CurrencyFormatter.formatCurrency(
                preferences.getBoolean("is_rounded_fare", false),
                res.getEarning().getCash(),
                SessionUtils.getCurrencySymbol(preferences)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Delivered on the main thread, so the chosen load and the view updates it triggers start
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Events.CountEvent event) {
        DebugLog.logError("EarningUpdate Today Event Bus : " + event.getCount());
        // With both services enabled, a count of 1 selects rental, 2 selects outstation, and any
        // other value selects driver earnings.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) &&
                "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (event.getCount()) {
                case 1:
                    loadRentalEarnings();
                    break;
                case 2:
                    loadOutstationEarnings();
                    break;
                default:
                    loadDriverEarnings();
                    break;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (event.getCount()) {
                case 1:
                    loadOutstationEarnings();
                    break;
                default:
                    loadDriverEarnings();
                    break;
            }
        } else {
            switch (event.getCount()) {
                case 1:
                    loadRentalEarnings();
                    break;
                default:
                    loadDriverEarnings();
                    break;
            }
        }
    }
}
