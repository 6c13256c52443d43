/*
 * Lists the days of one week with their earnings and opens the day list for a tapped day. The
 * caller passes a WeekRange and a trip type, and setupList reads both; the toolbar shows the
 * week's label. onCreate chooses the driver, rental or outstation earning endpoint from the trip
 * type and the is_rental and is_outstation flags, sending the week's start and end times. Rows
 * from a successful response go to the adapter. Tapping a row hands its request time and the same
 * trip type to TripsListDayWiseActivity, which applies the same endpoint routing.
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
import com.telteren.bookingnormal.databinding.RecyclerErrorAltBinding;
import com.telteren.bookingnormal.ui.adapter.CalendarFareAdapter;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.bookingnormal.ui.model.WeekRange;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TripsListWeekWiseActivity extends BaseActivity {
    private RecyclerErrorAltBinding binding;
    /**
     * The week passed as the "weekModel" extra. setupToolbar and every load method dereference it,
     * so starting without it fails in onCreate.
     */
    private WeekRange weekModel;
    private CalendarFareAdapter weekAdapter;
    /**
     * Same type codes as the day screen, forwarded unchanged so the day list queries the matching
     * endpoint.
     */
    private int tripType = 0;

    private void setupList() {
        // Read here, so setupList must run before setupToolbar and the load branch in onCreate.
        weekModel = (WeekRange) getIntent().getSerializableExtra("weekModel");
        tripType = getIntent().getIntExtra("selectedTripType", 0);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(binding.recycler.getContext(), 1);
        binding.recycler.addItemDecoration(itemDecorator);
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive through addDates on a successful load.
        weekAdapter = new CalendarFareAdapter(new ArrayList<EarningsResponse.EarningTrip>(), R.layout.row_item_earning_weekly, this) {
            @Override
            public void onDateClicked(EarningsResponse.EarningTrip trip) {
                // The row's request time becomes the day screen's requestTime, which that screen
                // sends as both start and end date.
                TripsListDayWiseActivity.start(TripsListWeekWiseActivity.this, trip.getRequestTime(), tripType);
            }
        };
        binding.recycler.setAdapter(weekAdapter);
    }

    public static void start(Activity activity, WeekRange item, int tripType) {
        Intent intent = new Intent(activity, TripsListWeekWiseActivity.class);
        intent.putExtra("weekModel", item);
        intent.putExtra("selectedTripType", tripType);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // The week's label is the title.
        binding.toolbar.title.setText(weekModel.getLabel());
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
     * Fetches the week's earnings from "driver/earning"; this is the fallback when trip type and
     * flags select neither rental nor outstation.
     */
    private void loadDriverEarnings() {
        ApiRequest request = new ApiRequest(TripsListWeekWiseActivity.this, "driver/earning");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // Progress shown here is hidden again in onError and onSuccess.
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                hideProgress();
                // The error message appears as a snackbar on the list, and existing rows stay.
                helper.showLongSnackbar(binding.recycler, errorMessage);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject response) {
                hideProgress();
                EarningsResponse resp = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                // Unlike the day screen, there is no null check or clear step before the parsed
                // trips are handed to the adapter.
                weekAdapter.addDates(resp.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "w");
        // Start and end come from the WeekRange, so the request spans the whole week.
        params.put("start_date", String.valueOf(weekModel.getStartTime()));
        params.put("end_date", String.valueOf(weekModel.getEndTime()));
        request.sendWithoutFiles(params);
    }

    /**
     * Same request and handling as loadDriverEarnings, sent to "rental/earning".
     */
    private void loadRentalEarnings() {
        ApiRequest request = new ApiRequest(TripsListWeekWiseActivity.this, "rental/earning");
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
                weekAdapter.addDates(resp.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "w");
        params.put("start_date", String.valueOf(weekModel.getStartTime()));
        params.put("end_date", String.valueOf(weekModel.getEndTime()));
        request.sendWithoutFiles(params);
    }

    /**
     * Same request and handling as loadDriverEarnings, sent to "outstation/earning".
     */
    private void loadOutstationEarnings() {
        ApiRequest request = new ApiRequest(TripsListWeekWiseActivity.this, "outstation/earning");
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
                weekAdapter.addDates(resp.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "w");
        params.put("start_date", String.valueOf(weekModel.getStartTime()));
        params.put("end_date", String.valueOf(weekModel.getEndTime()));
        request.sendWithoutFiles(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupList and setupToolbar use it.
        binding = (RecyclerErrorAltBinding) DataBindingUtil.setContentView(this, R.layout.activity_trips_list_week_wise);
        setupList();
        setupToolbar();
        // Both flags set: type 1 loads rental and type 2 loads outstation. Rental unset: type 1
        // loads outstation. Only rental set: type 1 loads rental. Each case returns, so only one
        // request goes out.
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
        // Fallback for every other flag and type pair, including type 0.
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
