/*
 * Shows a paged list of broadcast outstation bookings that refreshes itself, and lets the user
 * accept one. onCreateView builds the views once and starts the first load. loadBroadcasts asks
 * for rows from offset in pages of pageSize; when offset is 0 the result replaces the list,
 * otherwise it is appended, and refreshRunnable is then queued 30 seconds out. Scrolling near the
 * end, swipe-to-refresh, the timer and a successful accept all end in loadBroadcasts, and they
 * share offset, isLoading and isLastPage. Each postDelayed is preceded by removeCallbacks, so only
 * one timed reload is ever queued.
 */
package com.telteren.bookingnormal.ui.broadcast;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RecyclerRefreshBaseBinding;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.model.DispatchWrapper;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.adapter.BroadcastRidesAdapter;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstationBroadcastFragment extends BaseFragment {

    private RecyclerRefreshBaseBinding binding;
    private LinearLayoutManager layoutManager;
    private BroadcastRidesAdapter adapter;
    private Handler handler;
    /**
     * Delay before each automatic reload or retry: 30,000 ms, which is 30 seconds.
     */
    private final int refreshIntervalMs = 30_000;
    /**
     * Rows received since the last reload from the top. It is sent as start, and a value of 0 also
     * picks the replace-the-list path in the callbacks.
     */
    private int offset = 0;
    /**
     * Sent as limit on every page request.
     */
    private final int pageSize = 20;
    /**
     * How many rows may remain past the last visible one before the next page is requested.
     */
    private final int loadThreshold = 5;
    /**
     * Taken from the server's is_last flag. While true it stops scroll paging, until a later load
     * reports otherwise.
     */
    private boolean isLastPage = false;
    /**
     * Set in onComplete and cleared on success or error, so scrolling cannot start overlapping
     * page requests.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept across view recreation, so setup and the first load run once per
        // fragment instance, and the same root view is returned again later.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_trip, container, false);
            setupViews();
            loadBroadcasts();
        }
        return binding.getRoot();
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(layoutManager);

        // An accept tap goes to acceptTrip with the ride's id. The position and rider are not used
        // here.
        adapter = new BroadcastRidesAdapter(activity, new ArrayList<>()) {
            @Override
            protected void onRideAccepted(int position, RideSummary ride, DispatchWrapper.BookingInfo.BookingRider rider) {
                acceptTrip(ride.getId());
            }
        };
        binding.recyclerView.setAdapter(adapter);

        // Scroll listener
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		super.onScrolled(recyclerView, dx, dy);
        		// A page loads only when no load is running, this is not the last page, and the
        		// view is within loadThreshold rows of the end. With 20 items, a last visible
        		// position of 15 loads (20 > 20 is false), while 14 returns (20 > 19).
        		if (isLoading || layoutManager.getItemCount() > layoutManager.findLastVisibleItemPosition() + loadThreshold || isLastPage) {
        			return;
        		}
        		loadBroadcasts();
        	}
        });
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        	@Override
        	public void onRefresh() {
        		// A swipe restarts from the first page and drops the queued timed reload. The
        		// load's result callback queues a new one.
        		offset = 0;
        		handler.removeCallbacks(refreshRunnable);
        		loadBroadcasts();
        	}
        });
        // Created here, before onCreateView's first loadBroadcasts, because every load callback
        // posts refreshRunnable on this handler.
        handler = new Handler();
    }

    private void loadBroadcasts() {
        ApiRequest apiRequest = new ApiRequest(activity, "outstation/broadcast");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // A first-page load shows the full loading state. A later page instead adds a
                // progress row at the end of the list, and the result callbacks remove that row.
                if (offset == 0) showLoading();
                else adapter.addProgress();
                isLoading = true;
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                // Only paged loads added a progress row, so only they remove one.
                if (offset != 0) adapter.removeProgress();
                binding.refreshLayout.setRefreshing(false);
                isLoading = false;
                handler.removeCallbacks(refreshRunnable);
                // A failed load is retried after the same 30-second delay, again as a reload from
                // the top.
                handler.postDelayed(refreshRunnable, refreshIntervalMs);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                binding.refreshLayout.setRefreshing(false);
                // Offset 0 means a reload from the top, so the old rows are cleared before the new
                // page is added.
                if (offset == 0) {
                    hideProgress();
                    adapter.clear();
                } else adapter.removeProgress();
                isLoading = false;
                // org.json's optString returns an empty string when is_last is missing, which
                // leaves isLastPage false.
                isLastPage = "Y".equalsIgnoreCase(response.optString("is_last"));
                List<DispatchWrapper.BookingInfo> trips = new ArrayList<>();
                // A missing or empty History array leaves trips empty and offset unchanged, so the
                // next scroll load asks for the same start again.
                JSONArray array = response.optJSONArray("History");
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DispatchWrapper.BookingInfo>>() {}.getType();
                    trips = gson.fromJson(array.toString(), listType);
                    // offset grows by the number of rows actually received: 20 rows at offset 20
                    // make it 40.
                    offset += trips.size();
                }

                adapter.addItems(trips);
                // The empty message depends on the adapter's total, not on this page, so an empty
                // later page leaves it hidden.
                binding.emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                // Every successful load schedules a reload in 30 seconds, including scroll loads,
                // replacing any reload still pending.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, refreshIntervalMs);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        apiRequest.sendWithoutFiles(params);
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The timed reload fetches only the first page and clears the list, so rows loaded by
            // scrolling are dropped each time it runs.
            offset = 0;
            loadBroadcasts();
        }
    };

    /**
     * Sends the ride id as trip_id. On success it reloads from the top after cancelling the queued
     * timer, then opens the upcoming-trip screen. On error it only shows the server's message.
     */
    private void acceptTrip(String tripId) {
        ApiRequest request = new ApiRequest(activity, "outstation/broadcastaccept");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showToast(errorMessage);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                hideProgress();
                helper.showToast("Request accepted");
                offset = 0;
                handler.removeCallbacks(refreshRunnable);
                loadBroadcasts();
                BookingUpcomingTripActivity.start(activity);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    @Override
    public void onDestroy() {
        // Removes the queued reload so refreshRunnable does not fire after the fragment is
        // destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
