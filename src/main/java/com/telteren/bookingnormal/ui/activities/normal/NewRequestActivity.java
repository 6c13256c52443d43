/*
 * Shows an incoming ride request to the driver: the pickup and drop-off addresses, a map with the
 * pickup point and the device location, a countdown bar, and a looping alert sound. The launch
 * extras fill the fields and are also saved as JSON in preferences. The countdown measures against
 * a start time kept in preferences, so a recreated screen continues the same countdown instead of
 * starting over. The request ends in one of three ways: the REST accept or reject calls, events
 * posted to the shared bus, or the driver's dialogs. Every ending clears the preference flags for
 * the start time and the new-request screen, then finishes, so the next request starts fresh.
 */
package com.telteren.bookingnormal.ui.activities.normal;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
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
import com.telteren.bookingnormal.events.Events;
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

public class NewRequestActivity extends BaseActivity {

    /**
     * Request code for the location-settings resolution dialog; onActivityResult only acts on
     * results that carry this same value.
     */
    private final int requestCode = 1000;
    private NewRequestBaseBinding binding;
    private GoogleMap map;
    private FusedLocationProviderClient locationClient;
    /**
     * Pickup coordinates are kept as strings and parsed only when they are drawn on the map, so an
     * empty value fails there and not here.
     */
    private String rideId = "", pickupLatitude, pickupLongitude;
    private String pickupLocation = "", dropoffLocation = "", notes;
    /**
     * requestTimeout is in seconds, duration appears to be in seconds (setupViews divides it by
     * 60), and distance is shown as given.
     */
    private String requestTimeout = "", distance = "", duration = "";
    /**
     * Created only in playRequestSound and released in onDestroy; it stays null if the sound never
     * started.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Assigned in startCountdown, which onCreate runs before any network call or dialog that
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records whether PingService was already running when ensurePingService ran; handleTimeout
     * uses it to choose between the REST reject and a bus event.
     */
    private boolean serverRunning;
    /**
     * True only between onResume and onPause; playRequestSound checks it so the sound never starts
     * while the screen is not in front.
     */
    private boolean resumed;
    /**
     * Set when the sound was asked for while paused; onResume plays it once and clears the flag.
     */
    private boolean soundPending;

