/*
 * Shows one incoming pool ride request on a map, with a looping alert sound and a countdown bar,
 * and turns the driver's reaction into either an event-bus post or a "pool/accept" / "pool/reject"
 * API call. onCreate restores the request from a serialized TripDetails extra, builds the views
 * and map, starts the countdown and the ping service, and then starts the sound. Location
 * permissions, the device location settings and the last known fix are chained one after another
 * once the map is ready. An accepted ride is written to the pool content-provider tables, its
 * stops are renumbered by distance, and the next screen is chosen from the stored ride status. The
 * preference flags for the request start time and the request screen are shared with that flow and
 * are cleared when the request is accepted, reset or shown as cancelled.
 */
package com.telteren.bookingnormal.ui.activities.pool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.NewRequestBaseBinding;
import com.telteren.bookingnormal.database.TableNames;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.DriverInfo;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.TripResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to the shared bus from onStart until onDestroy, so its handlers also run while the
 * activity is stopped.
 */
public class PoolNewRequestActivity extends BaseActivity {

    /**
     * Request code handed to startResolutionForResult in checkLocationSettings and matched in
     * onActivityResult; any other code falls through there.
     */
    private final int resolutionRequestCode = 1000;
    /**
     * The request being offered. It is set only in restoreRequest from the intent extras and is
     * read by the view, countdown, cancel and save methods, so it must be non-null before
     * setupViews runs.
     */
    private TripResponse.TripDetails newRequestModel;
    private NewRequestBaseBinding binding;
    /**
     * Created in startCountdown. It is cancelled on accept, reset, decline, cancel and in
     * onDestroy, so that onFinish cannot auto-reject after the driver has answered.
     */
    private CountDownTimer countDownTimer;
    /**
     * Looping alert player created in playRequestSound. It is stopped by the cancel button, by
     * declineRequest and in onPause, and released only in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only when PingService was already running as this activity was created. A service
     * started here leaves it false, which makes cancelRequest reject through the REST call instead
     * of the bus.
     */
    private boolean serverRunning;
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Set from the request's current latitude and longitude in restoreRequest, not from the device
     * fix in fetchLastLocation; reassignSortOrders measures stop distances from this point.
     */
    private LatLng currentLatLng;

    /**
     * Straight-line distance in meters via Location.distanceTo; the provider strings are only
     * labels. Example: two points 0.01 degrees of latitude apart give roughly 1,110 meters.
     */
    private double distanceBetween(LatLng p1, LatLng p2) {
        Location currentLocation = new Location("First Location");
        currentLocation.setLatitude(p1.latitude);
        currentLocation.setLongitude(p1.longitude);

        Location destinationLocation = new Location("Second Location");
        destinationLocation.setLatitude(p2.latitude);
        destinationLocation.setLongitude(p2.longitude);
        return currentLocation.distanceTo(destinationLocation);
    }

