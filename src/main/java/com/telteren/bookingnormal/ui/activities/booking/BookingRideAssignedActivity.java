/*
 * Shows a trip that has just been assigned, turning the screen on and appearing over the lock
 * screen. onCreate sets the window flags and the binding, then reads the "tripId" extra and
 * fetches that trip from "trip/detail". The parsed ride and user fill the amount, request time,
 * trip number, pickup and drop-off text and the passenger name. The done button opens
 * ApiRequest.fallbackActivity and finishes this screen.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractTripDetailBinding;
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

public class BookingRideAssignedActivity extends BaseActivity {

    /**
     * Binding for activity_ride_assigned, set in onCreate before the trip is requested.
     */
    private AbstractTripDetailBinding rideBinding;

    private void loadTripFromIntent() {
        // The extra key "tripId" matches the one start writes; the response callbacks use
        // rideBinding, so this runs only after the binding is set.
        if (getIntent() != null) {
            loadTrip(getIntent().getStringExtra("tripId"));
        }
    }

    public static void start(Context context, String tripId) {
        final Intent intent = new Intent(context, BookingRideAssignedActivity.class);
        intent.putExtra("tripId", tripId);
        // Started from PingService and the push handler, which are not activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void bindTripData(RideDetails.Ride ride, RideDetails.RideUser user) {
        if (ride != null) {
            // Only the fare's total is shown, using the rounding preference and the session
            // currency symbol.
            rideBinding.amountText.setText(CurrencyFormatter
                    .formatCurrency(preferences.getBoolean("is_rounded_fare", false),
                            ride.getFare().getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

            // Joins two formats of the same request time: weekday, month and day, then the space
            // and "at" strings, then the 12-hour time with its AM/PM marker.
            final String created = MessageFormat.format("{0}{1}{2}{3}{4}",
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime().intValue(), "EEE, MMM dd"), getString(R.string.space),
                    getString(R.string.at), getString(R.string.space),
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime().intValue(), "hh:mm aa"));
            rideBinding.dateTimeText.setText(created);

            // The trip number is shown with a "#" prefix.
            final String tripNumber = MessageFormat.format("{0}{1}", "#", ride.getTripNumber());
            rideBinding.tripIdText.setText(tripNumber);

            // The nested origin and destination are read without null checks, so a missing one
            // raises an exception that the catch in onSuccess prints.
            rideBinding.pickUpLocationText.setText(ride.getLocation().getOrigin().getLocation());
            rideBinding.dropOffLocationText.setText(ride.getLocation().getDestination().getLocation());
        }

        if (user != null) {
            final String name = MessageFormat.format("{0}{1}{2}", user.getFirstName(), getString(R.string.space),
                    user.getLastName());
            rideBinding.nameText.setText(name);
        }

        // The done button gets its listener only here, so it does nothing until a trip response
        // has been parsed and bound.
        rideBinding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookingRideAssignedActivity.this, ApiRequest.fallbackActivity));
                finish();
            }
        });
    }


    private void loadTrip(String tripId) {
        final ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {

            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String response) {
                hideProgress();
                // Errors show the server text in a snackbar anchored on the done button.
                helper.showLongSnackbar(rideBinding.doneButton, response);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                // Any exception raised while parsing or binding is caught and printed, leaving the
                // views unfilled.
                try {
                    final Gson gson = new GsonBuilder().create();
                    final RideDetails tripDetail = TextUtils.isEmpty(response.toString()) ? null :
                            gson.fromJson(response.toString(), RideDetails.class);

                    assert tripDetail != null;
                    final RideDetails.Ride ride = tripDetail.getRide();
                    final RideDetails.RideUser user = tripDetail.getUser();
                    bindTripData(ride, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("trip_id", tripId);

        request.sendWithoutFiles(parameters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, turns it on and shows this window above the lock screen, dismissing
        // a non-secure keyguard, so the assignment is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        rideBinding = DataBindingUtil.setContentView(this, R.layout.activity_ride_assigned);
        loadTripFromIntent();
    }
}
