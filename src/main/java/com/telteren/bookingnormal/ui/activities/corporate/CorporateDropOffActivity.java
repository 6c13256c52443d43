/*
 * Runs the screen for a corporate ride that is heading to drop-off. The map loads asynchronously,
 * and its ready callback fetches the trip from the API and binds the passenger and destination
 * details. Binding then starts a chain of location permission, location settings check and
 * locating the driver, which ends with a server request for the remaining time and distance.
 * Location updates and socket messages arrive through the event bus: they redraw the route and
 * recentre the camera, or close or finish the trip. Ending a trip reads the recorded location rows
 * for the trip to build distance and path, sends them either through the ping service or straight
 * to the API, and then clears the stored trip and opens the payment screen.
 */
package com.telteren.bookingnormal.ui.activities.corporate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.PolyUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.CardSummaryBinding;
import com.telteren.bookingnormal.databinding.MapButtonsBinding;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.ApiService;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.helper.GeocodeTask;
import com.telteren.core.utils.ApiCallback;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.DirectionsTask;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import retrofit2.Retrofit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initViews as the click listener for every card and text view, so all taps arrive
 * at onClick, which picks the action from the view id.
 */
public class CorporateDropOffActivity extends BaseActivity implements View.OnClickListener {
    private CardSummaryBinding binding;
    /**
     * Set only by a successful corporate/detail response, together with trip and passenger. Until
     * then trip is null, and onClick treats that as a cue to reload the detail instead of acting
     * on the tap.
     */
    private RideDetails tripDetail;
    private RideDetails.Ride trip;
    private RideDetails.RideUser passenger;
    private GoogleMap map;
    private Runnable countdownRunnable;
    private Handler countdownHandler;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Holds the driver's latest position. The fused-location callbacks and LatLngEvent updates
     * from the bus both overwrite it; it is the origin for directions and one of the points used
     * when fitting the camera.
     */
    private LatLng currentLocation;
    /**
     * Parsed from the trip's string coordinates in bindTripDetails. The drop-off pair is filled
     * only for non-manual trips that have a destination; otherwise both stay at the double default
     * of 0.0.
     */
    private double pickupLatitude, pickupLongitude;
    private double dropoffLatitude, dropoffLongitude;
    /**
     * Becomes true after the first successful bounds fit. From then on, fitMapToBounds only
     * follows the driver and never refits to the trip.
     */
    private boolean isCameraMoved;
    private Dialog dialog;
    /**
     * routeLine is the polyline currently on the map, removed before a new one is drawn. points
     * holds its vertices, which onDriverLocationUpdate uses for the off-route test.
     */
    private Polyline routeLine;
    private ArrayList<LatLng> points;
    /**
     * LAUNCH_SETTINGS_CODE is the only request code that onActivityResult handles; it comes back
     * from the location-settings resolution dialog. OVERLAY_REQUEST_CODE tags the launch of the
     * system overlay permission screen.
     */
    private final int LAUNCH_SETTINGS_CODE = 1000;
    private final int OVERLAY_REQUEST_CODE = 1001;
    private Handler handler;
    /**
     * onPause starts the floating button only while allowDrawOverlay is true, then sets it back to
     * true. Paths that leave on purpose (chat, cancel, trip end) clear it first, so only that one
     * pause skips the overlay. didRequestDirection switches later location updates from the first
     * directions request to the off-route check.
     */
    private boolean allowDrawOverlay = true, didRequestDirection = false;
    /**
     * Posted by fitMapToBounds 4.3 s after each follow move and removed in onDestroy. It reads the
     * last known location and animates the camera there at zoom 15; a null fix is skipped.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnSuccessListener(CorporateDropOffActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null)
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                }
            });
        }
    };

    /**
     * Clears the task and makes this activity its only one, because NEW_TASK is combined with
     * CLEAR_TASK; this also makes the call valid from a non-activity context.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, CorporateDropOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The chat is opened before the layout is set when the launch came from a notification.
     * Creation then creates the handler and location client, asks for the map (whose ready
     * callback loads the trip), and makes sure the ping service runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) openChat();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        initViews();
        initMap();
        ensurePingService();
    }

    /**
     * Clears allowDrawOverlay before leaving, so the pause caused by opening the chat does not
     * start the floating button. The trip and passenger ids are read from the stored intent, which
     * onNewIntent keeps up to date.
     */
    private void openChat() {
        allowDrawOverlay = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * The floating button that onPause may have started is stopped when the screen returns. The
     * socket connects here and disconnects in onPause, so it is only connected while this screen
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class))
            stopService(new Intent(this, FloatingButtonService.class));
        SocketManager.connect();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies trip_id and passengerID into the stored intent, which is where openChat reads them.
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        // A notification that arrives while the screen already exists opens the chat just as
        // onCreate would, using the ids copied above.
        if (intent.getBooleanExtra("is_from_notification", false)) openChat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay service needs API 23 or higher, where canDrawOverlays can be queried, and an
        // already granted overlay permission. Resetting the flag afterwards makes each opt-out
        // apply to a single pause only.
        if (allowDrawOverlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this))
            startService(new Intent(this, FloatingButtonService.class));
        allowDrawOverlay = true;
        SocketManager.disconnect();
    }

    /**
     * countdownHandler exists only after a time/distance response has started the countdown, so it
     * is checked for null. handler is always created by initViews during onCreate. Both are
     * cleared before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (countdownHandler != null) countdownHandler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(locationRunnable);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
    }

    /**
     * Creates the handler and the fused location client. It must run before any map or location
     * callback, because those callbacks use both without checking for null.
     */
    private void initViews() {
        handler = new Handler();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.firstCard.setOnClickListener(this);
        binding.thirdCard.setOnClickListener(this);
        binding.firstText.setOnClickListener(this);
        binding.fourthText.setOnClickListener(this);
        binding.sixthText.setOnClickListener(this);
        binding.fifthText.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.fourthBody.setOnClickListener(this);
        // The toll card stays visible unless the stored flag has been set to false, because the
        // default is true.
        binding.thirdCard.setVisibility(preferences.getBoolean("is_toll_enabled", true) ? View.VISIBLE : View.GONE);
        // When the floating button feature is on, the service's static pickupMode is set to 10 and
        // overlay permission is asked for now. This lets a later onPause start the button.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 10;
            showOverlayPermissionDialog();
        }
    }

    /**
     * Posts the stored trip id to corporate/detail. On success the whole JSON body is parsed into
     * RideDetails with Gson, the ride and user are cached, and the screen is bound. Any exception
     * while parsing or binding is printed and swallowed, so trip stays null and the next tap
     * retries through onClick.
     */
    private void loadTripDetail(String trip_id) {
        final ApiRequest request = new ApiRequest(this, "corporate/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                try {
                    // initMap does nothing once map is set. If the map is still null, it asks for
                    // the map again, and the ready callback will call loadTripDetail a second
                    // time.
                    initMap();
                    Gson gson = new GsonBuilder().create();
                    tripDetail = (TextUtils.isEmpty(data.toString()) ? null : gson.fromJson(data.toString(), RideDetails.class));
                    assert tripDetail != null;
                    trip = tripDetail.getRide();
                    passenger = tripDetail.getUser();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }
        });
        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("trip_id", trip_id);
        request.sendWithoutFiles(request_map);
    }

    /**
     * Requests the map only while none is held. The ready callback applies the raw style, turns
     * off traffic, controls and gestures, and only then loads the trip, so bindTripDetails can
     * place the drop-off marker on a live map.
     */
    public void initMap() {
        if (map == null) {
            MapFragment mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    final boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(CorporateDropOffActivity.this, R.raw.map_style));
                    if (!success) DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    map = googleMap;
                    map.setTrafficEnabled(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(false);
                    map.getUiSettings().setTiltGesturesEnabled(false);
                    loadTripDetail(String.valueOf(preferences.getTripId()));
                    // The my-location layer is enabled only when fine or coarse location is
                    // already granted. Otherwise it stays off until onActivityResult turns it on
                    // after a settings resolution.
                    if (ActivityCompat.checkSelfPermission(CorporateDropOffActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CorporateDropOffActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        return;
                    map.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Uses Dexter to ask for fine and coarse location together. The flow moves on to the settings
     * check only when both are granted; any denial ends it here. When a rationale is due, the
     * pending request is cancelled and the settings dialog is shown instead.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showLocationPermissionRationale();
                    }

                })
                .check();
    }

    /**
     * Offers a jump to the app's settings page through openAppSettings. Cancel just dismisses the
     * dialog, which leaves location work stopped until the next attempt.
     */
    public void showLocationPermissionRationale() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.go_permission_settings)).setPositiveButton(getString(R.string.str_go_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        }).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks the device settings against the same high-accuracy request used for updates. If they
     * satisfy it, the driver is located. If they need a change the user can make, the system
     * dialog opens, and its result returns to onActivityResult under LAUNCH_SETTINGS_CODE.
     */
    public void checkLocationSettings() {
        LocationRequest mLocationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        final Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {

                locateDriver();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only the RESOLUTION_REQUIRED status gets a response; any other failure, or a
                // failure to launch the dialog, leaves the driver unlocated with nothing shown.
                if (((ApiException) e).getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(CorporateDropOffActivity.this, LAUNCH_SETTINGS_CODE);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    /**
     * Shrinks the view to zero height over as many milliseconds as the view is tall in dp. For
     * example, 300 px at density 2.0 gives 150 ms. At the same time the arrow icon turns from 180
     * back to 0 degrees over 200 ms, and fillAfter keeps the final angle.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view and the divider are hidden instead of being given a
                // zero height. Every other frame sets the height to initial × (1 − t); at t = 0.25
                // a 300 px body is 225 px.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    binding.dividerView.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
        RotateAnimation rotateAnimation = new RotateAnimation(180,
                0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotateAnimation);
    }

    /**
     * Starts PingService only when it is not already running. completeTrip relies on this service
     * being alive to send the trip end over the bus.
     */
    public void ensurePingService() {
        final boolean isPingServiceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isPingServiceRunning);
        if (!isPingServiceRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    /**
     * Opens the body by measuring its natural height and then growing from 1 px. The duration
     * follows the same rule as collapse: the height in dp, in milliseconds. The arrow turns from 0
     * to 180 degrees.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targeHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        binding.dividerView.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets the height to target × t, for example 100 px at t = 0.5 for a
                // 200 px target. The last frame switches to WRAP_CONTENT, so the body can still
                // resize later with its content instead of keeping a fixed pixel height.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targeHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (targeHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
        RotateAnimation rotateAnimation = new RotateAnimation(0,
                180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotateAnimation);
    }

    /**
     * Called once the location settings are satisfied. A missing fine permission is only logged;
     * the SecurityException catch below is what handles a call that the system refuses.
     */
    private void locateDriver() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            // Starts high-accuracy updates first, then reads the last known fix. This may be null
            // right after location was switched on, and in that case the method returns with
            // nothing else done.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // A manual trip centres the camera on the driver at zoom 16 and asks for
                        // no estimate. Any other trip fits the camera to driver and drop-off, and
                        // requests time and distance from the current position.
                        if (trip != null && trip.getIsManual().equalsIgnoreCase("Y")) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
                        } else {
                            fitMapToBounds();
                            openNewRequest(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                        }
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(CorporateDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException unlikely) {
            hideProgress();
            Log.e("Exception: %s", unlikely.getMessage());
        }
    }

    /**
     * Posts the driver position as the pickup point to user/timedistance. The reply's duration, in
     * seconds, and distance, in metres, both arrive as strings and are shown as whole minutes and
     * whole kilometres. The countdown then takes over the minutes text. Errors are ignored, so the
     * labels keep their previous text.
     */
    private void openNewRequest(String latitude, String longitude) {
        final ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                if (data != null) {
                    int duration = 0;
                    int distance;
                    try {
                        // Duration is parsed before distance. If duration fails, both stay 0. If
                        // only distance fails, the parsed duration is kept and distance is set to
                        // 0.
                        duration = Integer.parseInt(data.optString("duration"));
                        distance = Integer.parseInt(data.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        distance = 0;
                    }
                    // Integer division truncates: 1,250 s shows as 20 min, and 8,700 m shows as 8
                    // km.
                    binding.eighthText.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(duration / 60),
                            getString(R.string.space),
                            getString(R.string.min)));
                    binding.secondText.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(distance / 1000),
                            getString(R.string.space),
                            getString(R.string.km_only)));
                    startCountdown(duration, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("pickup_latitude", latitude);
        request_map.put("pickup_longitude", longitude);
        double toLongitude;
        // Prefer the drop-off point when the trip has one, otherwise fall back to the pickup point
        if (trip.getLocation().getDestination() != null && trip.getLocation().getDestination().getLocation() != null) {
            // This is the same destination test that bindTripDetails uses to fill the drop-off
            // fields, so those fields are set whenever this branch reads them.
            request_map.put("dropoff_latitude", String.valueOf(dropoffLatitude));
            toLongitude = dropoffLongitude;
        } else {
            request_map.put("dropoff_latitude", String.valueOf(pickupLatitude));
            toLongitude = pickupLongitude;
        }
        request_map.put("dropoff_longitude", String.valueOf(toLongitude));
        request.sendWithoutFiles(request_map);
    }

    /**
     * Runs immediately, then every 30 s. Each run recomputes the remaining time from the wall
     * clock rather than counting ticks, and never shows less than zero. For example, 600 s at a
     * start time t0 shows 510 s after 90 s.
     */
    private void startCountdown(long durationSeconds, long startTime) {
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long remaining = durationSeconds - (System.currentTimeMillis() - startTime) / 1000L;
                binding.eighthText.setText(MessageFormat.format("{0}{1}{2}", TimeUtils.toMinutesString(remaining <= 0L ? 0L : remaining),
                        getString(R.string.space),
                        getString(R.string.min)));
                countdownHandler.postDelayed(this, 30000L);
            }
        };
        countdownHandler.postDelayed(countdownRunnable, 0L);
    }

    /**
     * Builds a fresh Retrofit client on the directions base URL for each call. It only asks when a
     * trip, a driver position and a destination with non-empty address text are all present.
     * Malformed destination coordinates throw inside the try and are printed, and no request is
     * sent.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.telteren.core.config.ApiClient.directionsUrl)
                .build();

        if (trip != null && currentLocation != null && trip.getLocation().getDestination() != null && !TextUtils.isEmpty(trip.getLocation().getDestination().getLocation())) {
            String _lat = trip.getLocation().getDestination().getLatitude();
            String _lng = trip.getLocation().getDestination().getLongitude();
            // Set before sending, so later location updates run the off-route check instead of
            // requesting again on every update. This holds even if the request later fails.
            didRequestDirection = true;
            ApiService service = retrofit.create(ApiService.class);
            try {
                // A successful response is passed to drawRoute; error replies are ignored, and any
                // route already drawn stays on the map.
                service.get(buildDirectionsUrl(new LatLng(currentLocation.latitude, currentLocation.longitude), new LatLng(Double.parseDouble(_lat), Double.parseDouble(_lng)))).enqueue(new ApiCallback(CorporateDropOffActivity.this) {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    protected void onSuccess(int statusCode, JSONObject response) {
                        drawRoute(response);
                    }

                    @Override
                    protected void onErrorMessage(int errorCode, String message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a URL relative to the directions base URL, in the form
     * json?origin=lat,lng&destination=lat,lng&sensor=false&key=…. For example, origin 12.5,77.1
     * gives origin=12.5,77.1.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String addParams;
        String endPoint = "json";
        String sensor = "sensor=false";
        String param = "origin=" + origin.latitude + "," + origin.longitude + "&" + "destination=" +
                dest.latitude + "," + dest.longitude + "&" + sensor;
        // Uses the stored key from preferences, and falls back to the bundled resource when the
        // stored value is missing or empty.
        String key = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));
        if (TextUtils.isEmpty(key)) {
            key = getString(com.telteren.core.R.string.google_maps_key);
        }
        addParams = endPoint + "?" + param + "&key=" + key;
        return addParams;
    }

    /**
     * DirectionsTask parses the response away from the caller, then calls onRouteParsed with the
     * path points. The stored points are replaced first, so the off-route check always tests
     * against the latest route, even if drawing fails.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject response) {
        new DirectionsTask(response) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> results, String distanceText, String totalTimeString) {
                points = results;
                try {
                    // The old polyline is removed before the new one is added, so at most one
                    // route is on the map at a time.
                    if (routeLine != null) routeLine.remove();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(10)
                            .color(ContextCompat.getColor(CorporateDropOffActivity.this, R.color.colorTextPrimary))
                            .addAll(results);
                    routeLine = map.addPolyline(polylineOptions);
                    routeLine.setPoints(results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * The first call that succeeds frames the drop-off point (when the trip has one) and the
     * driver. Every later call only animates to the driver at zoom 15 and schedules
     * locationRunnable 4.3 s later to move the camera again.
     */
    private void fitMapToBounds() {
        if (isCameraMoved) {
            if (currentLocation != null)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15f));
            handler.postDelayed(locationRunnable, 4300);
            return;
        }
        try {
            // If neither point is added, LatLngBounds.Builder.build throws. That exception, like a
            // null trip, is caught here, and isCameraMoved stays false, so the next call tries the
            // fit again.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (trip.getLocation().getDestination().getLocation() != null)
                builder.include(new LatLng(dropoffLatitude, dropoffLongitude));
            if (currentLocation != null) builder.include(currentLocation);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.4); // offset from edges of the map, 40% of screen width
            // On a 1080 px wide screen, the 40% padding is 432 px on every side around the framed
            // points.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
            map.moveCamera(cu);
            isCameraMoved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts turn-by-turn driving navigation (mode=d) in the Google Maps app. Any failure,
     * including the app being absent, is printed and nothing is shown to the user.
     */
    private void openGoogleMapsNavigation(String lat, String lng) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Waze with navigation to the point. When no app handles the waze: link, the store
     * listing for Waze is opened instead.
     */
    private void openWaze(String lat, String lng) {
        try {
            String url = "waze://?ll=" + lat + ", " + lng + "&navigate=yes";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        }
    }

    /**
     * Dials the additional passenger's dial code and number when the trip has one, otherwise the
     * user's. ACTION_DIAL only opens the dialer with the number filled in, and resolveActivity
     * keeps the call from being made on a device without a dialer.
     */
    private void callPassenger() {
        if (tripDetail != null && passenger != null) {
            String phone_number = (tripDetail.getAdditionalPassengerInfo() == null ? passenger.getDialCode() + passenger.getPhoneNo() : (tripDetail.getAdditionalPassengerInfo().getDialCode() + tripDetail.getAdditionalPassengerInfo().getPhoneNumber()));
            Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phone_number));
            if (dialIntent.resolveActivity(getPackageManager()) != null)
                startActivity(dialIntent);
        }
    }

    /**
     * Must run only after the end request has been built, because distance and path are read from
     * the rows deleted here. A null selection deletes every recorded location row, not only this
     * trip's. The stored trip is cleared, the overlay is skipped for the closing pause, and the
     * payment screen opens for this trip.
     */
    private void onTripFinished() {
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        preferences.clearTripData();
        preferences.setTripStarted(false);
        allowDrawOverlay = false;
        CorporatePaymentInfoActivity.start(this, trip.getId());
        finish();
    }

    /**
     * Gets the last known fix, reverse-geocodes it, and ends the trip through manualtrip/end or
     * completeTrip depending on the manual flag. A missing address sends an empty drop-off text. A
     * null fix or a null trip ends nothing and shows nothing.
     */
    private void finishTripWithLocation() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // Progress is shown here and hidden in both geocode callbacks, so each
                        // outcome clears it exactly once before the end request shows its own
                        // loading.
                        GeocodeTask addressTask = new GeocodeTask(getApplicationContext(), currentLocation.latitude, currentLocation.longitude);
                        showProgress(getString(R.string.str_finding_location));
                        addressTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onNoResult() {
                                hideProgress();
                                if (trip != null) {
                                    if ("Y".equalsIgnoreCase(trip.getIsManual())) {
                                        endManualTrip(String.valueOf(trip.getId()), "", currentLocation);
                                    } else {
                                        completeTrip(String.valueOf(trip.getId()), "", currentLocation);
                                    }
                                }
                            }

                            @Override
                            public void onAddressFound(String address, String countryName, int code) {
                                hideProgress();
                                if (trip != null) {
                                    if ("Y".equalsIgnoreCase(trip.getIsManual()))
                                        endManualTrip(String.valueOf(trip.getId()), address, currentLocation);
                                    else
                                        completeTrip(String.valueOf(trip.getId()), address, currentLocation);
                                }
                            }
                        });
                        addressTask.startGeocoding();
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(CorporateDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException unlikely) {
            hideProgress();
            Log.e("Exception: %s", unlikely.getMessage());
        }
    }

    /**
     * Runs on the main thread for every LatLngEvent. Directions are drawn only when the draw-path
     * preference is on and the trip is loaded. The first update requests a route. Later ones
     * request again only when a route exists, the stored trip screen is not 4, and the driver is
     * more than 100 m from the path along geodesic segments. The camera is adjusted on every
     * update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent event) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        if (preferences.getBoolean("draw_path_on_ride_enable", false) && trip != null) {
            if (!didRequestDirection) {
                currentLocation = event.getLocation();
                requestDirections();
            } else {
                currentLocation = event.getLocation();
                if (points != null && preferences.getTripScreen() != 4 && !PolyUtil.isLocationOnPath(new LatLng(currentLocation.latitude, currentLocation.longitude), points, true, 100)) {
                    requestDirections();
                }
            }
        }
        fitMapToBounds();
    }

    /**
     * Declares no MAIN thread mode, so EventBus delivers it on the thread that posted the
     * UrlEvent. Any exception while finishing the trip is printed and the screen stays open.
     */
    @Subscribe
    public void onRideCompleted(Events.UrlEvent event) {
        hideProgress();
        try {
            onTripFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message whose type is not 4 is shown as a snackbar. Type 4 carries, as a JSON string in
     * its message field, the trip id, drop-off address and string coordinates needed to call
     * corporate/end. A missing key throws JSONException, which is printed, and the trip is not
     * ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String message = event.toJson();
        if (message != null) {
            try {
                if (new JSONObject(message).getInt("type") != 4) {
                    hideProgress();
                    helper.showLongSnackbar(binding.getRoot(), message);
                } else {
                    // The trip end request is carried inside the error message; finish the trip over the API instead
                    JSONObject response = new JSONObject(event.toJson());
                    // The message field is itself serialized JSON, so it is parsed a second time
                    // to reach trip_id and the drop-off fields.
                    JSONObject tripData = new JSONObject(response.getString("message"));
                    String tripId = tripData.getString("trip_id");
                    String dropoffLocation = tripData.getString("dropoff_location");
                    double latitude = Double.parseDouble(tripData.getString("dropoff_latitude"));
                    double longitude = Double.parseDouble(tripData.getString("dropoff_longitude"));
                    endCorporateTrip(tripId, dropoffLocation, new LatLng(latitude, longitude));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the screen from the loaded trip and then starts the location chain. Status 12 shows
     * the admin-cancel dialog, but binding continues underneath it. Pickup coordinates are parsed
     * for every trip. The destination and passenger parts run only for non-manual trips.
     */
    @SuppressLint("SetTextI18n")
    private void bindTripDetails() {
        if (trip.getStatus() == 12) {
            allowDrawOverlay = false;
            showAdminCancelled();
        }
        binding.eighthText.setVisibility(View.INVISIBLE);
        // Stores screen 5 as the current trip screen; onDriverLocationUpdate skips route redraws
        // only for screen 4.
        preferences.setTripScreen(5);
        pickupLatitude = Double.parseDouble(trip.getLocation().getOrigin().getLatitude());
        pickupLongitude = Double.parseDouble(trip.getLocation().getOrigin().getLongitude());


        // A manual trip hides the passenger card and name, so the contact actions in onClick have
        // no visible target.
        if (trip.getIsManual().equalsIgnoreCase("Y")) {
            binding.fifthText.setText(R.string.guest);
            binding.firstCard.setVisibility(View.GONE);
            binding.fifthText.setVisibility(View.GONE);
        } else {

            // With a destination, the drop-off coordinates are parsed, its address is shown, and a
            // marker is added if the map is ready. Without one, the destination card is hidden and
            // a "not set" text is shown.
            if (trip.getLocation().getDestination() != null && trip.getLocation().getDestination().getLocation() != null) {
                dropoffLatitude = Double.parseDouble(trip.getLocation().getDestination().getLatitude());
                dropoffLongitude = Double.parseDouble(trip.getLocation().getDestination().getLongitude());
                binding.thirdText.setText(trip.getLocation().getDestination().getLocation());

                if (map != null) {
                    map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)).position(new LatLng(dropoffLatitude, dropoffLongitude)));
                } else DebugLog.logError("Google Map Not Initialized Yet.");
            } else {
                binding.secondCard.setVisibility(View.GONE);
                binding.thirdText.setText(R.string.drop_off_not_set);
            }
            String name = "";

            // The name is the additional passenger's first name when present. Otherwise it is the
            // user's first name plus a space and the last name, and only in that case is the
            // user's photo loaded.
            if (tripDetail.getAdditionalPassengerInfo() != null) name = tripDetail.getAdditionalPassengerInfo().getFirstName();
            else if (passenger != null) {
                if (!TextUtils.isEmpty(passenger.getFirstName()))
                    name = passenger.getFirstName();
                if (!TextUtils.isEmpty(passenger.getLastName()))
                    name += getString(R.string.space) + passenger.getLastName();

                ImageLoader.loadUrlImage(Glide.with(this), passenger.getImage() == null ? "" : passenger.getImage(), binding.secondImage);
            }
            // The trim here and below handles a missing first name: "" + " " + last gives a
            // leading space. A name that is empty after trimming falls back to the guest string.
            name = TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name;
            binding.fifthText.setText(name.trim());

            // With no user, the passenger body and card are hidden. With a user but no phone
            // number, the card is made invisible (it still takes space) and the call text is
            // removed.
            if (passenger == null) {
                binding.firstBody.setVisibility(View.GONE);
                binding.firstCard.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(passenger.getPhoneNo())) {
                binding.firstCard.setVisibility(View.INVISIBLE);
                binding.fourthText.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(trip.getNotes())) {
            binding.seventhText.setText(trip.getNotes());
            binding.thirdBody.setVisibility(View.VISIBLE);
        }
        // Location work starts only here, after a trip is bound. The chain is permission, then
        // settings check, then locateDriver, so the time estimate and bounds fit always have trip
        // data to use.
        requestLocationPermissions();
    }

    /**
     * Clears the stored trip before showing a dialog that cannot be dismissed without a choice.
     * Its only button returns to MainActivity and closes this screen.
     */
    private void showAdminCancelled() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled_admin)
                .setMessage(R.string.user_cancel_request_text_admin)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(CorporateDropOffActivity.this);
                        finish();
                    }
                }).create()
                .show();
    }

    /**
     * Resets the stored trip id to "-1" and skips the overlay for the coming pause before showing
     * the admin-cancel dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        allowDrawOverlay = false;
        showAdminCancelled();
    }

    /**
     * The stored trip is cleared before the duplicate check. Repeated cancel events therefore
     * always reset state but never stack a second dialog. Its OK button just finishes this screen.
     */
    private void showUserCancelled() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_booking_cancel);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same reset as the admin case, but the dialog it leads to closes the screen without opening
     * MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setTripId("-1");
        allowDrawOverlay = false;
        showUserCancelled();
    }

    /**
     * Gets the current position the same way locateDriver does and submits the toll there. It uses
     * the stored trip id from preferences rather than the loaded trip's id. A null fix drops the
     * toll silently.
     */
    private void addToll(String amount) {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        submitToll(String.valueOf(preferences.getTripId()), amount, currentLocation);
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(CorporateDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException unlikely) {
            hideProgress();
            Log.e("Exception: %s", unlikely.getMessage());
        }
    }

    /**
     * Posts the trip id, the amount exactly as typed, and the driver's coordinates to
     * corporate/addtolls. Success and error both end in a snackbar on the title text.
     */
    private void submitToll(String trip_id, String amount, LatLng latlng) {
        final ApiRequest request = new ApiRequest(this, "corporate/addtolls");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, getString(R.string.toll_success_message));
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }
        });
        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("trip_id", trip_id);
        request_map.put("amount", amount);
        request_map.put("latitude", String.valueOf(latlng.latitude));
        request_map.put("longitude", String.valueOf(latlng.longitude));
        request.sendWithoutFiles(request_map);
    }

    /**
     * Ignores the animations passed in and always uses slide in from the top and slide out to the
     * bottom, for every transition this activity requests.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Shows a full-width dialog that cannot be cancelled from outside, with the keyboard up and
     * the amount field limited by DecimalInputFilter. An empty amount shows an error and keeps the
     * dialog open. Any other amount closes it, hides the keyboard and starts addToll.
     */
    private void showAddTollDialog() {
        final Dialog addTollDialog = new Dialog(this);
        addTollDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addTollDialog.setContentView(R.layout.dialog_add_toll);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (addTollDialog.getWindow() != null) {
            addTollDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            lp.copyFrom(addTollDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            addTollDialog.getWindow().setAttributes(lp);
        }
        addTollDialog.setCancelable(false);
        final EditText fare = addTollDialog.findViewById(R.id.etFare);
        // With 6 and 2, the filter's pattern accepts up to five digits optionally followed by a
        // point and at most one digit, or an empty string, or a lone point.
        fare.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
        final TextInputLayout fare_layout = addTollDialog.findViewById(R.id.tilFare);
        addTollDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _amount = fare.getText().toString();
                if (TextUtils.isEmpty(_amount)) {
                    fare_layout.setError(getString(R.string.val_add_toll));
                    fare_layout.requestFocus();
                } else {
                    addTollDialog.dismiss();
                    hideKeyboard(addTollDialog);
                    addToll(_amount);
                }
            }
        });
        addTollDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTollDialog.dismiss();
            }
        });
        addTollDialog.setCancelable(false);
        addTollDialog.show();
    }

    /**
     * Hides the keyboard using the token of the dialog's focused view. The keyboard belongs to the
     * dialog window, not the activity window, so the activity's own focus would not reach it.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow() == null) return;
        if (dialog.getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Until the trip has loaded, every tap only triggers a new detail request. After that, the
     * view id selects call, toll, navigation, trip end, expand or collapse of trip info
     * (non-manual trips only), chat, SMS, or SOS.
     */
    @Override
    public void onClick(View view) {
        if (trip == null) {
            loadTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        final int id = view.getId();

        if (id == R.id.ivCall) {
            callPassenger();
        } else if (id == R.id.ivToll) {
            showAddTollDialog();
        } else if (id == R.id.tvNavigate) {
            showNavigationSheet(trip.getLocation().getDestination().getLatitude(), trip.getLocation().getDestination().getLongitude());
        } else if (id == R.id.btnCompleteTrip) {
            finishTripWithLocation();
        } else if (id == R.id.llTripInfo && !trip.getIsManual().equalsIgnoreCase("Y")) {
            if (binding.secondBody.isShown())
                collapse(binding.secondBody);
            else expand(binding.secondBody);
        } else if (id == R.id.tvChat) {
            // Disables the overlay for the pause caused by opening the chat, as openChat does.
            allowDrawOverlay = false;
            ChatActivity.start(this, trip.getId(), passenger.getId());
        } else if (id == R.id.tvMessage) {
            try {
                // Opens an sms: URI with the passenger's number. When no messaging app handles it,
                // a snackbar says so instead of the app crashing.
                Intent sms = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhoneNo(), null));
                startActivity(sms);
            } catch (android.content.ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                helper.showLongSnackbar(binding.titleText, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.llSOS) {
            requestSos();
        }
    }

    /**
     * Offers two navigation apps in a bottom sheet. Each choice closes the sheet before launching,
     * so returning to this screen does not show it again.
     */
    private void showNavigationSheet(String destLat, String destLng) {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
        final MapButtonsBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheetDialog.setContentView(sheetBinding.getRoot());
        sheetBinding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                openWaze(destLat, destLng);
            }
        });
        sheetBinding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                openGoogleMapsNavigation(destLat, destLng);
            }
        });
        sheetDialog.show();
    }

    /**
     * Rejects an edit by returning an empty replacement whenever the text already in the field
     * (dest) does not match the pattern. It returns null to keep the edit otherwise. The incoming
     * source text is not checked.
     */
    class DecimalInputFilter implements InputFilter {
        Pattern patternString;

        DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each bound is reduced by one before it is placed in the quantifier, so (6, 2) builds
            // the ranges {0,5} and {0,1}. The double bar adds an empty alternative between the
            // number form and the optional lone point.
            patternString = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = patternString.matcher(dest);
            if (!matcher.matches()) return "";
            return null;
        }
    }

    /**
     * Joins this trip's recorded points as lat,lng pairs separated by "|", in the order the
     * provider returns them. For example, rows (1.5, 2.5) and (1.6, 2.6) give "1.5,2.5|1.6,2.6".
     * No rows give an empty string.
     */
    private String getTripPath() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, "trip_id=?", new String[]{String.valueOf(trip.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                // moveToFirst() has already placed the cursor on row 0, so row 0 is read before
                // moveToNext() advances to the remaining rows.
                do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    builder.append(lat).append(",").append(lng).append("|");
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // Only the final separator is removed, so a single row gives "lat,lng" without a trailing
        // bar.
        if (!TextUtils.isEmpty(builder.toString())) {
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '|') {
                builder = new StringBuilder(builder.substring(0, builder.length() - 1));
            }
        }
        return builder.toString();
    }

    /**
     * Asks for high accuracy every 10 s, accepting updates as often as every 5 s. Both the
     * settings check and every update request use this same request, so the check matches what is
     * later asked for.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Asks the provider for the sum of the trip's recorded distance column, in metres, and
     * converts it to kilometres. For example, 12,345 m returns 12.345. When the query returns no
     * rows, the method returns 0.
     */
    private double getTotalDistanceKm() {
        String[] projection = new String[]{"sum(distance)"};
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, projection, "trip_id=?", new String[]{String.valueOf(trip.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            double distanceMeter = cursor.getDouble(0);
            return (distanceMeter / 1000);
        } else {
            assert cursor != null;
            cursor.close();
        }
        return 0;
    }

    /**
     * Builds the non-manual trip end payload: company id (with a default), distance, path,
     * drop-off address, coordinates and currency. While PingService runs, it posts the JSON as a
     * NameEvent on the bus; otherwise it calls corporate/end directly. On the bus path nothing
     * here waits for a reply, and the screen moves on only when a later UrlEvent or type-4
     * TypedPositionEvent reaches its subscribers.
     */
    private void completeTrip(String trip_id, String address, LatLng latlng) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            jsonObject.put("trip_id", trip_id);
            jsonObject.put("distance", String.valueOf(getTotalDistanceKm()));
            jsonObject.put("trip_path", getTripPath());
            jsonObject.put("dropoff_location", address);
            jsonObject.put("dropoff_latitude", String.valueOf(latlng.latitude));
            jsonObject.put("dropoff_longitude", String.valueOf(latlng.longitude));
            jsonObject.put("currency", SessionUtils.getCurrencyCode(preferences));
            if (AppUtils.isServiceRunning(this, PingService.class)) {
                Events.NameEvent nameEvent = new Events.NameEvent(jsonObject.toString());
                BusHolder.getBus().post(nameEvent);
            } else endCorporateTrip(trip_id, address, latlng);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the end of a corporate trip. The distance and path are read into the request before
     * any reply, so onTripFinished can safely delete the rows once the server confirms. An error
     * keeps the trip running and shows the server's message.
     */
    private void endCorporateTrip(String trip_id, String address, LatLng latlng) {
        final ApiRequest request = new ApiRequest(this, "corporate/end");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                try {
                    onTripFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }
        });
        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("trip_id", trip_id);
        request_map.put("distance", String.valueOf(getTotalDistanceKm()));
        request_map.put("trip_path", getTripPath());
        request_map.put("dropoff_location", address);
        request_map.put("dropoff_latitude", String.valueOf(latlng.latitude));
        request_map.put("dropoff_longitude", String.valueOf(latlng.longitude));
        request_map.put("currency", SessionUtils.getCurrencyCode(preferences));
        request.sendWithoutFiles(request_map);
    }

    /**
     * Same flow as endCorporateTrip, for manual trips, on manualtrip/end and without the currency
     * field.
     */
    private void endManualTrip(String trip_id, String address, LatLng latlng) {
        final ApiRequest request = new ApiRequest(this, "manualtrip/end");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                try {
                    onTripFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }
        });
        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("trip_id", trip_id);
        request_map.put("distance", String.valueOf(getTotalDistanceKm()));
        request_map.put("trip_path", getTripPath());
        request_map.put("dropoff_location", address);
        request_map.put("dropoff_latitude", String.valueOf(latlng.latitude));
        request_map.put("dropoff_longitude", String.valueOf(latlng.longitude));
        request.sendWithoutFiles(request_map);
    }

    /**
     * Unlike the other location paths, this one returns early when fine location is not granted.
     * Otherwise it starts updates, reverse-geocodes the last fix, and sends the SOS with the
     * address or an empty string. A null fix sends nothing.
     */
    private void requestSos() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Checked");
            return;
        }
        fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            Location location = task.getResult();
                            if (location != null) {
                                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                GeocodeTask addressTask = new GeocodeTask(CorporateDropOffActivity.this, latLng.latitude, latLng.longitude);
                                showProgress(getString(R.string.getting_current_location));
                                addressTask.setListener(new GeocodeTask.AddressListener() {
                                    @Override
                                    public void onNoResult() {
                                        hideProgress();
                                        sendSos(latLng.latitude, latLng.longitude, "");
                                    }

                                    @Override
                                    public void onAddressFound(String address, String countryName, int code) {
                                        hideProgress();
                                        sendSos(latLng.latitude, latLng.longitude, address);
                                    }
                                });
                                addressTask.startGeocoding();
                            }
                        }
                    }
                });
    }

    /**
     * Posts the SOS with the loaded trip's id and, when detail is present, the ride type. The
     * resolved address is sent both as the comment and as the address.
     */
    private void sendSos(double latitude, double longitude, String address) {
        final ApiRequest request = new ApiRequest(this, "user/sos");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                hideProgress();
                try {
                    helper.showLongSnackbar(binding.titleText, getString(R.string.sos_message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }
        });

        HashMap<String, String> request_map = new HashMap<>();
        request_map.put("trip_id", trip.getId());
        if (tripDetail != null)
            request_map.put("trip_type", String.valueOf(tripDetail.getRide().getType()));
        request_map.put("comment", address);
        request_map.put("latitude", String.valueOf(latitude));
        request_map.put("longitude", String.valueOf(longitude));
        request_map.put("address", address);
        request.sendWithoutFiles(request_map);
    }

    /**
     * Asks only on API 23 or higher, only while overlay permission is missing, and only until the
     * user picks "Never ask", which stores false under ask_for_overlay. "Allow" opens the system
     * overlay screen for this package; "Not Now" does nothing, so the prompt comes back on the
     * next launch.
     */
    private void showOverlayPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) && preferences.getBoolean("ask_for_overlay", true)) {
            new AlertDialog.Builder(this)
                    .setTitle("Requires overlay permission")
                    .setMessage("Please allow us to draw overlay permission to use floating type button")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(myIntent, OVERLAY_REQUEST_CODE);

                        }
                    })
                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNeutralButton("Never ask", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            preferences.setAppBoolean("ask_for_overlay", false);
                        }
                    }).create().show();
        }
    }

    /**
     * Handles only the return from the location-settings dialog. When the user accepted and fine
     * location is granted, the permission chain runs again, leading through the settings check to
     * locateDriver, and the my-location layer is turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LAUNCH_SETTINGS_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final boolean permissionLocationGranted = ContextCompat.checkSelfPermission(CorporateDropOffActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
                if (permissionLocationGranted) {
                    requestLocationPermissions();
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }
}
