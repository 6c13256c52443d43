/*
 * Lists upcoming trips fetched from the "trip/disptchertrips" endpoint and lets the user start
 * one. onCreate binds the layout, sets up the toolbar and the recycler with an
 * UpcomingRidesAdapter subclass, and loads the list. It also registers a local broadcast receiver
 * that reloads the list whenever "trip_assigned_upcoming_screen_broadcast" is sent, and onDestroy
 * unregisters it. Starting a ride stores the trip's id, destination, screen state, a request
 * payload and the ride time in preferences, then opens BookingTripPickupActivity.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ToolbarRecyclerErrorBinding;
import com.telteren.bookingnormal.ui.adapter.UpcomingRidesAdapter;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.RideWrapper;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingUpcomingTripActivity extends BaseActivity {

    /**
     * Binding for activity_upcoming_trip, set first in onCreate before the toolbar and recycler
     * are configured.
     */
    private ToolbarRecyclerErrorBinding upcomingBinding;
    /**
     * Created in setupRecyclerView; loadUpcomingTrips replaces its rows on each successful
     * response.
     */
    private UpcomingRidesAdapter tripAdapter;

    /**
     * Read from the "isFromNotification" extra and false when absent; it decides whether back also
     * opens MainActivity.
     */
    private boolean fromNotification;


    /**
     * Configures recycler view with
     * adapter to display contents
     */
    private void setupRecyclerView() {
        if (getIntent().getExtras() != null) {
            fromNotification = getIntent().getExtras().getBoolean("isFromNotification", false);
        }

        // handle layout
        upcomingBinding.recycler.setLayoutManager(new LinearLayoutManager(this));

        // configure recycler adapter to display trips
        tripAdapter = new UpcomingRidesAdapter(this, new ArrayList<>()) {
            @Override
            protected void startRide(int position, RideSummary trip, RideWrapper.RideInfo.RiderContact additionalContact) {
                // set searching info
                preferences.setTripId(trip.getId());
                // Destination coordinates are saved only when the destination has a location text.
                if (trip.getLocation().getDestination().getLocation() != null) {
                    preferences.setSaveCurrentTripDestinationLat(trip.getLocation().getDestination().getLatitude());
                    preferences.setCurrentTripDestinationLong(trip.getLocation().getDestination().getLongitude());
                }
                // Trip screen state 4 is stored before the pickup screen is launched.
                preferences.setTripScreen(4);

                // Packs the trip into JSON with fixed values of "0" for distance, timeout and
                // duration and "200" for arriving radius. A JSONException skips storing it, but
                // the ride still starts.
                final JSONObject advertisementPayload = new JSONObject();
                try {
                    advertisementPayload.put("ride_id", String.valueOf(trip.getId()));
                    advertisementPayload.put("pickup_location", trip.getLocation().getOrigin().getLocation());
                    advertisementPayload.put("pickup_latitude", trip.getLocation().getOrigin().getLatitude());
                    advertisementPayload.put("pickup_longitude", trip.getLocation().getOrigin().getLongitude());
                    advertisementPayload.put("distance", "0");
                    advertisementPayload.put("est_fare", String.valueOf(trip.getFare().getTotalFare()));
                    advertisementPayload.put("request_time_out", "0");
                    advertisementPayload.put("arriving_radius", "200");
                    advertisementPayload.put("duration", "0");

                    preferences.setNewRequestData(advertisementPayload.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                // request time given in seconds is converted to milliseconds
                final long requestTime = trip.getRequestTime();
                // Values below 100000000000 are treated as seconds, e.g. 1700000000 becomes
                // 1700000000000; larger values are taken as milliseconds already.
                final long responseTime = requestTime < 100000000000L ? requestTime * 1000 : requestTime;
                preferences.setRideTime(responseTime);
                BookingTripPickupActivity.start(BookingUpcomingTripActivity.this);
            }
        };

        // attach the adapter
        upcomingBinding.recycler.setAdapter(tripAdapter);
    }

    /**
     * Sets + configures Toolbar
     * and attaches click listener to handle back navigations
     */
    private void setupToolbar() {
        setSupportActionBar(upcomingBinding.toolbar.toolbar);
        upcomingBinding.toolbar.title.setText(R.string.profile_upcoming_trips);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // hides the activity_title
            actionBar.setDisplayShowTitleEnabled(false);
            // sets the icon
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            // enable the back navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // handle back features for up navigation
        upcomingBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts a new instance of BookingUpcomingTripActivity
     *
     * @param activity Current activity context
     */
    public static void start(Activity activity) {
        // No extras are set, so screens opened this way keep fromNotification false.
        activity.startActivity(new Intent(activity, BookingUpcomingTripActivity.class));
    }

    /**
     * Reloads the list on each matching local broadcast while it is registered, from onCreate
     * until onDestroy.
     */
    private BroadcastReceiver tripAssignedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUpcomingTrips();
        }
    };


    public void loadUpcomingTrips() {
        final ApiRequest request = new ApiRequest(this, "trip/disptchertrips");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String response) {
                // Errors only stop the progress; the adapter keeps its current rows and the
                // empty-state text is left as it was.
                hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();

                // A missing or empty "History" array leaves this list empty, which clears the
                // adapter and shows the error text.
                ArrayList list = new ArrayList<>();
                final JSONArray historyArray = response.optJSONArray("History");
                if (historyArray != null && historyArray.length() > 0) {
                    final Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds RideInfo objects
                    // rather than plain maps.
                    final Type type = new TypeToken<ArrayList<RideWrapper.RideInfo>>() {
                    }.getType();
                    list = gson.fromJson(historyArray.toString(), type);
                }

                tripAdapter.updateRides(list);

                // The empty-state text follows the adapter's item count after the update.
                upcomingBinding.errorText.setVisibility(tripAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The request is sent with no parameters.
        final HashMap<String, String> parameters = new HashMap<>();

        request.sendWithoutFiles(parameters);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, MainActivity is started before the
        // default back handling closes this screen.
        if (fromNotification) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handle binding to layout 😪
        upcomingBinding = DataBindingUtil.setContentView(this, R.layout.activity_upcoming_trip);

        // configure the toolbar
        setupToolbar();

        // configure the recycler structure
        setupRecyclerView();

        // load content
        loadUpcomingTrips();

        // Registered after the first load is requested; it must be unregistered in onDestroy
        // through the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                tripAssignedReceiver, new IntentFilter("trip_assigned_upcoming_screen_broadcast"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from reloading a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tripAssignedReceiver);
        super.onDestroy();
    }
}
