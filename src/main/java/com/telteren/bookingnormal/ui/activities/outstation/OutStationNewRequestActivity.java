/*
 * Shows an incoming outstation ride request over the lock screen, with a map of the pickup and the
 * driver's position, a looping alert sound and a countdown bar, and lets the driver accept, reject
 * or let it time out. The ride data comes in as intent extras, which are saved to preferences
 * along with a start time, so a recreated screen resumes the same countdown. Outcomes arrive
 * either from REST calls (outstation/accept and outstation/reject) or as events on the BusHolder
 * bus, and every exit path zeroes the stored start time, clears the new-request flag and then
 * finishes. The map, the permission request, the location settings check and the last-location
 * lookup run as a chain of asynchronous callbacks that starts once the map is ready.
 */
package com.telteren.bookingnormal.ui.activities.outstation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.NewRequestBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.BookingEvent;
import com.telteren.bookingnormal.events.Events.LabelEvent;
import com.telteren.bookingnormal.events.Events.SessionEvent;
import com.telteren.bookingnormal.events.Events.StatusEvent;
import com.telteren.bookingnormal.events.Events.TripEvent;
import com.telteren.bookingnormal.events.Events.TypedPositionEvent;
import com.telteren.bookingnormal.events.Events.ZoneEvent;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to the bus from onStart until onDestroy, and relies on preferences, helper,
 * showLoading, hideProgress and openAppSettings from BaseActivity.
 */