    /**
     * Overwrites sort_order on the pool order row whose id column equals the first argument.
     * Despite the parameter name, reassignSortOrders passes the row-id keys from
     * distancesToPendingTrips.
     */
    private void updateSortOrder(int tripId, int sortOrder) {
        ContentValues cv = new ContentValues();
        cv.put("sort_order", sortOrder);
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.poolOrderUri, cv, TableNames.idColumn + "=?", new String[]{String.valueOf(tripId)});
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the call come from a context that is not an activity. When an
     * instance already exists in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
     * it.
     */
    public static void launch(Context ctx, TripResponse.TripDetails details) {
        Intent intent = new Intent(ctx, PoolNewRequestActivity.class);
        intent.putExtra("newRequestModel", details);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    /**
     * The argument is the intent's extras, not a saved instance state. With extras present, it
     * reads the request under the "newRequestModel" key, derives currentLatLng, and stores a JSON
     * copy of the request fields through setNewRequestData. Without extras it opens MainActivity
     * and finishes.
     */
    private void restoreRequest(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            newRequestModel = (TripResponse.TripDetails) savedInstanceState
                    .getSerializable("newRequestModel");
            assert newRequestModel != null;
            currentLatLng = new LatLng(newRequestModel.getCurrentLatitude(), newRequestModel.getCurrentLongitude());
            // A JSONException is only printed; the snapshot is then not saved, while the model and
            // currentLatLng stay set.
            JSONObject rideJson = new JSONObject();
            try {
                rideJson.put("ride_id", newRequestModel.getTripId());
                rideJson.put("pickup_location", newRequestModel.getPickupLocation());
                rideJson.put("pickup_latitude", newRequestModel.getPickupLatitude());
                rideJson.put("pickup_longitude", newRequestModel.getPickupLongitude());
                rideJson.put("distance", newRequestModel.getDistance());
                rideJson.put("est_fare", newRequestModel.getEstFare());
                rideJson.put("request_time_out", newRequestModel.getRequestTimeOut());
                rideJson.put("arriving_radius", newRequestModel.getArrivingRadius());
                rideJson.put("duration", newRequestModel.getDuration());
                rideJson.put("current_latitude", newRequestModel.getCurrentLatitude());
                rideJson.put("current_longitude", newRequestModel.getCurrentLongitude());
                preferences.setNewRequestData(rideJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            startActivity(new Intent(PoolNewRequestActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Renumbers every incomplete pool stop 1, 2, 3 and so on, in the iteration order that
     * AppUtils.sortMapByValue gives over their distances from the point. Example: rows 12 at 800
     * m, 15 at 300 m and 20 at 1500 m, sorted as 15, 12, 20, get sort_order 1, 2 and 3. This
     * replaces the provisional numbers from nextSortOrder, and saveNextTripId then picks the
     * lowest.
     */
    private void reassignSortOrders(LatLng currentLatLng) {
        HashMap<Integer, Double> messages = distancesToPendingTrips(currentLatLng);
        int sortIndex = 1;
        Iterator it = AppUtils.sortMapByValue(messages).entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            DebugLog.logError(pair.getKey() + " = " + pair.getValue());
            // The keys are the row ids put in by distancesToPendingTrips, unboxed here.
            updateSortOrder((int) pair.getKey(), sortIndex);
            sortIndex++;
            it.remove();
        }
    }

    /**
     * Posts trip_id to "pool/reject". It is used when serverRunning is false and when a bus event
     * of type 5 arrives. showLoading runs from onComplete, and each of the other callbacks hides
     * it again; on success, resetRequest routes away by the stored trip status.
     */
    private void rejectTrip(String tripId) {
        ApiRequest request = new ApiRequest(PoolNewRequestActivity.this, "pool/reject");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                // An error message equal, ignoring case, to the ride_cancel_message_backend string
                // gets the non-cancellable dialog that leads to MainActivity; any other message
                // only shows a snackbar and keeps the request on screen. The isFinishing check
                // keeps the dialog off a closing activity.
                if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing())
                        showCancelledDialog(message);
                } else
                    helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                resetRequest();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    /**
     * The steps must run in this order. The pool detail row supplies the status that
     * navigateByStatus reads, the two stop rows must exist before renumbering, and saveNextTripId
     * needs the new numbers to pick the first stop. A missing "Pool", "User" or "Ride" object
     * throws JSONException, which handleAcceptResponse catches after some rows may already be
     * inserted.
     */
    private void handleRideAccepted(JSONObject data) throws JSONException {
        preferences.setPoolId(data.getJSONObject("Pool").getString("id"));
        savePoolRecord(data);
        savePassengerLocations(data);
        reassignSortOrders(currentLatLng);
        saveNextTripId();
        navigateByStatus(preferences.getTripId());
    }

    /**
     * Maps the id of each incomplete pool order row (not its trip id) to that row's distance in
     * meters from the given point; pickup and drop-off rows are separate entries. It returns an
     * empty map when the query yields no cursor or no rows. An exception mid-loop stops reading
     * but keeps the entries gathered so far.
     */
    private HashMap<Integer, Double> distancesToPendingTrips(LatLng currentLatLng) {
        HashMap<Integer, Double> messages = new HashMap<>();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    do {
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        int key = cursor.getInt(cursor.getColumnIndex(TableNames.idColumn));
                        LatLng dropOffLocation = new LatLng(lat, lng);
                        messages.put(key, distanceBetween(currentLatLng, dropOffLocation));
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Inserts one pool detail row for this trip holding the raw "User" and "Ride" JSON text plus
     * the ride's integer status, which navigateByStatus later looks up by trip_id.
     */
    private void savePoolRecord(JSONObject data) throws JSONException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pool_id", data.getJSONObject("Pool").getString("id"));
        contentValues.put("trip_id", newRequestModel.getTripId());
        contentValues.put("passenger_detail", data.getJSONObject("User").toString());
        contentValues.put("ride_detail", data.getJSONObject("Ride").toString());
        contentValues.put("status", data.getJSONObject("Ride").getInt("status"));
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.poolDetailUri, contentValues);
    }

    /**
     * Fits the camera to the pickup point and, when known, the device position. Padding is 20% of
     * screen width: on a 1080-pixel-wide screen the bounds keep 216 pixels from each edge. With
     * only the pickup included, the bounds collapse to one point. Any exception, such as an
     * unparsable pickup coordinate, is only printed and leaves the camera where it was.
     */
    private void moveCameraToBounds(LatLng myCurrentLocation) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(Double.parseDouble(newRequestModel.getPickupLatitude()), Double.parseDouble(newRequestModel.getPickupLongitude())));
            if (myCurrentLocation != null)
                builder.include(myCurrentLocation);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.20); // offset from edges of the map, 20% of screen width
            CameraUpdate mapUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
            googleMap.moveCamera(mapUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two pool order rows for the accepted trip, both marked incomplete: a "P" row at the
     * ride origin and a "D" row at its destination. The passenger name joins the parsed first and
     * last names with the space string resource. Coordinates arrive as strings and go through
     * Double.parseDouble, so a missing or non-numeric value throws and stops the remaining
     * inserts.
     */
    private void savePassengerLocations(JSONObject data) throws JSONException {

        Gson gson = new GsonBuilder().create();
        RideSummary rideSummary = gson.fromJson(data.getJSONObject("Ride").toString(), RideSummary.class);
        DriverInfo driverInfo = gson.fromJson(data.getJSONObject("User").toString(), DriverInfo.class);

        ContentValues contentValues = new ContentValues();
        contentValues.put("pool_id", data.getJSONObject("Pool").getString("id"));
        contentValues.put("trip_id", newRequestModel.getTripId());
        contentValues.put("type", "P");
        contentValues.put("passenger_name", driverInfo.getFirstName() + getString(R.string.space) + driverInfo.getLastName());
        contentValues.put("latitude", Double.parseDouble(rideSummary.getLocation().getOrigin().getLatitude()));
        contentValues.put("longitude", Double.parseDouble(rideSummary.getLocation().getOrigin().getLongitude()));
        // nextSortOrder counts incomplete rows. On an empty table the pickup gets 1, and because
        // the pickup is already inserted, the drop-off gets 2; reassignSortOrders renumbers both
        // right after.
        contentValues.put("sort_order", nextSortOrder());
        contentValues.put("completed", "N");
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.poolOrderUri, contentValues);

        contentValues = new ContentValues();
        contentValues.put("pool_id", data.getJSONObject("Pool").getString("id"));
        contentValues.put("trip_id", newRequestModel.getTripId());
        contentValues.put("type", "D");
        contentValues.put("passenger_name", driverInfo.getFirstName() + getString(R.string.space) + driverInfo.getLastName());
        contentValues.put("latitude", Double.parseDouble(rideSummary.getLocation().getDestination().getLatitude()));
        contentValues.put("longitude", Double.parseDouble(rideSummary.getLocation().getDestination().getLongitude()));
        contentValues.put("sort_order", nextSortOrder());
        contentValues.put("completed", "N");
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.poolOrderUri, contentValues);
    }

    /**
     * Posts trip_id to "pool/accept" and is reached only from a bus event of type 7 in
     * onSocketError. The success body goes through handleAcceptResponse, the same path as a
     * SessionEvent from the bus; error handling matches rejectTrip.
     */
    private void acceptTrip(String tripId) {
        ApiRequest request = new ApiRequest(PoolNewRequestActivity.this, "pool/accept");
        request.setResponseListener(new ResultCallback() {
                                        @Override
                                        public void onComplete() {
                                            showLoading();
                                        }

                                        @Override
                                        public void onError(int statusCode, String message) {
                                            hideProgress();
                                            if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                                                if (!isFinishing())
                                                    showCancelledDialog(message);
                                            } else
                                                helper.showLongSnackbar(binding.getRoot(), message);
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, JSONObject data) {
                                            hideProgress();
                                            handleAcceptResponse(data.toString());
                                        }
                                    }
        );
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    /**
     * Starts the looping alert 500 ms after onCreate. A failure to create or start the player is
     * printed, and the request continues without sound.
     */
    private void playRequestSound() {
        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.new_request_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the countdown first so onFinish cannot auto-reject. It clears the start time and
     * request-screen flags so a later request starts a fresh countdown. The argument is the full
     * JSON response text; parse and database errors are only printed.
     */
    private void handleAcceptResponse(String message) {
        try {
            if (countDownTimer != null)
                countDownTimer.cancel();
            preferences.setNewRequestStartTime(0L);
            preferences.setNewRequestScreen(false);
            JSONObject jResponse = new JSONObject(message);
            handleRideAccepted(jResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancellable dialog showing the server's message. OK clears the same request flags, opens
     * MainActivity and finishes.
     */
    private void showCancelledDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        preferences.setNewRequestStartTime(0L);
                        preferences.setNewRequestScreen(false);
                        MainActivity.start(PoolNewRequestActivity.this);
                        finish();
                    }
                })
                .create().show();
    }


    /**
     * Reads the status stored for the trip in the pool detail table, saves it as the trip screen,
     * and opens the matching screen: 3, 4 or 9 go to the pickup screen, 5 to the drop-off screen,
     * 8 to the payment screen, and anything else to MainActivity. When no row matches, the status
     * stays 0 and MainActivity opens. The activity finishes afterwards in every case.
     */
    private void navigateByStatus(String tripId) {
        String whereClause = "trip_id=?";
        String whereArgs[] = {String.valueOf(tripId)};
        int statusCode = 0;
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.poolDetailUri, null, whereClause, whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                statusCode = cursor.getInt(cursor.getColumnIndex("status"));
                cursor.close();
            }
        }
        preferences.setTripScreen(statusCode);
        switch (statusCode) {
            case 3:
            case 4:
            case 9:
                PoolTripPickupActivity.open(PoolNewRequestActivity.this);
                break;
            case 5:
                PoolDropOffActivity.start(PoolNewRequestActivity.this);
                break;
            case 8:
                PoolPaymentInfoActivity.start(PoolNewRequestActivity.this, preferences.getTripId());
                break;
            default:
                MainActivity.start(PoolNewRequestActivity.this);
                break;
        }
        finish();
    }

    /**
     * Binds the request text to the views and wires the two buttons before loading the map.
     */
    private void setupViews() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.tvTripType.setText(R.string.pool_new_request);
        binding.tvPickupAddress.setText(newRequestModel.getPickupLocation());
        binding.tvRemainMinutes.setText(MessageFormat.format("{0}{1}{2}",
                newRequestModel.getDuration() / 60, getString(R.string.space), getString(R.string.min)));
        binding.tvRemainDistance.setText(MessageFormat.format("{0}{1}", newRequestModel.getDistance(), getString(R.string.km_only)));
        // Both text views are set a second time here, so what remains shown is the bare minute
        // count (duration divided by 60) and the bare distance, each falling back to "0" when
        // null.
        binding.tvRemainMinutes.setText(String.valueOf(Long.parseLong(newRequestModel.getDuration() == null ? "0" : String.valueOf(newRequestModel.getDuration() / 60))));
        binding.tvRemainDistance.setText(newRequestModel.getDistance() == null ? "0" : String.valueOf(newRequestModel.getDistance()));

        // The cancel button stops the sound, then asks for confirmation through onBackPressed; a
        // confirmed cancel goes to cancelRequest.
        binding.linCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                onBackPressed();
            }
        });
        binding.llNewRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineRequest();
            }
        });
        setupMap();
    }

    /**
     * Sizes the progress bar in seconds and resumes from the start time stored in preferences, so
     * recreating the activity does not restart the clock. On the first run it stores the current
     * time as the start. Example: a 30 s timeout started 12 s ago gives 18,000 ms left and an
     * initial progress of 30 − 18 = 12.
     */
    private void startCountdown() {

        // The timeout arrives as a string of seconds; a non-numeric value throws
        // NumberFormatException here. SECONDS.toSeconds is an identity conversion.
        final int timeout = Integer.parseInt(newRequestModel.getRequestTimeOut());
        binding.pbProgress.setMax((int) TimeUnit.SECONDS.toSeconds(timeout));

        long timeLeftMs;
        if (preferences.getNewRequestStartTime() == 0) {
            preferences.setNewRequestStartTime(Calendar.getInstance().getTimeInMillis());
            timeLeftMs = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            // Math.abs makes the elapsed time positive whichever of the two timestamps is larger.
            timeLeftMs = TimeUnit.SECONDS.toMillis(timeout) - Math.abs((preferences.getNewRequestStartTime() -
                    Calendar.getInstance().getTimeInMillis()));
        }

        binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) -
                TimeUnit.MILLISECONDS.toSeconds(timeLeftMs)));


        countDownTimer = new CountDownTimer(timeLeftMs, 1000) {

            // Recomputes from the stored start time on each tick rather than from
            // millisUntilFinished, so the bar follows wall-clock time. Progress counts up: at 25 s
            // elapsed of 30, timeLeft is 5,000 ms and the bar shows 25.
            public void onTick(long millisUntilFinished) {
                long timeLeft = TimeUnit.SECONDS.toMillis(timeout) - Math.abs((preferences.getNewRequestStartTime() -
                        Calendar.getInstance().getTimeInMillis()));
                binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) -
                        TimeUnit.MILLISECONDS.toSeconds(timeLeft)));
            }

            // On timeout, sets the auto-reject flag and cancels the request exactly as a confirmed
            // cancel would.
            public void onFinish() {
                preferences.setAutoReject(true);
                cancelRequest();
            }
        };
        countDownTimer.start();
    }

    /**
     * Shown from onCancelRequestByUser. OK runs resetRequest, which routes by the stored trip
     * status; the dialog is skipped if the activity is finishing.
     */
    private void showUserCancelledDialog() {
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(PoolNewRequestActivity.this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        resetRequest();
                    }
                }).create();
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * Cancels the countdown, clears the request flags, points the trip id preference at the
     * lowest-numbered incomplete stop, and leaves through navigateByStatus. With no pending stops,
     * the trip id keeps its prior value.
     */
    private void resetRequest() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        preferences.setNewRequestStartTime(0L);
        preferences.setNewRequestScreen(false);
        saveNextTripId();
        navigateByStatus(preferences.getTripId());
    }

    /**
     * Bound to the llNewRequest tap. It stops the sound and countdown, then posts a TargetEvent
     * carrying trip_id and company_id (falling back to AppUtils.defaultCompanyId) on the shared
     * bus and shows loading. Nothing here navigates; hiding the progress and moving on happen in
     * the bus handlers and REST callbacks.
     */
    private void declineRequest() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        countDownTimer.cancel();
        try {
            JSONObject myData = new JSONObject();
            myData.put("trip_id", String.valueOf(newRequestModel.getTripId()));
            myData.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            final Events.TargetEvent event = new Events.TargetEvent(myData.toString());
            BusHolder.getBus().post(event);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the confirmed cancel and by countdown expiry. Without a ping service that was
     * already running, it rejects through the REST call. Otherwise it posts a ColorEvent with
     * trip_id and company_id and shows loading, leaving the result to the bus handlers.
     */
    private void cancelRequest() {
        // Null when the countdown had no time left and start() ran onFinish before the assignment.
        if (countDownTimer != null) countDownTimer.cancel();
        if (!serverRunning) {
            rejectTrip(String.valueOf(newRequestModel.getTripId()));
            return;
        }
        try {
            JSONObject myData = new JSONObject();
            myData.put("trip_id", String.valueOf(newRequestModel.getTripId()));
            myData.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            final Events.ColorEvent event = new Events.ColorEvent(myData.toString());
            BusHolder.getBus().post(event);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Provisional sort order for a new stop: the incomplete row count plus one. Example: two
     * pending stops give 3; a null cursor or zero rows give 1.
     */
    private int nextSortOrder() {
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, null);
        if (cursor == null) return 1;
        if (cursor.getCount() > 0) {
            int rowCount = cursor.getCount();
            cursor.close();
            return (rowCount + 1);
        }
        return 1;
    }

    /**
     * Stores the trip_id of the incomplete stop with the smallest sort_order as the current trip.
     * The LIMIT 1 is carried in the sort argument, so it follows ORDER BY sort_order when the
     * provider passes that text to SQLite. No matching row leaves the preference unchanged.
     */
    private void saveNextTripId() {
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, "sort_order LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
                preferences.setTripId(tripId);
                cursor.close();
            }
        }
    }


    /**
     * Asks for fine and coarse location with Dexter. Only when both are granted does the chain
     * continue to checkLocationSettings and then fetchLastLocation. When a rationale is due, the
     * request is cancelled and a dialog offers the app settings instead; a partial or denied grant
     * ends the chain without a message.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    checkLocationSettings();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
                showPermissionRationale();
            }
        }).check();
    }

    /**
     * High accuracy, updates every 10 s, and no faster than every 5 s. The same request is checked
     * against the device settings in checkLocationSettings.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Adds a marker for the last known device location and refits the camera; a null last location
     * adds nothing. A network error from the location task shows a no-internet toast, and
     * hideProgress runs on every outcome.
     */
    private void fetchLastLocation() {

        // The permission check only logs; the SecurityException catch below handles a missing
        // grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationResult = fusedLocationClient.getLastLocation();
            locationResult.addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            hideProgress();
                            if (task.isSuccessful()) {
                                // Mark the device's current location and fit it with the pickup point.
                                Location mCurrentLocation = task.getResult();
                                if (mCurrentLocation != null) {
                                    LatLng myCurrentLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                    googleMap
                                            .addMarker(
                                                    new MarkerOptions()
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                                                            .position(myCurrentLocation));
                                    moveCameraToBounds(myCurrentLocation);
                                }
                            }
                        }
                    });
            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(PoolNewRequestActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }


    /**
     * Records whether PingService is already running and starts it only when it is not;
     * cancelRequest reads the recorded value.
     */
    public void startPingServiceIfNeeded() {
        serverRunning = AppUtils.isServiceRunning(PoolNewRequestActivity.this, PingService.class);
        DebugLog.logError("Server Running : " + serverRunning);
        if (serverRunning) return;
        startService(new Intent(this, PingService.class));
    }

    /**
     * Loads the map once. The callback keeps the map instance, applies the raw style resource (a
     * parse failure is only logged), turns off traffic and most gestures and controls, and marks
     * the pickup point.
     */
    public void setupMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    boolean success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    PoolNewRequestActivity.this, R.raw.map_style));
                    if (!success)
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");

                    PoolNewRequestActivity.this.googleMap = googleMap;
                    PoolNewRequestActivity.this.googleMap.setTrafficEnabled(false);
                    PoolNewRequestActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);//show or hide zoom buttons
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);//show or hide my-location button
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setCompassEnabled(false);
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setRotateGesturesEnabled(false);//If false, rotate gestures should be disabled.
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    PoolNewRequestActivity.this.googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    PoolNewRequestActivity.this.googleMap
                            .addMarker(
                                    new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up))
                                            .position(new LatLng(Double.parseDouble(newRequestModel.getPickupLatitude()),
                                                    Double.parseDouble(newRequestModel.getPickupLongitude())))
                            );

                    // The permission request is asynchronous, so the check below sees the grants
                    // as they were before any answer; the my-location layer is enabled here only
                    // when fine or coarse location was already granted.
                    requestLocationPermissions();

                    if (ActivityCompat.checkSelfPermission(PoolNewRequestActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PoolNewRequestActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        PoolNewRequestActivity.this.googleMap.setMyLocationEnabled(true);
                    }

                }
            });
        }
    }


    /**
     * Dialog for the rationale path: the positive button calls openAppSettings, and the negative
     * one only dismisses.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(PoolNewRequestActivity.this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PoolNewRequestActivity.this.openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks the device location settings against createLocationRequest. When they are satisfied
     * it fetches the last location. On RESOLUTION_REQUIRED it launches the system resolution
     * dialog under resolutionRequestCode; other status codes are ignored.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                fetchLastLocation();
                // All location settings are satisfied. The client can initialize
                // location requests here.
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(PoolNewRequestActivity.this,
                                    resolutionRequestCode);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * After the settings dialog is accepted with fine location granted, reruns the permission
     * chain, which now reaches fetchLastLocation, and enables the my-location layer. Other request
     * codes or results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == resolutionRequestCode && resultCode == Activity.RESULT_OK) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermissions();
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Back never closes the screen directly: it asks for confirmation, and OK runs cancelRequest.
     */
    @Override
    public void onBackPressed() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelRequest();
                    }
                }).create().show();
    }

    /**
     * Delivered on the main thread for a BookingEvent. It stops the countdown, clears the request
     * flags and shows the cancellation dialog, whose OK runs resetRequest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        countDownTimer.cancel();
        preferences.setNewRequestStartTime(0L);
        preferences.setNewRequestScreen(false);
        showUserCancelledDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the request appear over the lock screen, turn the display on, and keep it on while
        // the request is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
        // restoreRequest may finish the activity; the setup below is then skipped, since
        // newRequestModel would be null there.
        restoreRequest(getIntent().getExtras());
        if (isFinishing())
            return;
        setupViews();
        startCountdown();
        // Sets serverRunning, which decides how cancelRequest reaches the server.
        startPingServiceIfNeeded();
        // Starts the sound half a second after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    /**
     * Unregisters from the bus, stops the countdown and releases the player; the player is set to
     * null so later stop checks skip it.
     */
    @Override
    protected void onDestroy() {
        if (BusHolder.getBus().isRegistered(this))
            BusHolder.getBus().unregister(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Uses the default thread mode, so EventBus calls this on the posting thread. The session text
     * is treated as the accept response JSON and handed to handleAcceptResponse.
     */
    @Subscribe
    public void onDriverRequestAccepted(Events.SessionEvent event) {
        hideProgress();
        handleAcceptResponse(event.getSession());
    }

    /**
     * A TripEvent leaves the request through resetRequest; like the handler above, it runs on the
     * posting thread.
     */
    @Subscribe
    public void onDriverRequestCancelled(Events.TripEvent event) {
        hideProgress();
        resetRequest();
    }

    /**
     * Drops the socket connection and stops the sound when the screen leaves the foreground; the
     * request-screen flag stays set. playRequestSound is scheduled only in onCreate, so resuming
     * does not start the sound again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SocketManager.disconnect();
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    /**
     * Each time the screen resumes, sets the request and pool flags and trip screen 1 in
     * preferences, then reconnects the socket.
     */
    @Override
    protected void onResume() {
        super.onResume();

        preferences.setNewRequestScreen(true);
        preferences.setPoolRequest(true);
        preferences.setTripScreen(1);
        SocketManager.connect();
    }

    /**
     * Reads "type" from the event's JSON: 5 sends the REST reject and 7 sends the REST accept for
     * this trip. Any other type, or a null JSON string, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        String object = event.toJson();
        if (object != null) {
            try {
                JSONObject jo = new JSONObject(object);
                int typeId = jo.getInt("type");
                switch (typeId) {
                    case 5:
                        rejectTrip(String.valueOf(newRequestModel.getTripId()));
                        break;
                    case 7:
                        acceptTrip(String.valueOf(newRequestModel.getTripId()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the progress and shows the cancellation dialog, using the event's zone text as the
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing())
            showCancelledDialog(event.getZone());
    }

    /**
     * Registers on start. onStop does not unregister, so the subscription lasts until onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this))
            BusHolder.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Ignores the animations passed in and always uses slide_in_top and slide_out_bottom.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
