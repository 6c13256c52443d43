/*
 * Shows one day's earnings. onCreate reads the day's trip and the spinner count, builds the
 * toolbar and the list, then requests that day's figures from one of three earning endpoints.
 * serviceOf turns the count into a service index. That index picks the endpoint and also the
 * detail screen a tapped row opens, so the two always agree. The response fills the online time,
 * the trip counts and the adapter, replacing any rows already shown.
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
import com.telteren.bookingnormal.databinding.RecyclerToolbarBinding;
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

/**
 * One day of the weekly earnings: online time, completed and cancelled trip counts and the trips,
 * from the earning endpoint of the chosen trip type. A trip opens its detail screen.
 */
public class EarningDetailActivity extends BaseActivity {
    private RecyclerToolbarBinding binding;
    /**
     * The day passed in by start; its request time is both the toolbar date and each end of the
     * request range.
     */
    private EarningsResponse.EarningTrip day;
    /**
     * Spinner position from the earnings screen, not yet a service; read it through serviceOf.
     */
    private int tripType = 0;
    private BookingListAdapter tripAdapter;

    /**
     * Both extras are read back under the same keys in onCreate, the trip with
     * getSerializableExtra.
     */
    public static void start(Activity activity, EarningsResponse.EarningTrip trip, int tripType) {
        Intent intent = new Intent(activity, EarningDetailActivity.class);
        intent.putExtra("earningTrip", trip);
        intent.putExtra("selectedTripType", tripType);
        activity.startActivity(intent);
    }

    /**
     * The count order of the earnings spinner: with both flags 1 is rental and 2 outstation,
     * otherwise 1 is the one enabled. 0 is normal trips.
     */
    private int serviceOf(int count) {
        // Both flags default to "N", so a missing preference counts as disabled; the match ignores
        // case.
        boolean rental = "Y".equalsIgnoreCase(preferences.getString("is_rental", "N"));
        boolean outstation = "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"));
        if (rental && outstation) {
            // Worked: with both enabled, count 1 gives 1 (rental), count 2 gives 2 (outstation),
            // and count 0 or 3 gives 0 (normal).
            return count == 1 || count == 2 ? count : 0;
        }
        // With a single flag the spinner has one extra entry at count 1: rental only gives 1,
        // outstation only gives 2.
        if (count == 1) {
            return rental ? 1 : 2;
        }
        // The result is only ever 0, 1 or 2, which keeps the endpoints index in loadEarnings in
        // range.
        return 0;
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // A missing request time is formatted as timestamp 0 instead of failing on unboxing.
        binding.toolbar.title.setText(TimeUtils.formatTimestamp(day.getRequestTime() == null ? 0 : day.getRequestTime(), "EEE, dd MMM, yyyy"));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupList() {
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by showEarnings when the response arrives.
        tripAdapter = new BookingListAdapter(new ArrayList<EarningsResponse.EarningTrip>(), R.layout.row_item_earning_today, this) {
            @Override
            public void onBookingClicked(EarningsResponse.EarningTrip booking) {
                // Uses the same mapping as loadEarnings, so a row opens the detail screen of the
                // service whose list it came from.
                switch (serviceOf(tripType)) {
                    case 1:
                        RentalTripHistoryDetailActivity.start(EarningDetailActivity.this, booking.getTripId());
                        break;
                    case 2:
                        OutStationTripHistoryDetailActivity.start(EarningDetailActivity.this, booking.getTripId());
                        break;
                    default:
                        TripHistoryDetailActivity.start(EarningDetailActivity.this, booking.getTripId());
                        break;
                }
            }
        };
        binding.recyclerView.setAdapter(tripAdapter);
    }

    private void showEarnings(EarningsResponse response) {
        // Null online time and null ride counts show as 0; a missing summary leaves the two count
        // texts as the layout had them.
        binding.onlineTimeText.setText(TimeUtils.toHoursMinutesString(response.getOnlineTime() == null ? 0 : response.getOnlineTime()));
        EarningsResponse.EarningSummary summary = response.getEarning();
        if (summary != null) {
            binding.totalTripsText.setText(String.valueOf(summary.getCompletedRides() == null ? 0 : summary.getCompletedRides()));
            binding.cancelledTripsText.setText(String.valueOf(summary.getCancelledRides() == null ? 0 : summary.getCancelledRides()));
        }
        // Clearing first means a reload replaces the rows instead of appending to them.
        tripAdapter.clearBookings();
        if (response.getTrips() != null) {
            tripAdapter.addBookings(response.getTrips());
        }
    }

    private void loadEarnings() {
        String[] endpoints = {"driver/earning", "rental/earning", "outstation/earning"};
        // Index 0, 1 or 2 selects the driver, rental or outstation endpoint; for example count 1
        // with only outstation enabled gives index 2.
        ApiRequest request = new ApiRequest(this, endpoints[serviceOf(tripType)]);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.recyclerView, errorMessage);
            }

            @Override
            public void onSuccess(int resultCode, JSONObject response) {
                hideProgress();
                // The whole JSON body is mapped onto EarningsResponse with a default Gson.
                showEarnings(new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class));
            }
        });
        // The same day request TripsListDayWiseActivity sends.
        HashMap<String, String> params = new HashMap<>();
        // Start and end are both the day's request time, so the request names that one day at both
        // ends of the range.
        params.put("type", "t");
        params.put("start_date", String.valueOf(day.getRequestTime()));
        params.put("end_date", String.valueOf(day.getRequestTime()));
        request.sendWithoutFiles(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earning_detail);
        day = (EarningsResponse.EarningTrip) getIntent().getSerializableExtra("earningTrip");
        tripType = getIntent().getIntExtra("selectedTripType", 0);
        // Order matters: day must be read before the toolbar uses its time, and the adapter must
        // exist before a response reaches showEarnings.
        setupToolbar();
        setupList();
        loadEarnings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
