/*
 * Shows one incoming rental ride request and drives it to an outcome. onCreate reads the request
 * from the intent extras and saves a JSON copy in preferences. It then fills the views and the map
 * and starts a countdown bar measured against a start time kept in preferences, so reopening the
 * screen resumes rather than restarts. Outcomes come two ways: REST calls to rental/accept and
 * rental/reject, or EventBus events handled by the @Subscribe methods. Each exit clears the shared
 * preference flags (start time, new-request screen, rental request) before finishing or moving on.
 * countDownTimer is created in startCountdown, and most exit paths cancel it without a null check,
 * so startCountdown must run before them.
 */
package com.telteren.bookingnormal.ui.activities.rental;

import com.telteren.bookingnormal.R;
import android.Manifest;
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

import com.google.android.gms.common.ConnectionResult;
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
import com.telteren.bookingnormal.databinding.NewRequestBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.BookingEvent;
import com.telteren.bookingnormal.events.Events.ImageEvent;
import com.telteren.bookingnormal.events.Events.PriceEvent;
import com.telteren.bookingnormal.events.Events.SessionEvent;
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

public class RentalNewRequestActivity extends BaseActivity {

    // OnActivityResult Request Code
    private final int resolutionRequestCode = 1000;
    /**
     * Trip id sent as trip_id in every accept, reject, cancel and timeout payload, and compared
     * with the kept request's ride_id to decide whether the countdown resumes.
     */
    private String rideId = "";
    /**
     * Kept as text from the extras; moveCameraToBounds and setupMap parse it with
     * Double.parseDouble, so it must hold a number for the pickup marker and camera to work.
     */
    private String pickupLatitude;
    private String pickupLongitude;
    private String pickupLocation = "";
    /**
     * Countdown length in seconds as text, defaulting to "30" when the extra is absent;
     * startCountdown parses it with Integer.parseInt.
     */
    private String requestTimeout = "";
    private String distance = "";
    /**
     * Divided by 60 in setupViews and shown as whole minutes; it defaults to "0" when absent.
     */
    private String duration = "";
    private String notes;
    private NewRequestBaseBinding binding;
    private FusedLocationProviderClient locationClient;
    private GoogleMap googleMap;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Whether PingService was already running before this screen started it; timeOutRequest uses
     * it to choose between a REST reject and a PriceEvent post.
     */
    private boolean serverRunning;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this screen.
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance in its task.
     */
    public static void start(Context context, Bundle data) {
        Intent starter = new Intent(context, RentalNewRequestActivity.class);
        starter.putExtras(data);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Copies each extra into a field, with defaults for missing keys. It then rebuilds the same
     * keys into a JSON object saved in preferences, so the request outlives this activity. A null
     * bundle sends the user to MainActivity and finishes, which onCreate detects through
     * isFinishing().
     */
    private void parseExtras(Bundle data) {
        if (data != null) {
            rideId = data.getString("ride_id", "");
            pickupLocation = data.getString("pickup_location", "");
            pickupLatitude = data.getString("pickup_latitude", "");
            pickupLongitude = data.getString("pickup_longitude", "");
            distance = data.getString("distance", "");
            String trip_cost = data.getString("est_fare", "");
            requestTimeout = data.getString("request_time_out", "30");
            String radius = data.getString("arriving_radius", "200");
            duration = data.getString("duration", "0");
            notes = data.getString("notes", "");
            String vehicleType = data.getString("vehicle_type", "");

            // The service-type label stays in its layout state unless a vehicle type was given.
            if (!TextUtils.isEmpty(vehicleType)) {
                binding.tvServiceType.setText(vehicleType);
                binding.tvServiceType.setVisibility(View.VISIBLE);
            }
            JSONObject ride = new JSONObject();
            try {
                ride.put("ride_id", rideId);
                ride.put("pickup_location", pickupLocation);
                ride.put("pickup_latitude", pickupLatitude);
                ride.put("pickup_longitude", pickupLongitude);
                ride.put("distance", distance);
                ride.put("est_fare", trip_cost);
                ride.put("request_time_out", requestTimeout);
                ride.put("arriving_radius", radius);
                ride.put("duration", duration);
                ride.put("notes", notes);
                ride.put("vehicle_type", vehicleType);
                // A start time kept for another ride is stale, so this ride's countdown starts in full.
                String kept = preferences.getNewRequestData();
                // If the kept text is not valid JSON, the parse throws and the catch below skips
                // saving this ride's data.
                if (kept.isEmpty() || !rideId.equals(new JSONObject(kept).optString("ride_id"))) preferences.setNewRequestStartTime(0);
                preferences.setNewRequestData(ride.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            startActivity(new Intent(RentalNewRequestActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Frames the pickup point, plus the driver's position when known, in a bounds box the size of
     * the screen. Padding is 20% of the screen width; for example, 1080 px wide gives 216 px. A
     * non-numeric pickup coordinate throws inside the try, and the camera stays where it was.
     */
    private void moveCameraToBounds(LatLng currentPosition) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            LatLng start = new LatLng(
                    Double.parseDouble(pickupLatitude),
                    Double.parseDouble(pickupLongitude));


            builder.include(start);

            if (currentPosition != null) {
                builder.include(currentPosition);
            }

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.20));

            googleMap.moveCamera(cu);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the trip id and company id to rental/reject. On success the timer and request flags
     * are cleared and the user returns to MainActivity. An error whose text matches the backend's
     * ride-cancelled message, ignoring case, opens the cancelled dialog; any other error shows as
     * a snackbar and leaves the screen open.
     */
    private void rejectRide(String trip_id) {

        ApiRequest requestJson = new ApiRequest(this, "rental/reject");

        requestJson.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing())
                        showCancelledDialog(message);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), message);
                }
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // Assumes startCountdown already created the timer.
                countDownTimer.cancel();
                preferences.setNewRequestStartTime(0);
                preferences.setNewRequestScreen(false);
                finish();
                MainActivity.start(RentalNewRequestActivity.this);
                preferences.setRentalRequest(false);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", trip_id);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        requestJson.sendWithoutFiles(params);
    }

    /**
     * Same request shape as rejectRide, sent to rental/accept, with the same error handling. On
     * success the response is handed to handleAcceptedRide, which leaves for the pickup screen.
     */
    private void acceptRide(String trip_id) {

        ApiRequest requestJson = new ApiRequest(this, "rental/accept");

        requestJson.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing())
                        showCancelledDialog(message);
                } else {
                    helper.showLongSnackbar(binding.getRoot(), message);
                }
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                try {
                    countDownTimer.cancel();
                    // Flags are cleared before parsing the response. If the Ride object is missing
                    // or malformed, the JSONException is only logged and this screen stays open
                    // with its timer already cancelled.
                    preferences.setNewRequestStartTime(0);
                    preferences.setNewRequestScreen(false);
                    // ride accepted
                    preferences.setTripScreen(17);
                    handleAcceptedRide(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", trip_id);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        requestJson.sendWithoutFiles(params);
    }

    /**
     * Shared by the REST accept response and the SessionEvent handler; both must carry a "Ride"
     * JSON object that Gson maps onto RideSummary. The trip id is always stored. Destination
     * coordinates are stored only when the destination has a location, so trips without one leave
     * the earlier values in preferences.
     */
    private void handleAcceptedRide(final JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().create();
        RideSummary rideSummary = gson.fromJson(response.getJSONObject("Ride").toString(), RideSummary.class);
        preferences.setTripId(rideSummary.getId());
        if (rideSummary.getLocation().getDestination().getLocation() != null) {
            preferences.setSaveCurrentTripDestinationLat(rideSummary.getLocation().getDestination().getLatitude());
            preferences.setCurrentTripDestinationLong(rideSummary.getLocation().getDestination().getLongitude());
        }
        RentalTripPickupActivity.start(RentalNewRequestActivity.this);
        finish();
    }


    /**
     * Loops the request sound until something stops it: the cancel button, cancelTrip or onPause.
     * MediaPlayer.create returns null when it cannot build a player, and the catch absorbs the
     * resulting exception, so the request goes on silently.
     */
    private void playRequestSound() {
        try {
            mediaPlayer = MediaPlayer.create(RentalNewRequestActivity.this, R.raw.new_request_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so OK is the only way out. OK clears the request flags, opens
     * MainActivity and finishes. Callers check isFinishing() before calling it.
     */
    private void showCancelledDialog(String message) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(RentalNewRequestActivity.this).setCancelable(false).setTitle(R.string.ride_cancelled).setMessage(message).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                preferences.setNewRequestStartTime(0);
                preferences.setNewRequestScreen(false);
                MainActivity.start(RentalNewRequestActivity.this);
                preferences.setRentalRequest(false);
                finish();
            }
        }).create();
        dialog.show();
    }

