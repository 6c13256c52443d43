/*
 * Opens a full-screen alert for a trip id passed in the intent, fetches that trip's details and
 * shows them. onCreate sets the window flags, inflates the layout, wires the done button and only
 * then requests "trip/detail". bindTrip turns the reply into the date, trip number, fare, pickup,
 * drop-off and passenger name. The done button may store the queued trip id in preferences, then
 * opens ApiRequest.fallbackActivity and closes this screen.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ReceiptBindingBase;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the next trip queued for the driver (socket "assignRequest"), over the lock screen like
 * the booking ride-assigned alert; "done" goes back through the fallback (start) screen, which
 * resumes the stored trip (the queued one when no trip is in progress).
 */
public class QueueRideAssignedActivity extends BaseActivity {

    private ReceiptBindingBase binding;

    /**
     * The id is stored as the "tripId" extra and read back both to load the trip and when done is
     * tapped.
     */
    public static void start(Context context, String tripId) {
        Intent intent = new Intent(context, QueueRideAssignedActivity.class);
        intent.putExtra("tripId", tripId);
        // Started from PingService, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags keep the screen on, wake it and let the alert show over the keyguard, so the
        // trip can be seen without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_queue_ride_assigned);
        binding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(preferences.getTripId())) {
                    // no trip in progress: the queued trip is the one the start screen resumes
                    preferences.setTripId(getIntent().getStringExtra("tripId"));
                }
                startActivity(new Intent(QueueRideAssignedActivity.this, ApiRequest.fallbackActivity));
                // Finishing removes this alert from the back stack, so going back from the next
                // screen doesn't reopen it.
                finish();
            }
        });
        loadTrip(getIntent().getStringExtra("tripId"));
    }

    private void loadTrip(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnDone, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                // A parse failure is only printed, and the fields keep their layout contents.
                try {
                    RideDetails tripDetail = new GsonBuilder().create().fromJson(result.toString(), RideDetails.class);
                    // A null result also leaves the fields as they are.
                    if (tripDetail != null) {
                        bindTrip(tripDetail.getRide(), tripDetail.getUser());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The same id given to start, sent as "trip_id".
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    private void bindTrip(RideDetails.Ride ride, RideDetails.RideUser user) {
        if (ride != null) {
            // A missing request time is formatted as 0 instead.
            long requestTime = ride.getRequestTime() == null ? 0 : ride.getRequestTime();
            // Builds the date part, a space, the "at" text, a space and the time part, with the
            // time shown as hours and minutes plus an AM/PM marker.
            binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}{4}",
                    TimeUtils.formatUtcTimestamp(requestTime, "EEE, MMM dd"), getString(R.string.space),
                    getString(R.string.at), getString(R.string.space),
                    TimeUtils.formatUtcTimestamp(requestTime, "hh:mm aa")));
            // For example, trip number 42 shows as "#42".
            binding.tvTripId.setText(MessageFormat.format("{0}{1}", "#", ride.getTripNumber()));
            // A missing fare, or a fare without a total, shows as 0 in the session's currency.
            binding.tvAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                    ride.getFare() == null || ride.getFare().getTotalFare() == null ? 0d : ride.getFare().getTotalFare(),
                    SessionUtils.getCurrencySymbol(preferences)));
            binding.tvPickUpLocation.setText(ride.getLocation().getOrigin().getLocation());
            // The drop-off is optional. Without it, the field keeps its layout text.
            if (ride.getLocation().getDestination() != null) {
                binding.tvDropOffLocation.setText(ride.getLocation().getDestination().getLocation());
            }
        }
        if (user != null) {
            // The passenger row is shown only when the reply includes a user.
            binding.linPassenger.setVisibility(View.VISIBLE);
            binding.tvName.setText(MessageFormat.format("{0}{1}{2}", user.getFirstName(), getString(R.string.space), user.getLastName()));
        } else {
            binding.linPassenger.setVisibility(View.GONE);
        }
    }
}
