/*
 * Lists broadcast trips in pages and lets the user accept one. It follows the same flow as the
 * outstation broadcast list, but uses the trip endpoints and TripInfo rows. The public
 * loadBroadcasts sends start=offset and limit=pageSize; a result at offset 0 replaces the list and
 * a later one is appended. Either outcome then cancels any queued refreshRunnable and queues a
 * fresh one 30 seconds out. Scrolling near the end, swipe-to-refresh, the timer and a successful
 * accept all reach loadBroadcasts, and they share offset, isLoading and isLastPage.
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
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.TripWrapper;
import com.telteren.bookingnormal.ui.adapter.BroadcastRidesListAdapter;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripBroadcastFragment extends BaseFragment {
    private LinearLayoutManager layoutManager;
    private Handler handler;
    private RecyclerRefreshBaseBinding binding;
    private BroadcastRidesListAdapter adapter;
    /**
     * Delay of 30,000 ms, or 30 seconds, used for both the periodic reload and the retry after an
     * error.
     */
    private final int refreshIntervalMs = 30_000;
    /**
     * Rows received since the last reload from the top. It is sent as start, and 0 tells the
     * callbacks to replace the list.
     */
    private int offset = 0;
    private final int pageSize = 20;
    /**
     * Remaining rows past the last visible one at which scrolling asks for another page.
     */
    private final int loadThreshold = 5;
    /**
     * Mirrors the server's is_last flag and blocks scroll paging while true.
     */
    private boolean isLastPage = false;
    /**
     * Set in onComplete and cleared when the request succeeds or fails, so scrolling never stacks
     * page requests.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first load run only while no binding exists, so a recreated view reuses
        // the same root and list.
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

        // Accept taps pass only the ride's id on to acceptTrip.
        adapter = new BroadcastRidesListAdapter(activity, new ArrayList<>()) {
            @Override
            protected void onRideAccepted(int position, RideSummary ride, TripWrapper.TripInfo.RiderInfo riderInfo) {
                acceptTrip(ride.getId());
            }
        };
        binding.recyclerView.setAdapter(adapter);

        // Scroll listener
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 items, a last visible position of 15 triggers a load because 20 > 20 is
                // false, while 14 does not because 20 > 19. A running load or the last page blocks
                // it either way.
                if (isLoading || layoutManager.getItemCount() > layoutManager.findLastVisibleItemPosition() + loadThreshold || isLastPage) {
                    return;
                }
                loadBroadcasts();
            }
        });
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        	@Override
        	public void onRefresh() {
        		// A pull-to-refresh resets paging to the top and drops the queued timer. The
        		// load's own callback queues it again.
        		offset = 0;
        		handler.removeCallbacks(refreshRunnable);
        		loadBroadcasts();
        	}
        });
        // Must exist before the first loadBroadcasts in onCreateView, since every result callback
        // posts on it.
        handler = new Handler();
    }

    private void acceptTrip(String tripId) {
        // On success the list reloads from the top after cancelling the queued timer, and the
        // upcoming-trip screen opens. On error only the server's message is shown.
        ApiRequest request = new ApiRequest(activity, "trip/broadcastaccept");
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

    /**
     * Public, so callers can trigger a load. Called while offset is above 0, it fetches the next
     * page rather than reloading.
     */
    public void loadBroadcasts() {
        ApiRequest apiRequest = new ApiRequest(activity, "trip/broadcast");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The first page uses the full loading state. Later pages add a trailing progress
                // row instead.
                if (offset == 0) showLoading();
                else adapter.addProgress();
                isLoading = true;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                // A progress row exists only for paged loads, so only those remove it.
                if (offset != 0) adapter.removeProgress();
                binding.refreshLayout.setRefreshing(false);
                isLoading = false;
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, refreshIntervalMs);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                binding.refreshLayout.setRefreshing(false);
                // At offset 0 the old rows are cleared so the new first page replaces them.
                if (offset == 0) {
                    hideProgress();
                    adapter.clear();
                } else adapter.removeProgress();
                isLoading = false;
                // A missing is_last comes back as an empty string from optString, so isLastPage
                // stays false.
                isLastPage = "Y".equalsIgnoreCase(response.optString("is_last"));
                List<TripWrapper.TripInfo> trips = new ArrayList<>();
                // With no History array, or an empty one, trips stays empty and offset does not
                // move.
                JSONArray array = response.optJSONArray("History");
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TripWrapper.TripInfo>>() {}.getType();
                    trips = gson.fromJson(array.toString(), listType);
                    // For example, 20 rows received at offset 40 move offset to 60.
                    offset += trips.size();
                }

                adapter.addItems(trips);
                // Based on the adapter's total, so an empty later page does not bring the empty
                // message back.
                binding.emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                // Any finished load, including a scroll page, replaces the queued reload with a
                // fresh 30-second one.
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
            // Fetches only the first page and clears the list, so rows added by scrolling are lost
            // on each timed reload.
            offset = 0;
            loadBroadcasts();
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the queued reload so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