    /**
     * NEW_TASK lets a non-activity context, such as a service, start this screen; CLEAR_TOP
     * removes any activities above an existing instance in the task. The caller's bundle must
     * carry the keys that parseExtras reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, NewRequestActivity.class);
        starter.putExtras(bundle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Reads the request from the launch extras and stores a JSON copy through saveRideRequest.
     * With no extras, the activity opens MainActivity and finishes. onCreate then returns without
     * setting up the screen.
     */
    private void parseExtras(Bundle bundle) {
        if (bundle != null) {
            rideId = bundle.getString("ride_id", "");
            pickupLocation = bundle.getString("pickup_location", "");
            dropoffLocation = bundle.getString("dropoff_location", "");
            pickupLatitude = bundle.getString("pickup_latitude", "");
            pickupLongitude = bundle.getString("pickup_longitude", "");
            distance = bundle.getString("distance", "");
            String estFare = bundle.getString("est_fare", "");
            // Defaults are used when a key is absent: 30 seconds for the timeout, 200 for the
            // arriving radius and 0 for the duration.
            requestTimeout = bundle.getString("request_time_out", "30");
            String arrivingRadius = bundle.getString("arriving_radius", "200");
            duration = bundle.getString("duration", "0");
            notes = bundle.getString("notes", "");
            String vehicleType = bundle.getString("vehicle_type", "");
            // The service-type label stays hidden unless the request names a vehicle type. This is
            // why the binding must exist before this method runs.
            if (!TextUtils.isEmpty(vehicleType)) {
                binding.tvServiceType.setText(vehicleType);
                binding.tvServiceType.setVisibility(View.VISIBLE);
            }
            // The saved JSON uses the same keys as the extras, so the stored request can be read
            // back in the same shape.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ride_id", rideId);
                jsonObject.put("pickup_location", pickupLocation);
                jsonObject.put("pickup_latitude", pickupLatitude);
                jsonObject.put("pickup_longitude", pickupLongitude);
                jsonObject.put("distance", distance);
                jsonObject.put("est_fare", estFare);
                jsonObject.put("request_time_out", requestTimeout);
                jsonObject.put("arriving_radius", arrivingRadius);
                jsonObject.put("duration", duration);
                jsonObject.put("notes", notes);
                jsonObject.put("vehicle_type", vehicleType);
                jsonObject.put("dropoff_location", dropoffLocation);
                // A start time kept for another ride is stale, so this ride's countdown starts in full.
                String kept = preferences.getNewRequestData();
                if (kept.isEmpty() || !rideId.equals(new JSONObject(kept).optString("ride_id"))) preferences.setNewRequestStartTime(0);
                preferences.setNewRequestData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Builds bounds that always contain the pickup point and, when given, a second point, then
     * fits the camera to the full screen. Any failure is printed and the camera stays where it is;
     * this includes pickup coordinates that are empty or not numeric.
     */
    private void fitCameraToBounds(LatLng destination) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(Double.parseDouble(pickupLatitude),
                    Double.parseDouble(pickupLongitude)));
            if (destination != null)
                builder.include(destination);
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // For example, a screen 1080 px wide gives (int)(1080 * 0.20) = 216 px of padding on
            // each side.
            int padding = (int) (dm.widthPixels * 0.20); // offset from edges of the map 20% of screen
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
            map.moveCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trip id to the reject endpoint. On success it stops the countdown, clears the
     * start time and the screen flag, closes this screen and opens MainActivity. An error equal
     * (ignoring case) to the backend's ride-cancelled text is shown as the cancelled dialog, but
     * only when the screen is not already finishing; any other error is shown as a snackbar.
     */
    private void rejectTrip(String rideId) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/reject");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                countDownTimer.cancel();
                preferences.setNewRequestStartTime(0);
                preferences.setNewRequestScreen(false);
                finish();
                MainActivity.start(NewRequestActivity.this);
            }

