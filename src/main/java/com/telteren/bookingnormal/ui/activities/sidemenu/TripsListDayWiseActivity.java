/*
 * Lists the trips of one day and opens a trip's detail screen when a row is tapped. The caller
 * passes a request time and a trip type through start, and setupList reads both. The toolbar shows
 * that time formatted as a date. onCreate picks one of three earning endpoints from the trip type
 * and the is_rental and is_outstation preference flags, sending the same time as start and end
 * date, and a successful response fills the adapter. The row click handler repeats the same flag
 * and type routing to choose the detail screen, so the two must be kept in step.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RecyclerErrorBinding;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.adapter.BookingListAdapter;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TripsListDayWiseActivity extends BaseActivity {
    private RecyclerErrorBinding binding;
    /**
     * Taken from the "requestTime" extra, 0 when the extra is missing; used for the title and as
     * both start_date and end_date.
     */
    private long requestTime;
    private BookingListAdapter tripAdapter;
    /**
     * Taken from the "selectedTripType" extra, 0 when absent. Only 1 and 2 change routing; any
     * other value falls through to the driver endpoint and the plain trip detail screen.
     */
    private int tripType = 0;

    private void setupList() {
        // Read here rather than in onCreate, so setupList has to run before setupToolbar and
        // before the load branch, which both use these values.
        requestTime = getIntent().getLongExtra("requestTime", 0);
        tripType = getIntent().getIntExtra("selectedTripType", 0);
        // The second argument is the divider orientation taken by DividerItemDecoration.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(binding.recycler.getContext(), 1);
        binding.recycler.addItemDecoration(itemDecorator);
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive only through showEarnings once a request succeeds.
        tripAdapter = new BookingListAdapter(new ArrayList<EarningsResponse.EarningTrip>(), R.layout.row_item_earning_today, this) {
            @Override
            public void onBookingClicked(EarningsResponse.EarningTrip booking) {
                // Flags are read from preferences on each tap, defaulting to "N". With both set,
                // type 1 opens rental detail and type 2 opens outstation detail.
                if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                    switch (tripType) {
                        case 1:
                            RentalTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, booking.getTripId());
                            return;
                        case 2:
                            OutStationTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, booking.getTripId());
                            return;
                    }
                } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                    switch (tripType) {
                        case 1:
                            OutStationTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, booking.getTripId());
                            return;
                    }
                } else {
                    switch (tripType) {
                        case 1:
                            RentalTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, booking.getTripId());
                            return;
                    }
                }
                // Reached for every combination not handled above, such as type 0, or type 2 when
                // only one flag is set.
                TripHistoryDetailActivity.start(TripsListDayWiseActivity.this, booking.getTripId());
            }
        };
        binding.recycler.setAdapter(tripAdapter);
    }

    /**
     * tripType must use the same codes as the routing in setupList and onCreate.
     */
    public static void start(Activity activity, long requestTime, int tripType) {
        Intent intent = new Intent(activity, TripsListDayWiseActivity.class);
        intent.putExtra("requestTime", requestTime);
        intent.putExtra("selectedTripType", tripType);
        activity.startActivity(intent);
    }

    /**
     * A null parsed response leaves the current rows as they are; otherwise the adapter is cleared
     * and refilled with this response's trips.
     */
    private void showEarnings(EarningsResponse earningsResponse) {
        if (earningsResponse == null)
            return;

        tripAdapter.clearBookings();
        tripAdapter.addBookings(earningsResponse.getTrips());
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // The title comes from requestTime, so setupList must have read it first.
        binding.toolbar.title.setText(TimeUtils.formatTimestamp(requestTime, "EEE, dd MMM, yyyy"));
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

    /**
     * Fetches the day's trips from the "driver/earning" endpoint; used when trip type and flags
     * select neither rental nor outstation.
     */
    private void loadDriverEarnings() {
        ApiRequest request = new ApiRequest(TripsListDayWiseActivity.this, "driver/earning");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // Progress shown here is hidden again in onError and onSuccess.
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                hideProgress();
                // The server message appears as a snackbar anchored on the list, and the list
                // keeps its previous rows.
                helper.showLongSnackbar(binding.recycler, errorMessage);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject response) {
                hideProgress();
                // Gson maps the whole JSON body onto EarningsResponse, whose trips then go to
                // showEarnings.
                EarningsResponse resp = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(resp);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        // Start and end date carry the same value, so the request covers only this screen's single
        // time.
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.sendWithoutFiles(params);
    }

    /**
     * Same request and handling as loadDriverEarnings, sent to "rental/earning".
     */
    private void loadRentalEarnings() {
        ApiRequest request = new ApiRequest(TripsListDayWiseActivity.this, "rental/earning");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.recycler, errorMessage);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject response) {
                hideProgress();
                EarningsResponse resp = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(resp);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.sendWithoutFiles(params);
    }

    /**
     * Same request and handling as loadDriverEarnings, sent to "outstation/earning".
     */
    private void loadOutstationEarnings() {
        ApiRequest request = new ApiRequest(TripsListDayWiseActivity.this, "outstation/earning");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.recycler, errorMessage);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject response) {
                hideProgress();
                EarningsResponse resp = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(resp);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.sendWithoutFiles(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupList and setupToolbar, which reach views through it.
        binding = (RecyclerErrorBinding) DataBindingUtil.setContentView(this, R.layout.activity_trips_list_day_wise);
        setupList();
        setupToolbar();
        // Uses the same rules as the row click handler. Both flags set: 1 is rental and 2 is
        // outstation. Rental unset: 1 is outstation. Rental only: 1 is rental. Each case returns,
        // so only one request is sent.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (tripType) {
                case 1:
                    loadRentalEarnings();
                    return;
                case 2:
                    loadOutstationEarnings();
                    return;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (tripType) {
                case 1:
                    loadOutstationEarnings();
                    return;
            }
        } else {
            switch (tripType) {
                case 1:
                    loadRentalEarnings();
                    return;
            }
        }
        // Fallback for every unmatched flag and type pair.
        loadDriverEarnings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