    /**
     * Must run after parseExtras, since it reads notes, pickupLocation, duration and distance. It
     * also creates locationClient, which fetchCurrentLocation later uses.
     */
    private void setupViews() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        binding.tvTripType.setText(R.string.rental_new_request);
        if (!TextUtils.isEmpty(notes)) {
            binding.tvNotes.setText(notes);
            binding.llNotes.setVisibility(View.VISIBLE);
        }
        binding.tvPickupAddress.setText(pickupLocation);
        // For example, a duration of "900" shows as 15; the division truncates, so "59" shows as
        // 0. Text that is not a whole number throws here.
        binding.tvRemainMinutes.setText(String.valueOf(Long.parseLong(TextUtils.isEmpty(duration) ? "0" : duration) / 60L));
        binding.tvRemainDistance.setText(TextUtils.isEmpty(distance) ? "0" : distance);

        binding.linCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Stops the sound first, then routes through the same confirmation dialog as the
                // back button.
                onBackPressed();
            }
        });

        binding.llNewRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTrip();
            }
        });

        setupMap();
    }

    /**
     * The bar's maximum is the timeout in seconds, since SECONDS.toSeconds returns its input
     * unchanged. The bar shows elapsed seconds. For example, with a 30 s timeout and a start time
     * saved 12 s ago, 18000 ms remain and the progress is 30 - 18 = 12.
     */
    private void startCountdown() {
        final int timeout = Integer.parseInt(requestTimeout);
        binding.pbProgress.setMax((int) TimeUnit.SECONDS.toSeconds((timeout)));

        long calculated_time;

        // Zero marks "no request in progress". The exit paths (reject, accept, cancel, timeout)
        // reset it to zero, and parseExtras does for another ride, so a new request starts a full
        // countdown.
        if (preferences.getNewRequestStartTime() == 0) {
            preferences.setNewRequestStartTime(Calendar.getInstance().getTimeInMillis());
            calculated_time = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            // If more time than the timeout has passed, this goes negative and the timer finishes
            // at once, calling onFinish.
            calculated_time = TimeUnit.SECONDS.toMillis(timeout)  // total time
                    - (Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis())); // time already elapsed since the request arrived
        }

        binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) - TimeUnit.MILLISECONDS.toSeconds(calculated_time)));

        countDownTimer = new CountDownTimer(calculated_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is recomputed from the saved start time on each tick rather than from
                // millisUntilFinished, so the bar follows wall-clock time since the request first
                // arrived.
                long time = TimeUnit.SECONDS.toMillis(timeout) - (Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis()));
                binding.pbProgress.setProgress((int) (TimeUnit.SECONDS.toSeconds(timeout) - TimeUnit.MILLISECONDS.toSeconds(time)));
            }

            @Override
            public void onFinish() {
                // Only the timer's expiry sets the auto-reject flag; the back-button path calls
                // timeOutRequest without it.
                preferences.setAutoReject(true);
                timeOutRequest();
            }
        }.start();
    }

    /**
     * When no trip id is stored, returns to MainActivity and clears the rental flag; otherwise it
     * only finishes. The dialog is skipped if the activity is already finishing.
     */
    private void showRequestCancelledDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(RentalNewRequestActivity.this).setCancelable(false).setTitle(R.string.request_cancelled).setMessage(R.string.user_cancel_request_text).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (TextUtils.isEmpty(preferences.getTripId())) {
                    MainActivity.start(RentalNewRequestActivity.this);
                    preferences.setRentalRequest(false);
                }
                finish();
            }
        }).create();
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Stops the sound and timer, then posts an ImageEvent carrying trip_id and company_id as JSON
     * on the bus. The loading indicator stays until a later callback or event handler calls
     * hideProgress.
     */
    private void cancelTrip() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        countDownTimer.cancel();
        try {
            JSONObject request = new JSONObject();
            request.put("trip_id", rideId);
            request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            ImageEvent typedEvent = new ImageEvent(request.toString());
            BusHolder.getBus().post(typedEvent);
            showLoading();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void timeOutRequest() {
        // Null when the countdown had no time left and start() ran onFinish before the assignment.
        if (countDownTimer != null) countDownTimer.cancel();
        // When this screen itself started PingService, or it was not running, the REST reject is
        // used instead of the bus event.
        if (!serverRunning) {
            rejectRide(rideId);
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("trip_id", rideId);
            request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            PriceEvent typedEvent = new PriceEvent(request.toString());
            BusHolder.getBus().post(typedEvent);
            showLoading();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location through Dexter. When a rationale is due, the pending
     * request is cancelled and a dialog offers the app settings. The flow goes on to
     * checkLocationSettings only when both permissions are granted; any other outcome ends here.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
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
                }).check();
    }

    /**
     * One definition shared by the settings check and the update request, so both ask for the same
     * accuracy and rate: every 10 s, at most every 5 s, high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Reached only after permissions are granted and location settings pass. A missing permission
     * here is only logged, and the SecurityException catch below handles a request that is then
     * refused.
     */
    private void fetchCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);

            // getLastLocation may succeed with a null result when no location is cached; then only
            // the progress is hidden and the camera stays framed on the pickup.
            final Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location location = task.getResult();
                        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)).position(currentLatLng));
                        moveCameraToBounds(currentLatLng);
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only a network error gets a toast; any other failure just hides the
                    // progress.
                    if (e instanceof ApiException && ((ApiException) e).getStatusCode() == ConnectionResult.NETWORK_ERROR) {
                        Toast.makeText(RentalNewRequestActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * serverRunning records the state from before this call. When the service was not running it
     * is started here, yet the flag stays false, which sends a later timeout through rejectRide.
     */
    public void startPingService() {
        serverRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + serverRunning);

        if (serverRunning) return;

        startService(new Intent(this, PingService.class));
    }

    /**
     * Runs once, while no map is held. On a later call before the callback, googleMap is still
     * null, so another async request could be made.
     */
    public void setupMap() {
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {

                    // A false result only logs; the map keeps its default style.
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(RentalNewRequestActivity.this, R.raw.map_style));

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
                    // Parses the pickup coordinates again; non-numeric text throws here, inside
                    // the map callback.
                    googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)).position(new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude))));

                    // The permission flow is asynchronous, so the check below sees only
                    // permissions granted before this point.
                    requestLocationPermissions();

                    // Returns only when both location permissions are missing; either one is
                    // enough to turn on the my-location layer.
                    if (ActivityCompat.checkSelfPermission(RentalNewRequestActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RentalNewRequestActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * The settings button goes to the app's settings page through openAppSettings; cancel just
     * closes the dialog.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RentalNewRequestActivity.this.openAppSettings();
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
     * If the device settings already meet createLocationRequest, the current location is fetched.
     * If they need changing, a system dialog is shown, and its answer arrives in onActivityResult
     * under resolutionRequestCode. Other failure codes, and a failure to send the resolution
     * intent, end the flow.
     */
    public void checkLocationSettings() {
        LocationRequest locationRequest = createLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                fetchCurrentLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Casts every failure to ApiException.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(RentalNewRequestActivity.this, resolutionRequestCode);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                }
            }
        });
    }

    /**
     * After the user accepts the settings change, and fine location is granted, the permission
     * flow is rerun so it reaches checkLocationSettings and fetchCurrentLocation. The my-location
     * layer is also turned on; googleMap is set, because this flow starts from onMapReady.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == resolutionRequestCode && resultCode == RESULT_OK) {
            int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermissions();
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Back does not close the screen directly. Confirming the dialog takes the same path as the
     * countdown running out, through timeOutRequest.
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
            }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    timeOutRequest();
                }
            }).create().show();
    }

    /**
     * Delivered on the main thread because it changes views and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");

        countDownTimer.cancel();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);

        showRequestCancelledDialog();
    }

    /**
     * Window flags let the request show over the lock screen, turn the screen on and keep it on
     * while the countdown runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);

        parseExtras(getIntent().getExtras());
        // parseExtras finishes the activity when there are no extras; stopping here keeps
        // setupViews and startCountdown from reading unset fields.
        if (isFinishing()) return;
        setupViews();
        startCountdown();
        startPingService();

        // The sound starts half a second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here instead of in onStop keeps bus events arriving while the screen is in
        // the background.
        if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        // Release frees the player; clearing the field keeps the null checks in the other handlers
        // correct after destruction.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. The session text is
     * parsed like the accept response, as JSON with a "Ride" member, and then leaves for the
     * pickup screen.
     */
    @Subscribe
    public void onDriverRequestAccepted(SessionEvent event) {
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
     * Clears the request flags. It returns to MainActivity and clears the rental flag only when no
     * trip id is stored; otherwise it just finishes. Runs on the posting thread.
     */
    @Subscribe
    public void onDriverRequestCancelled(TripEvent event) {
        hideProgress();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        if (TextUtils.isEmpty(preferences.getTripId())) {
            MainActivity.start(RentalNewRequestActivity.this);
            preferences.setRentalRequest(false);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The socket is tied to visibility: disconnected here and reconnected in onResume.
        SocketManager.disconnect();

        // A stopped player is not restarted by onResume, so the sound stays off after the screen
        // is paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the request screen as shown each time it becomes visible; the exit paths set these
        // flags back to false.
        preferences.setNewRequestScreen(true);
        preferences.setRentalRequest(true);
        // new request shown
        preferences.setTripScreen(15);
        SocketManager.connect();
    }

    /**
     * Reads an integer "type" from the event JSON. Type 5 triggers rejectRide and type 7
     * acceptRide, both for this ride; other types are ignored, and a missing or non-integer type
     * is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(TypedPositionEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        String dataString = event.toJson();
        if (dataString != null) {
            try {
                JSONObject dataObj = new JSONObject(dataString);
                int type = dataObj.getInt("type");
                switch (type) {
                    case 5:
                        rejectRide(rideId);
                        break;
                    case 7:
                        acceptRide(rideId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event's zone text is shown as the message of the ride-cancelled dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing())
            showCancelledDialog(event.getZone());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so the check
        // makes repeated onStart calls harmless.
        if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
    }

    /**
     * Nothing is torn down here; bus registration and the timer last until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Ignores the animations passed in and always uses the slide-in-top and slide-out-bottom pair,
     * for every transition this activity starts.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