            @Override
            public void onError(int statusCode, String error) {
                hideProgress();
                if (error.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!NewRequestActivity.this.isFinishing())
                        showCancelledDialog(error);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), error);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        apiRequest.sendWithoutFiles(params);
    }

    /**
     * Reads the "Ride" object of the server JSON into a RideSummary with Gson and stores its id as
     * the current trip id. The destination coordinates are stored only when the destination has a
     * location. Then it moves to TripPickupActivity and finishes. It throws JSONException if there
     * is no "Ride" object.
     */
    private void handleAcceptedRide(JSONObject tripObject) throws JSONException {
        GsonBuilder gson = new GsonBuilder();
        RideSummary rideSummary = gson.create().fromJson(tripObject.getJSONObject
                ("Ride").toString(), RideSummary.class);
        preferences.setTripId(rideSummary.getId());
        if (rideSummary.getLocation().getDestination().getLocation() != null) {
            preferences.setSaveCurrentTripDestinationLat(rideSummary.getLocation().getDestination().getLatitude());
            preferences.setCurrentTripDestinationLong(rideSummary.getLocation().getDestination().getLongitude());
        }
        TripPickupActivity.start(this);
        finish();
    }

    /**
     * Mirrors rejectTrip against the accept endpoint. On success it also sets trip screen 4 before
     * handleAcceptedRide moves on to the pickup screen. A malformed response is only printed,
     * which leaves the screen open with the countdown already cancelled.
     */
    private void acceptTrip(String rideId) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/accept");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    countDownTimer.cancel();
                    preferences.setNewRequestStartTime(0);
                    preferences.setNewRequestScreen(false);
                    // Trip screen 4 is set here, while onResume sets 1 for this screen.
                    preferences.setTripScreen(4);
                    handleAcceptedRide(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                hideProgress();
                if (error.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!NewRequestActivity.this.isFinishing())
                        showCancelledDialog(error);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), error);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        apiRequest.sendWithoutFiles(params);
    }

    /**
     * The sound loops until it is stopped in onPause, by the cancel button, or by cancelByUser.
     * Exceptions from loading or starting the sound are caught and only printed. While the screen
     * is paused, the sound waits for onResume.
     */
    private void playRequestSound() {
        if (!resumed) {
            soundPending = true;
            return;
        }
        try {
            // MediaPlayer.create loads the raw resource; a failure here, or in start, falls into
            // the catch below and leaves the screen silent.
            mediaPlayer = MediaPlayer.create(this, R.raw.new_request_sound);
            mediaPlayer.setLooping(true);//just looping the media
            mediaPlayer.start();// start the sound
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cannot be dismissed without pressing OK. OK clears both request preferences, returns to
     * MainActivity and finishes, so the driver always leaves this screen through it.
     */
    private void showCancelledDialog(String alertMessage) {
        AlertDialog alert = new AlertDialog.Builder(this).
                setCancelable(false).
                setTitle(R.string.ride_cancelled).
                setMessage(alertMessage).
                setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        preferences.setNewRequestStartTime(0);
                        preferences.setNewRequestScreen(false);
                        MainActivity.start(NewRequestActivity.this);
                        finish();
                    }
                }).create();
        alert.show();
    }

    /**
     * Fills the text views from the parsed extras and wires the two buttons. The notes and
     * drop-off rows are shown only when they have text. initMap is called last, so the map
     * callback can rely on the pickup fields already being set.
     */
    private void setupViews() {
        locationClient = LocationServices.getFusedLocationProviderClient((this));
        binding.tvTripType.setText(R.string.new_request);
        if (!TextUtils.isEmpty(notes)) {
            binding.tvNotes.setText(notes);
            binding.llNotes.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(dropoffLocation)) {
            binding.llDropOffLocation.setVisibility(View.VISIBLE);
            binding.tvDropOffLocation.setText(dropoffLocation);
        }
        binding.tvPickupAddress.setText(pickupLocation);
        // The duration is divided by 60 with integer division, so "450" shows 7. An empty duration
        // shows 0.
        long remainingMinutes = Long.parseLong(TextUtils.isEmpty(duration) ? "0" : duration) / 60;
        binding.tvRemainMinutes.setText(String.valueOf(remainingMinutes));
        binding.tvRemainDistance.setText(TextUtils.isEmpty(distance) ? "0" : distance);
        // The cancel button silences the sound first, then asks for confirmation through the same
        // dialog as the back key.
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
                cancelByUser();
            }
        });

        initMap();
    }

    /**
     * Runs the countdown against the start time saved in preferences, not against time counted in
     * memory. A new request (start time 0) saves the current time and runs the full timeout. A
     * resumed one runs only what is left. When the timer finishes, it marks the request as
     * auto-rejected and goes through handleTimeout.
     */
    private void startCountdown() {
        final int timeout = Integer.parseInt(requestTimeout);
        // TimeUnit.SECONDS.toSeconds returns its argument unchanged, so the bar's maximum is the
        // timeout in seconds, for example 30.
        binding.pbProgress.setMax((int) TimeUnit.SECONDS.toSeconds(timeout));
        long time;
        if (preferences.getNewRequestStartTime() == 0) {
            preferences.setNewRequestStartTime(Calendar.getInstance().getTimeInMillis());
            time = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            // Remaining time is the timeout minus the time elapsed since the saved start. With a
            // 30 s timeout and a start 12 000 ms ago, this gives 18 000 ms. Once more than 30 s
            // have passed, the value is negative.
            time = TimeUnit.SECONDS.toMillis(timeout) - Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
        }
        // Progress counts elapsed seconds, so 18 000 ms left gives 30 - 18 = 12.
        binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) -
                TimeUnit.MILLISECONDS.toSeconds(time)));
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long l) {
                // The tick value is replaced by one recomputed from the saved start time, so the
                // bar follows the clock even if ticks arrive late.
                l = TimeUnit.SECONDS.toMillis(timeout) -
                        Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
                binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) -
                        TimeUnit.MILLISECONDS.toSeconds(l)));
            }

            public void onFinish() {
                preferences.setAutoReject(true);
                handleTimeout();
            }
        };

        countDownTimer.start();
    }

    /**
     * Shown for a request that was cancelled while waiting. OK returns to MainActivity only when
     * no trip id is stored; otherwise it just finishes.
     */
    private void showRequestCancelledDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).
                setCancelable(false).
                setTitle(R.string.request_cancelled).
                setMessage(R.string.user_cancel_request_text).
                setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(preferences.getTripId()))
                            MainActivity.start(NewRequestActivity.this);
                        finish();
                    }
                }).create();
        if (!isFinishing())
            alert.show();
    }

    /**
     * Stops the sound and the countdown. It then posts a NotificationEvent with the trip id and
     * the company id, which falls back to AppUtils.defaultCompanyId. This screen does not finish
     * here; it waits for a bus event or a dialog to end it.
     */
    private void cancelByUser() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();

        countDownTimer.cancel();
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("trip_id", rideId);
            eventObject.put("company_id", preferences.getString
                    ("company_id", AppUtils.defaultCompanyId));
            Events.NotificationEvent notificationEvent = new Events.NotificationEvent(eventObject.toString());
            BusHolder.getBus().post(notificationEvent);
            hideProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the countdown ending and by the OK button of the back-key dialog.
     */
    private void handleTimeout() {
        // Null when the countdown had no time left and start() ran onFinish before the assignment.
        if (countDownTimer != null) countDownTimer.cancel();
        // Without a running PingService the reject goes through REST. Otherwise it is posted on
        // the bus as a PaymentEvent with the same trip and company ids.
        if (!serverRunning)
            rejectTrip(rideId);
        else {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("trip_id", rideId);
                eventObject.put("company_id", preferences.getString
                        ("company_id", AppUtils.defaultCompanyId));
                Events.PaymentEvent event = new Events.PaymentEvent(eventObject.toString());
                BusHolder.getBus().post(event);
                hideProgress();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for fine and coarse location with Dexter. Only when both are granted does it go on to
     * check the device location settings. When a rationale is due, the request is cancelled and a
     * dialog offers the app settings instead. A plain denial does nothing more.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests,
                                                                   PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }
                })
                .check();
    }

    /**
     * Both location paths build the same request: updates every 10 s, at most every 5 s, at high
     * accuracy. Because of this, the settings check matches what is later requested.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    private void requestLocationUpdates() {
        // A missing fine-location permission is only logged here; the SecurityException catch
        // below handles a refused call.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            locationClient.requestLocationUpdates(mLocationRequest, null);

            // Get last known recent location.
            Task<Location> locationResult = locationClient.getLastLocation();
            // Note that this can be NULL if last location isn't already known.
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        // Set the map's camera position to the current location of the device.
                        Location location = task.getResult();
                        if (location != null) {
                            LatLng myLoc = new LatLng(location.getLatitude(), location.getLongitude());
                            map.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource
                                            (R.drawable.ic_my_location))
                                    .position(myLoc));
                            fitCameraToBounds(myLoc);
                        }
                    }
                }
            });

            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;

                        int errorCode = apiException.getStatusCode();
                        // Only a network error gives the driver a message; other failures just
                        // hide the progress indicator.
                        if (errorCode == LocationSettingsStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(NewRequestActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Starts PingService when it is not running. serverRunning keeps the value seen before the
     * start, so after a fresh start handleTimeout still takes the REST path.
     */
    public void ensurePingService() {
        serverRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + serverRunning);
        if (serverRunning)
            return;
        startService(new Intent(this, PingService.class));
    }

    /**
     * Loads the map only once, asynchronously. When it is ready, the callback applies the raw
     * style, turns off the map controls and gestures, and adds the pickup marker. It then starts
     * the permission flow. The my-location layer is turned on when either location permission is
     * already granted.
     */
    public void initMap() {
        if (map == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // setMapStyle returns false when the style cannot be parsed; the map still
                    // works with the default look.
                    if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            NewRequestActivity.this, R.raw.map_style))) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    map = googleMap;
                    map.setTrafficEnabled(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(false);
                    map.getUiSettings().setTiltGesturesEnabled(false);
                    try {
                        map.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource
                                        (R.drawable.ic_pick_up))
                                .position(new LatLng(Double.parseDouble(pickupLatitude),
                                        Double.parseDouble(pickupLongitude))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    requestLocationPermission();
                    if (ActivityCompat.checkSelfPermission(NewRequestActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(NewRequestActivity.this
                            , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    map.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Uses the framework dialog, not the support one. "Go to settings" opens the app's system
     * settings page; cancel only dismisses the dialog.
     */
    public void showPermissionRationale() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                openAppSettings();
                            }
                        }).setNegativeButton(R.string.str_cancel, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Asks the settings client whether the device settings meet the shared location request. If
     * they do, location updates start. If the status is RESOLUTION_REQUIRED, the system dialog is
     * opened with requestCode, and its result comes back to onActivityResult. A failure to send
     * that intent is ignored.
     */
    public void checkLocationSettings() {
        LocationRequest mLocationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                requestLocationUpdates();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                ApiException apiException = (ApiException) e;

                int errorCode = apiException.getStatusCode();
                if (errorCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(NewRequestActivity.this,
                                requestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * After the driver accepts the settings dialog, the permission flow runs again, which leads
     * back to the settings check and then to location updates. The my-location layer is turned on
     * right away when fine location is granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation. Confirming goes through
     * handleTimeout, the same path as the countdown ending, but without setting the auto-reject
     * flag.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handleTimeout();
            }
        });
        builder.create().show();
    }

    /**
     * Handles a BookingEvent: stops the countdown, clears the request preferences and shows the
     * request-cancelled dialog on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        countDownTimer.cancel();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        showRequestCancelledDialog();
    }

    /**
     * The window flags let the request appear over the lock screen, turn the screen on and keep it
     * on. The binding must be set before parseExtras, which writes to it. If parseExtras finished
     * the screen, everything after the check is skipped. The sound is delayed 500 ms, and
     * playRequestSound holds it until onResume when the screen is not yet in front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
        parseExtras(getIntent().getExtras());
        if (isFinishing())
            return;
        setupViews();
        startCountdown();
        ensurePingService();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    /**
     * Unregisters from the bus, stops the countdown and releases the media player. It is the only
     * place the player is released.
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
     * Has no thread mode, so EventBus runs it on the thread that posted the event. The session
     * string must be JSON holding a "Ride" object; any failure is printed and the screen stays
     * open.
     */
    @Subscribe
    public void onDriverRequestAccepted(Events.SessionEvent event) {
        try {
            hideProgress();
            preferences.setNewRequestStartTime(0);
            preferences.setNewRequestScreen(false);
            handleAcceptedRide(new JSONObject(event.getSession()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a TripEvent: clears the request preferences and closes the screen. It returns to
     * MainActivity only when no trip id is stored.
     */
    @Subscribe
    public void onDriverRequestCancelled(Events.TripEvent event) {
        hideProgress();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        if (TextUtils.isEmpty(preferences.getTripId()))
            MainActivity.start(this);
        finish();
    }

    /**
     * Leaving the foreground disconnects the socket and stops the sound. resumed turns false
     * first, so a delayed sound start waits for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        SocketManager.disconnect();
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    /**
     * Marks this screen as the active one in preferences with trip screen 1. It plays any sound
     * that was held back and reconnects the socket that onPause closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        preferences.setNewRequestScreen(true);
        preferences.setTripScreen(1);
        resumed = true;
        if (soundPending) {
            soundPending = false;
            playRequestSound();
        }
        SocketManager.connect();
    }

    /**
     * The "type" field of the event JSON chooses the action: 5 rejects and 7 accepts the current
     * ride through REST. Any other type is ignored, as is JSON with no integer "type".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        String error = event.toJson();
        if (error != null) {
            try {
                JSONObject jsonObject = new JSONObject(error);
                int type = jsonObject.getInt("type");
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
     * The zone string is used as the message of the non-cancelable ride-cancelled dialog. It is
     * not shown once the screen is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!NewRequestActivity.this.isFinishing())
            showCancelledDialog(event.getZone());
    }

    /**
     * Registers with the bus on each start, guarded so a second onStart does not register twice.
     * It stays registered until onDestroy, so events also arrive while the screen is stopped.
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
     * The arguments are ignored: every transition for this activity uses the slide-in-top and
     * slide-out-bottom animations.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
