/*
 * Shows the fare to collect for one pool trip and decides where the driver goes once payment is
 * done. onCreate binds the layout, wires the toolbar and click handlers, then asks the trip/detail
 * endpoint for the trip whose id came in the intent. The parsed reply is kept in tripDetail, which
 * the receipt dialog and the more-details link read. The close icon, the payment-done button and
 * the back key all lead to resolveActiveTrip, which opens the next unfinished pool trip from the
 * local tables or completes the pool and wipes that local data.
 */
package com.telteren.bookingnormal.ui.activities.pool;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.databinding.DialogReceiptBinding;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class PoolPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    private ToolbarBaseBinding binding;
    /**
     * Parsed reply of the last successful detail request. It stays null until then, and both tap
     * handlers check it before use.
     */
    private RideDetails tripDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);

        setupToolbar();
        setupClickListeners();
        // The extra goes through String.valueOf, so a missing extra is sent as the text "null"
        // rather than as a null value.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    private void setupToolbar() {

        setSupportActionBar(binding.toolbarLayout.toolbar);
        // This first title is replaced with the trip-number text once the detail reply arrives.
        binding.toolbarLayout.title.setText(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The close icon is routed through onBackPressed, so it takes the same pool-routing path
        // as the back key.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Stores the id under "trip_id", the key onCreate reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent i = new Intent(activity, PoolPaymentInfoActivity.class);
        i.putExtra("trip_id", tripId);
        activity.startActivity(i);
    }

    /**
     * Registers the callbacks before sending, then posts trip_id as the only parameter. onError
     * and onSuccess both hide progress first. An error only shows the message in a snackbar
     * anchored on the fare view.
     */
    private void loadTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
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
                    // An empty reply string leaves tripDetail null, so no view is updated and the
                    // fare and more-details taps stay inert. Any exception while parsing or
                    // reading nested objects is caught and printed, which can leave the views
                    // partly filled.
                    tripDetail = TextUtils.isEmpty(responseObj.toString()) ? null : gson.fromJson(responseObj.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        binding.toolbarLayout.title.setText(getString(R.string.trip_id, String.valueOf(tripDetail.getRide().getTripNumber())));
                        // An isManual of "Y", in any letter case, shows the guest label. Any other
                        // value shows the rider's first name, the space string and the last name
                        // joined with no extra separator.
                        if (!"Y".equalsIgnoreCase(tripDetail.getRide().getIsManual())) {
                            binding.tvCollectCash.setText(getString(R.string.collect_cash_from
                                    , MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space), tripDetail.getUser().getLastName())));
                        } else {
                            binding.tvCollectCash.setText(getString(R.string.collect_cash_from, getString(R.string.guest)));
                        }
                        // The shown amount adds the user-added cancellation charge to the total
                        // fare, for example 12.5 + 2.0 = 14.5. The receipt's total line shows
                        // totalFare alone, so the two figures can differ.
                        double total = tripDetail.getRide().getFare().getTotalFare() + tripDetail.getRide().getFare().getUserAddedCancellation();
                        // The rounding flag falls back to false when the preference is unset. The
                        // currency symbol comes from the session preferences.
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
     * All three views share this activity's onClick, which tells them apart by view id.
     */
    private void setupClickListeners() {
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.tvMoreDetails.setOnClickListener(this);
    }

    /**
     * Requires tripDetail to be non-null; onClick checks this before calling. A new dialog and
     * binding are built on every tap.
     */
    private void showReceiptDialog() {
        AppCompatDialog receiptDialog = new AppCompatDialog(this);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        receiptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogReceiptBinding receiptBinding = DataBindingUtil.inflate(receiptDialog.getLayoutInflater()
                , R.layout.dialog_receipt, null, false);
        receiptDialog.setContentView(receiptBinding.getRoot());
        Window window = receiptDialog.getWindow();
        if (null != window) {
            // Widens the dialog to full screen width with wrapped height. This step is skipped
            // when the dialog has no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // For a fixed fare the layoutNonPool section is hidden. Its rows below are still filled,
        // just not shown.
        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsFixedFare())) {
            receiptBinding.layoutNonPool.setVisibility(View.GONE);
        }

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // Every receipt row uses the same rounding flag and currency symbol as the main fare text.
        receiptBinding.tvMinimumFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getMinimumFare(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvDistance.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getDistanceFare(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvTime.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTimeFare(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getDiscount(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        receiptBinding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        receiptBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptDialog.dismiss();
            }
        });

        receiptDialog.show();
    }

    // Continues with the next unfinished pool order, or completes the pool when none is left.
    private void resolveActiveTrip() {
        // Selects pool orders with completed = "N". "LIMIT 1" is appended to the sort clause so
        // that only the row with the lowest sort_order is requested.
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null,
                "completed=?", new String[]{"N"},
                "sort_order LIMIT 1");
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
            // The id is saved in preferences and then read back for routing, so later screens see
            // the same active trip.
            preferences.setTripId(tripId);
            cursor.close();
            // This else branch is reached when the query returns no cursor or no pending order. In
            // that case the whole pool is completed on the server.
            routeByTripStatus(preferences.getTripId());
        } else completePool(String.valueOf(preferences.getPoolId()));
    }

    /**
     * Looks up the trip's status in the local pool detail table, saves it as the trip screen,
     * opens the matching activity, and then closes this one.
     */
    private void routeByTripStatus(String tripId) {
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolDetailUri, null
                , "trip_id=?",
                new String[]{String.valueOf(tripId)}, null);

        // Stays 0 when no detail row exists, and that value falls through to the default branch,
        // MainActivity.
        int tripStatus = 0;

        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tripStatus = cursor.getInt(cursor.getColumnIndex("status"));
            preferences.setTripScreen(tripStatus);
            cursor.close();
        }

        // Status 3 or 4 opens the pickup screen, status 5 opens the drop-off screen, and any other
        // value returns to MainActivity.
        switch (tripStatus) {
            case 3:
            case 4:
                PoolTripPickupActivity.open(this);
                break;
            case 5:
                PoolDropOffActivity.start(this);
                break;
            default:
                MainActivity.start(this);
                break;
        }

        // Runs after every branch, so this payment screen never stays on the back stack after
        // routing.
        finish();
    }

    /**
     * Posts the pool id to pool/complete. On success it clears ride state, empties the three local
     * pool tables and returns to MainActivity. On error it only shows a snackbar and stays here,
     * so pressing back again sends the request again.
     */
    private void completePool(String poolId) {
        ApiRequest request = new ApiRequest(this, "pool/complete");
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
                    preferences.clearRideState();
                    // A null selection deletes every row of each table. The local ride state is
                    // cleared before the tables are emptied.
                    getContentResolver().delete(YelowTaxiDBProvider.poolOrderUri, null, null);
                    getContentResolver().delete(YelowTaxiDBProvider.poolDetailUri, null, null);
                    getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
                    MainActivity.start(PoolPaymentInfoActivity.this);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pool_id", poolId);
        params.put("pool_path", "");
        request.sendWithoutFiles(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never just closes this screen; it always runs the pool routing, which either opens
        // another screen or waits for the completion request.
        resolveActiveTrip();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPaymentDone) {
            // Payment done takes the same route as the back key.
            onBackPressed();
        } else if (id == R.id.tvMoreDetails) {
            if (null != tripDetail) {
                TripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
            }
        } else if (id == R.id.tvFare) {
            // A fare tap before the detail has loaded does nothing here. The rental screen reloads
            // the detail in that case instead.
            if (null != tripDetail) {
                showReceiptDialog();
            }
        }
    }
}