public class OutStationNewRequestActivity extends BaseActivity {
    /**
     * Bound in onCreate before loadIntentExtras, which already writes to tvServiceType.
     */
    private NewRequestBaseBinding binding;
    /**
     * Created in setupViews and used by fetchLastLocation for the driver's position.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Null until onMapReady runs, which is why initMap only requests a map while it is still null.
     */
    private GoogleMap googleMap;
    /**
     * Kept as strings from the extras and parsed with Double.parseDouble each time a LatLng is
     * built.
     */
    private String pickupLatitude, pickupLongitude;
    /**
     * Request code given to startResolutionForResult and matched in onActivityResult.
     */
    private final int resolutionRequestCode = 1000;
    /**
     * Times are in seconds: requestTimeOut defaults to "30" and duration to "0". The value of
     * notes stays null until extras are read.
     */
    private String rideId = "", pickupLocation = "", requestTimeOut = "", distance = "", duration = "", notes;
    /**
     * Created in playRequestSound, stopped by the cancel button, sendRejectRequest and onPause,
     * and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Assigned in startCountdown; several handlers cancel it before they leave the screen.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written once by ensurePingServiceRunning and read by cancelRequest to choose between the bus
     * and a direct REST rejection.
     */
    private boolean serverRunning;

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP reuses an instance
     * already in the task by clearing the activities above it.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, OutStationNewRequestActivity.class);
        starter.putExtras(bundle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Missing keys get defaults rather than null. For example, a bundle without request_time_out
     * gives "30", so the countdown in startCountdown runs for 30 seconds.
     */
    private void loadIntentExtras(Bundle bundle) {
        if (bundle != null) {
            rideId = bundle.getString("ride_id", "");
            pickupLocation = bundle.getString("pickup_location", "");
            pickupLatitude = bundle.getString("pickup_latitude", "");
            pickupLongitude = bundle.getString("pickup_longitude", "");
            distance = bundle.getString("distance", "");
            final String fare = bundle.getString("est_fare", "");
            requestTimeOut = bundle.getString("request_time_out", "30");
            final String arrivingRadius = bundle.getString("arriving_radius", "200");
            duration = bundle.getString("duration", "0");
            notes = bundle.getString("notes", "");
            final String vehicleType = bundle.getString("vehicle_type", "");
            // The service type label stays hidden unless the extras carry a vehicle type.
            if (!TextUtils.isEmpty(vehicleType)) {
                binding.tvServiceType.setText(vehicleType);
                binding.tvServiceType.setVisibility(View.VISIBLE);
            }
            // The same values go into preferences as JSON, keyed as in the bundle, so the saved
            // ride_id can be compared with the next request's.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ride_id", rideId);
                jsonObject.put("pickup_location", pickupLocation);
                jsonObject.put("pickup_latitude", pickupLatitude);
                jsonObject.put("pickup_longitude", pickupLongitude);
                jsonObject.put("distance", distance);
                jsonObject.put("est_fare", fare);
                jsonObject.put("request_time_out", requestTimeOut);
                jsonObject.put("arriving_radius", arrivingRadius);
                jsonObject.put("duration", duration);
                jsonObject.put("notes", notes);
                jsonObject.put("vehicle_type", vehicleType);

                // A start time kept for another ride is stale, so this ride's countdown starts in full.
                String kept = preferences.getNewRequestData();
                if (kept.isEmpty() || !rideId.equals(new JSONObject(kept).optString("ride_id"))) preferences.setNewRequestStartTime(0);
                preferences.setNewRequestData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            OutStationNewRequestActivity.this.startActivity(new Intent(OutStationNewRequestActivity.this, MainActivity.class));
            OutStationNewRequestActivity.this.finish();
        }
    }

    /**
     * Frames the pickup point, plus the driver's position when one is given. Padding is a fifth of
     * the screen width, so a 1080-pixel-wide screen gets 216 pixels on each side.
     */
    private void fitCameraBounds(LatLng markerLocation) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude)));
            if (markerLocation != null) {
                builder.include(markerLocation);
            }
            LatLngBounds latLngBounds = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.2);
            // Passing the screen size explicitly lets the bounds be applied without waiting for
            // the map view to be laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding);
            googleMap.moveCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the rejection straight to the server; cancelRequest uses this when the ping service
     * was not running and onSocketError uses it for type 5.
     */
    private void rejectTrip(final String tripID) {
        ApiRequest apiCall = new ApiRequest(OutStationNewRequestActivity.this, "outstation/reject");
        apiCall.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String error) {
                hideProgress();
                // A server error whose text matches the backend's ride-cancelled message means the
                // rider already cancelled, so a blocking dialog replaces the snackbar.
                if (error.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!OutStationNewRequestActivity.this.isFinishing())
                        showCancelledDialog(error);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), error);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                // Stops the countdown so onFinish cannot fire after the screen has closed. Zeroing
                // the start time makes the next request count down in full.
                countDownTimer.cancel();
                preferences.setNewRequestStartTime(0L);
                preferences.setNewRequestScreen(false);
                OutStationNewRequestActivity.this.finish();
                MainActivity.start(OutStationNewRequestActivity.this);
                // Cleared after MainActivity.start, whereas showRequestCancelledDialog and
                // onDriverRequestCancelled clear it only when no trip id is stored.
                preferences.setOutStationRequest(false);

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        apiCall.sendWithoutFiles(map);
    }

    /**
     * Throws JSONException when the response has no "Ride" object, and each caller catches it and
     * stays on this screen. The destination coordinates are stored only when the summary carries a
     * destination location.
     */
    private void processAcceptedRide(JSONObject response) throws JSONException {
        RideSummary rideSummary = new GsonBuilder().create().fromJson(response.getJSONObject("Ride").toString(), RideSummary.class);
        preferences.setTripId(rideSummary.getId());
        if (rideSummary.getLocation().getDestination().getLocation() != null) {
            preferences.setSaveCurrentTripDestinationLat(rideSummary.getLocation().getDestination().getLatitude());
            preferences.setCurrentTripDestinationLong(rideSummary.getLocation().getDestination().getLongitude());
        }
        OutStationTripPickupActivity.start(this);
        finish();
    }

    /**
     * Reached from onSocketError for type 7; success moves on to the pickup screen through
     * processAcceptedRide.
     */
    private void acceptTrip(final String tripID) {
        ApiRequest apiCall = new ApiRequest(OutStationNewRequestActivity.this, "outstation/accept");
        apiCall.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String error) {
                hideProgress();
                if (error.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!OutStationNewRequestActivity.this.isFinishing())
                        showCancelledDialog(error);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), error);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    countDownTimer.cancel();
                    preferences.setNewRequestStartTime(0L);
                    preferences.setNewRequestScreen(false);
                    // Writes 21 where onResume writes 19, so the stored screen value changes
                    // before the pickup screen opens.
                    preferences.setTripScreen(21);
                    processAcceptedRide(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        apiCall.sendWithoutFiles(map);
    }

    /**
     * Looping keeps the alert going until one of the stop calls runs. MediaPlayer.create returns
     * null when the sound cannot be loaded, and the resulting exception is caught here.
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
     * Cannot be dismissed except with OK, which always leaves for MainActivity. onError and
     * onSocketErrorTripAlreadyCancelled both call it.
     */
    private void showCancelledDialog(String msg) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(msg)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        preferences.setNewRequestStartTime(0L);
                        preferences.setNewRequestScreen(false);
                        MainActivity.start(OutStationNewRequestActivity.this);
                        preferences.setOutStationRequest(false);
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Fills the request card from the fields that loadIntentExtras set, so it must run after it.
     */
    private void setupViews() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.tvTripType.setText(R.string.outstation_new_request);
        if (!TextUtils.isEmpty(notes)) {
            binding.tvNotes.setText(notes);
            binding.llNotes.setVisibility(View.VISIBLE);
        }
        binding.tvPickupAddress.setText(pickupLocation);
        // An empty duration counts as zero. The value is whole seconds shown as whole minutes, so
        // "150" displays 2.
        final String finalDuration = TextUtils.isEmpty(duration) ? "0" : duration;
        final long dura = Long.parseLong(finalDuration);
        binding.tvRemainMinutes.setText(String.valueOf(dura / 60));
        binding.tvRemainDistance.setText(TextUtils.isEmpty(distance) ? "0" : distance);
        // The cancel button leads to the same confirmation dialog as the back key, after first
        // silencing the alert.
        binding.linCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                onBackPressed();
            }
        });
        binding.llNewRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRejectRequest();
            }
        });
        initMap();
    }

    /**
     * Progress counts elapsed seconds against the timeout. For example, with a 30 second timeout
     * and a start time stored 12 s ago, diff is 30000 - 12000 = 18000 ms and the bar shows 30 - 18
     * = 12.
     */
    private void startCountdown() {


        final int timeout = Integer.parseInt(requestTimeOut);

        // TimeUnit.SECONDS.toSeconds returns its argument unchanged, so the bar's maximum is the
        // timeout in seconds.
        binding.pbProgress.setMax((int) TimeUnit.SECONDS.toSeconds(timeout));

        long diff;
        // A stored start time of zero means no countdown is in progress. The exit paths (accept,
        // reject, cancel, server notices) write zero back, and loadIntentExtras does for another
        // ride, so the next request starts fresh.
        if (preferences.getNewRequestStartTime() == 0) {
            preferences.setNewRequestStartTime(Calendar.getInstance().getTimeInMillis());
            diff = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            // Math.abs counts a start time in the future as elapsed too. When more than the
            // timeout has passed, diff is zero or negative.
            diff = TimeUnit.SECONDS.toMillis(timeout) - Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
        }
        binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) - TimeUnit.MILLISECONDS.toSeconds(diff)));

        // CountDownTimer calls onFinish at once from start() when diff is not positive.
        countDownTimer = new CountDownTimer(diff, 1000) {
            @Override
            public void onFinish() {
                // The auto-reject flag lets the timeout be told apart from a reject the driver
                // chose.
                preferences.setAutoReject(true);
                cancelRequest();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Recomputes from the stored start time rather than millisUntilFinished, so the
                // bar follows the wall clock that a recreated screen would also use.
                final long diff = TimeUnit.SECONDS.toMillis(timeout) - Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
                binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) - TimeUnit.MILLISECONDS.toSeconds(diff)));
            }
        };
        countDownTimer.start();
    }

    /**
     * Shown for a rider cancellation from the bus; OK returns to MainActivity only when no trip id
     * is stored, otherwise it just finishes.
     */
    private void showRequestCancelledDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(preferences.getTripId())) {
                            MainActivity.start(OutStationNewRequestActivity.this);
                            preferences.setOutStationRequest(false);
                        }
                        OutStationNewRequestActivity.this.finish();
                    }
                })
                .create();
        // The bus event can arrive while the screen is closing, and the dialog is then skipped.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reached from llNewRequest. It posts a LabelEvent with trip_id and company_id on the bus and
     * leaves the loading indicator up; the outcome comes back through the subscribed handlers,
     * which hide it.
     */
    private void sendRejectRequest() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        countDownTimer.cancel();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", rideId);
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            LabelEvent labelEvent = new LabelEvent(jsonObject.toString());
            BusHolder.getBus().post(labelEvent);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelRequest() {
        // The timer is stopped first so that onFinish cannot call this a second time while the
        // rejection is pending.
        // Null when the countdown had no time left and start() ran onFinish before the assignment.
        if (countDownTimer != null) countDownTimer.cancel();
        // serverRunning is set after startCountdown, so a timeout that fires inside startCountdown
        // still sees false and rejects over REST. It is also false for this whole screen when
        // onCreate had to start PingService.
        if (!serverRunning) {
            rejectTrip(rideId);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", rideId);
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            // With the ping service running, the rejection goes out as a StatusEvent on the bus
            // instead of the REST call.
            StatusEvent labelEvent = new StatusEvent(jsonObject.toString());
            BusHolder.getBus().post(labelEvent);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location through Dexter. When a rationale is due, the request is
     * dropped in favour of the settings dialog. When every permission is granted, the location
     * settings check follows. Any other denial ends the chain here.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }
                })
                .check();
    }

    /**
     * Create the location request.
     */
    private LocationRequest createLocationRequest() {
        // Shared by checkLocationSettings and fetchLastLocation, so the settings check asks for
        // the same 10 s interval, 5 s fastest interval and high accuracy that the updates use.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // Only logs a missing permission; the SecurityException catch below handles the call
        // failing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            // getLastLocation can succeed with a null result when no fix is cached, and then only
            // the pickup marker is shown.
            Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location location = task.getResult();
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Adds a second marker and widens the camera to show both it and the
                        // pickup.
                        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)).position(latLng));
                        fitCameraBounds(latLng);

                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only a network error gets a toast; other failures just hide the progress
                    // indicator.
                    if (e instanceof ApiException && ((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                        Toast.makeText(OutStationNewRequestActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Records whether PingService was already running before it is started here, and that earlier
     * state decides the cancel route in cancelRequest.
     */
    public void ensurePingServiceRunning() {
        serverRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + serverRunning);
        if (serverRunning) {
            return;
        }
        startService(new Intent(this, PingService.class));
    }

    /**
     * Everything that needs the map runs inside onMapReady: styling, the pickup marker and the
     * start of the permission chain.
     */
    public void initMap() {
        if (googleMap == null) {
                    final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {

                    // setMapStyle returns false when the raw style cannot be parsed, and the map
                    // then keeps the default look.
                    boolean success = map.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    OutStationNewRequestActivity.this, R.raw.map_style));

                    if (!success) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    googleMap = map;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    // Parses the pickup coordinates without a catch, so they must be numeric by
                    // this point.
                    googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)).position(new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude))));
                    // The permission request is asynchronous, so on first launch the check below
                    // usually still fails and the my-location layer stays off until
                    // onActivityResult.
                    requestLocationPermission();
                    if (ActivityCompat.checkSelfPermission(OutStationNewRequestActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(OutStationNewRequestActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Needs either permission, fine or coarse, as the check above allows.
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Offers app settings, where a denied permission can be changed by hand; Cancel leaves
     * location off.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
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
     * Checks whether the device settings meet createLocationRequest. When they do, the driver's
     * position is fetched; when they can be fixed, a system dialog opens and its answer arrives in
     * onActivityResult.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                fetchLastLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failures other than RESOLUTION_REQUIRED end the location chain with nothing
                // shown.
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try { // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(OutStationNewRequestActivity.this, resolutionRequestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only after the driver agreed in the settings dialog. Rerunning the permission flow
        // leads back to checkLocationSettings and then fetchLastLocation.
        if (requestCode == resolutionRequestCode && resultCode == RESULT_OK) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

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
                }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelRequest();
            }
        }).create().show();
    }

    /**
     * Runs on the main thread because it shows a dialog; the BookingEvent's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        countDownTimer.cancel();
        preferences.setNewRequestStartTime(0L);
        preferences.setNewRequestScreen(false);
        showRequestCancelledDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the request wake the device, show over the lock screen and keep the display on
        // while the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
        loadIntentExtras(getIntent().getExtras());
        if (isFinishing()) return;
        setupViews();
        startCountdown();
        ensurePingServiceRunning();
        // The alert sound starts 500 ms after setup, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. The countdown is not
     * cancelled here; it is cancelled in onDestroy once processAcceptedRide finishes the screen.
     */
    @Subscribe
    public void onDriverRequestAccepted(SessionEvent event) {
        try {
            hideProgress();
            preferences.setNewRequestStartTime(0L);
            preferences.setNewRequestScreen(false);
            processAcceptedRide(new JSONObject(event.getSession()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same exit as the OK button of showRequestCancelledDialog, but without a dialog.
     */
    @Subscribe
    public void onDriverRequestCancelled(TripEvent event) {
        hideProgress();
        preferences.setNewRequestStartTime(0L);
        preferences.setNewRequestScreen(false);
        if (TextUtils.isEmpty(preferences.getTripId())) {
            MainActivity.start(this);
            preferences.setOutStationRequest(false);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The socket is connected only while the screen is in the foreground.
        SocketManager.disconnect();
        // A stopped MediaPlayer is not restarted by onResume, so the alert stays silent after the
        // screen returns.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as on show each time it returns to the foreground, and writes 19 as the
        // trip screen value.
        preferences.setNewRequestScreen(true);
        preferences.setOutStationRequest(true);
        preferences.setTripScreen(19);
        SocketManager.connect();
    }

    /**
     * Reads the integer "type" from the event's JSON: 5 rejects and 7 accepts over REST, and any
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(TypedPositionEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        final String data = event.toJson();
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                int type = obj.getInt("type");
                switch (type) {
                    case 5:
                        rejectTrip(rideId);
                        break;
                    case 7:
                        acceptTrip(rideId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ZoneEvent's getZone text is shown as the message of the cancelled dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!OutStationNewRequestActivity.this.isFinishing())
            showCancelledDialog(event.getZone());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
