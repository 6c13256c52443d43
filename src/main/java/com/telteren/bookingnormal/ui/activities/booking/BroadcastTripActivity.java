/*
 * Shows a paged, self-refreshing list of broadcast trips that the user can accept. onCreate builds
 * the toolbar and list, then calls loadTrips, which posts a "trip/broadcast" request with
 * start=offset and limit=pageSize. Its callbacks fill the adapter and set offset, lastPage and
 * loading, then schedule refreshRunnable, which reloads from offset 0. Scrolling, swipe-to-refresh
 * and a successful acceptTrip all call loadTrips again. The requestGeneration counter makes sure
 * only the newest response changes this shared state.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RecyclerRefreshWithEmptyBaseBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.adapter.BroadcastRidesListAdapter;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.TripWrapper;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastTripActivity extends BaseActivity {

    private RecyclerRefreshWithEmptyBaseBinding binding;
    private BroadcastRidesListAdapter tripAdapter;
    private boolean fromNotification;
    private LinearLayoutManager layoutManager;

    /**
     * Delay in milliseconds before each automatic reload: 30000 ms, so 30 seconds after each
     * finished request.
     */
    private final int refreshIntervalMs = 30000;
    private Handler handler;
    /**
     * Setting offset back to 0 makes the timed reload replace the whole list with the first page,
     * even when more pages were shown before.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            offset = 0;
            loadTrips();
        }
    };
    /**
     * Number of trips received so far, sent as "start". Zero means the next response replaces the
     * list instead of adding to it.
     */
    private int offset = 0;
    private final int pageSize = 20;
    /**
     * The next page loads once the last visible position is within this many rows of the end of
     * the list.
     */
    private final int prefetchThreshold = 5;
    /**
     * Set from the response's "is_last" flag; it stops the scroll listener from asking for more
     * pages.
     */
    private boolean lastPage = false;
    /**
     * True from onComplete until onSuccess or onError, so scrolling does not send the same page
     * twice.
     */
    private boolean loading = false;
    /**
     * Increased for every trip request and at destroy; only the response of the latest request is
     * applied.
     */
    private int requestGeneration = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BroadcastTripActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must run before loadTrips, because the response callbacks use tripAdapter and
        // handler, which initList creates.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_broadcast_trip);
        initToolbar();
        initList();
        loadTrips();
    }

    private void initList() {
        // "isFromNotification" only changes what the back action does; it defaults to false when
        // the extra is missing.
        if (getIntent().getExtras() != null) {
            fromNotification = getIntent().getExtras().getBoolean("isFromNotification", false);
        }
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The list starts empty. Tapping accept on a row only sends that ride's id to acceptTrip.
        tripAdapter = new BroadcastRidesListAdapter(this, new ArrayList<TripWrapper.TripInfo>()) {
            @Override
            protected void onRideAccepted(int position, RideSummary item, TripWrapper.TripInfo.RiderInfo rider) {
                acceptTrip(item.getId());
            }
        };
        binding.recyclerView.setAdapter(tripAdapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and position 15 as the last visible one, 20 <= 15 + 5
                // holds, so the next page loads if neither loading nor lastPage is set.
                int visibleItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if (!loading && visibleItemCount <= (firstVisibleItemPosition + prefetchThreshold)) {
                    if (!lastPage) {
                        loadTrips();
                    }
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts from the first page again and cancels the pending timed reload; a
                // new one is scheduled when the response arrives.
                offset = 0;
                handler.removeCallbacks(refreshRunnable);
                loadTrips();
            }
        });
        // Created last in initList, but before any response can arrive, so the callbacks in
        // loadTrips can use it.
        handler = new Handler();
    }

    private void initToolbar() {
        setSupportActionBar(binding.includedBinding.toolbar);
        binding.includedBinding.title.setText(R.string.broadcast_trips);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.includedBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadTrips() {
        // Each call takes a new number. A callback whose number is no longer current returns
        // early, so a slower, older response cannot overwrite newer results.
        final int generation = ++requestGeneration;
        ApiRequest apiRequest = new ApiRequest(this, "trip/broadcast");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (generation != requestGeneration) return;
                binding.refreshLayout.setRefreshing(false);
                // With offset 0 the response replaces the list, so old rows are cleared. Otherwise
                // it only removes the progress row that onComplete added at the bottom.
                if (offset == 0) {
                    hideProgress();
                    tripAdapter.clear();
                } else {
                    tripAdapter.removeProgress();
                }
                loading = false;
                // Only "Y", in any letter case, marks the last page. A missing or different value
                // leaves paging open.
                lastPage = "Y".equalsIgnoreCase(response.optString("is_last"));
                List<TripWrapper.TripInfo> tripList = new ArrayList<>();
                JSONArray results = response.optJSONArray("History");
                if (results != null && results.length() > 0) {
                    Gson gson = new Gson();
                    // Gson turns the "History" array into TripInfo objects. offset grows by their
                    // count, for example 20 then 40, and becomes "start" for the next page. An
                    // empty or missing array leaves offset as it is.
                    tripList = gson.fromJson(results.toString(), new TypeToken<List<TripWrapper.TripInfo>>() {
                    }.getType());
                    offset += tripList.size();
                }
                tripAdapter.addItems(tripList);
                // The empty message shows only when the adapter holds no rows after the new ones
                // are added.
                binding.emptyMessage.setVisibility(tripAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                /***### AUTOMATIC REFRESH
                 * : After fetching data, schedule a refresh after 30 seconds
                 */
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, refreshIntervalMs);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the progress row goes and the timed reload is scheduled again.
                if (generation != requestGeneration) return;
                // Besides clearing the loading state, a failed next-page request must remove the
                // progress row it added, or the row would stay at the bottom.
                hideProgress();
                if (offset != 0) tripAdapter.removeProgress();
                binding.refreshLayout.setRefreshing(false);
                loading = false;
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, refreshIntervalMs);
            }

            @Override
            public void onComplete() {
                // Marks the request as running. The first page shows the full loading view, and
                // later pages show a progress row in the list. Unlike the other callbacks, this
                // one does not check the generation.
                if (offset == 0) {
                    showLoading();
                } else {
                    tripAdapter.addProgress();
                }
                loading = true;
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // offset and pageSize together select the window, for example start=40 and limit=20 for
        // the third page.
        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        apiRequest.sendWithoutFiles(params);
    }

    private void acceptTrip(String tripID) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/broadcastaccept");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                helper.showToast(getString(R.string.request_accepted));
                // After an accepted trip, the list reloads from the start without the pending
                // timed reload, and the upcoming trips screen opens on top.
                offset = 0;
                handler.removeCallbacks(refreshRunnable);
                loadTrips();
                BookingUpcomingTripActivity.start(BroadcastTripActivity.this);
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showToast(message);
            }

            @Override
            public void onComplete() {
                showLoading();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripID);
        apiRequest.sendWithoutFiles(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, this screen starts the main screen before closing, so the
        // user does not leave the app.
        if (fromNotification) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        /***### AUTOMATIC REFRESH
         * : Ensure the handler is cleaned up when activity is destroyed
         */
        requestGeneration++;
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
