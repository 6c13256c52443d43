/*
 * Drives the driver home screen: a Google map centred on the device, a switch for going online or
 * offline, banners and shortcuts filled from the home-page API, and jumps into any trip that is
 * still in progress. onCreateView builds everything once, in this order: views and handler, then
 * the map, then the home-data request. When the map is ready it starts the location flow, which
 * runs from the permission check to the settings check and then to a location fix. It also starts
 * a five-second loop that keeps the camera on the device. Trip state, online state and feature
 * flags are shared with other screens through preferences. Several paths cast the host to
 * MainActivity to start or stop its ping service.
 */
package com.telteren.bookingnormal.ui.broadcast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.HomeBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.LowBalanceEvent;
import com.telteren.bookingnormal.events.Events.SubscriptionExpiredEvent;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateDropOffActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.kiosk.OtpVerificationKioskActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalDropOffActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MyProfileActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.WalletActivity;
import com.telteren.bookingnormal.ui.model.DriverHome;
import com.telteren.bookingnormal.ui.model.RideDraft;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.helper.GeocodeTask;
import com.telteren.core.ui.BaseFragment;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The host must implement OnHomeDataListener (onAttach enforces this) and must be a MainActivity,
 * because the ping service, drawer and wallet prompt are all reached by casting activity.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated only once in onCreateView and kept afterwards, so later calls to onCreateView
     * return the same root and skip setup.
     */
    private HomeBaseBinding binding;
    /**
     * Last parsed home-page response; it is null until the first successful fetch. The fare tap
     * and the pending-ride dialog read it later.
     */
    private DriverHome homeData;
    /**
     * Null until onMapReady runs. The location loop is first posted from that callback, and
     * requestCurrentLocation stops early while this is still null.
     */
    private GoogleMap map;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Written by both the five-second loop and requestCurrentLocation. The manual-ride button does
     * nothing while this is null.
     */
    private LatLng currentLatLng;
    /**
     * Created hidden on the first fix and then only moved, so the map never holds more than one
     * such marker.
     */
    private Marker currentMarker;
    /**
     * Created in setupViews, which must run before the map callback posts locationUpdater on it.
     */
    private Handler handler;
    /**
     * Kept so onClick can read its state and ignore the online toggle while the tour prompt is in
     * certain states.
     */
    private uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt onlinePrompt;
    /**
     * Kept so onClick can ignore taps on the manual-ride button while this prompt is in certain
     * states.
     */
    private uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt manualRidePrompt;
    // Re-centers the map on the last known location every five seconds
    private Runnable locationUpdater = new Runnable() {
        // Reschedules itself at the end whether or not permission is held. One post therefore
        // starts an endless loop, which only removeCallbacks in onDestroy ends.
        @Override
        public void run() {

            // Both fine and coarse permission must be granted before the last location is read.
            // Otherwise this round skips the read and only reschedules.
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.getLastLocation().addOnSuccessListener(activity,
                        new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The last location is null when the device has no fix yet. In
                                // that case the camera stays where it is.
                                if (location != null) {
                                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    // Zooms to 16 each time, so any zoom the user applies is reset
                                    // within five seconds.
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                                }
                            }
                        });
            }

            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Set in onAttach by casting the host. It is notified after every successful home-page fetch
     * that parsed into data.
     */
    private OnHomeDataListener listener;

    /**
     * Maps a pending ride's status to the stored trip screen and the screen to open. For example,
     * status 3 or 4 stores screen 4 and opens pickup, status 5 stores 5 and opens drop-off, and
     * status 9 stores 2 and opens pickup. The activity is finished in every case, even for a
     * status with no match, such as 7, which then opens nothing.
     */
    private void handleRideStatus(int rideStatus) {

        switch (rideStatus) {
            case 3:
            case 4:
                preferences.setTripScreen(4);
                TripPickupActivity.start(activity);
                break;
            case 5:
                preferences.setTripScreen(5);
                DropOffActivity.launch(activity);
                break;
            case 9:
                preferences.setTripScreen(2);
                TripPickupActivity.start(activity);
                break;
        }

        activity.finish();
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView needs its onCreate forwarded before getMapAsync, and the later lifecycle methods
        // forward pause, resume and low memory to it.
        binding.mapView.onCreate(savedInstanceState);
        if (binding.mapView != null) {
            binding.mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    // The callback can arrive after the fragment has been detached. Touching the
                    // activity or resources then would fail, so setup is skipped.
                    if (isAdded()) {
                        boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity,
                                R.raw.map_style));
                        // A style that fails to parse is only logged; the map keeps working with
                        // the default style.
                        if (!success) {
                            DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                        }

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
                        // Starts the permission, settings and location chain. The loop is posted
                        // only here, once the map is known to be non-null, because the loop
                        // animates the map camera.
                        checkLocationPermission();
                        handler.postDelayed(locationUpdater, 5000);

                        // setMyLocationEnabled requires location permission. This returns only
                        // when both permissions are missing, so either one alone is enough to show
                        // the blue dot.
                        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        map.setMyLocationEnabled(true);
                    }
                }
            });
        }


    }

    /**
     * Only the OK button goes on to geocode and start the ride; Cancel just closes the dialog.
     */
    private void confirmStartTrip(final LatLng latLng) {

        new AlertDialog.Builder(activity)
                .setTitle(R.string.start_trip)
                .setMessage(R.string.start_trip_confirmation_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        reverseGeocodeAndStart(latLng);
                    }
                })
                .create().show();
    }

    /**
     * Stores the pickup coordinates, arrival radius and ride id as a JSON string in preferences,
     * for the pickup screen to read, and then opens the pickup screen for the trip type. Type 1
     * opens TripPickupActivity, 2 opens the rental one, 3 the corporate one and 5 the outstation
     * one. Any other type stores the data but opens nothing. A JSON error is printed and
     * swallowed.
     */
    private void handleActiveRide(DriverHome.CurrentTrip currentTrip) {

        try {

            JSONObject nearbyRequest = new JSONObject();
            nearbyRequest.put("pickup_latitude", currentTrip.getPickupLatitude());
            nearbyRequest.put("pickup_longitude", currentTrip.getPickupLongitude());
            nearbyRequest.put("arriving_radius", currentTrip.getArrivingRadius());
            nearbyRequest.put("ride_id", currentTrip.getTripId());

            preferences.setNewRequestData(nearbyRequest.toString());

            switch (currentTrip.getType()) {
                case 1:
                    TripPickupActivity.start(activity);
                    break;

                case 2:
                    RentalTripPickupActivity.start(activity);
                    break;

                case 3:
                    CorporateTripPickupActivity.start(activity);
                    break;

                case 5:
                    OutStationTripPickupActivity.start(activity);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showHeatmap(List<DriverHome.UserLocation> userLocations) {

        try {
            List<LatLng> locationList = new ArrayList<>();

            // A null list throws here; the outer catch prints it and the map stays without a
            // heatmap.
            for (DriverHome.UserLocation location : userLocations) {
                locationList.add(new LatLng(location.getLat(), location.getLng()));
            }

            // The heatmap provider needs at least one point, so an empty user list adds no
            // overlay.
            if (locationList.size() == 0) {
                return;
            }

            // The radius is in pixels, so each user becomes a blur 20 pixels wide around their
            // location.
            HeatmapTileProvider mProvider = new HeatmapTileProvider
                    .Builder()
                    .data(locationList)
                    .radius(20)
                    .build();

            // Add a tile overlay to the map, using the heat map tile provider.
            map.addTileOverlay(new TileOverlayOptions().tileProvider(mProvider));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers have already flipped the preference and redrawn the switch before calling this, so
     * the UI changes at once. On success the ping service is started or stopped to match. On error
     * the preference is set back to the opposite of the request and the UI is redrawn, which
     * undoes the change. The server receives is_online as "Y" or "N".
     */
    private void setOnlineStatus(final boolean setOnline) {
        ApiRequest request = new ApiRequest(activity, "driver/changeonlinestatus");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (setOnline) {
                    ((MainActivity) activity).ensurePingService();

                } else {
                    ((MainActivity) activity).stopPingService();
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                helper.showLongSnackbar(binding.linOnlineOffline, errorMessage);
                preferences.setOnlineStatus(!setOnline);
                updateOnlineUi();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("is_online", setOnline ? "Y" : "N");

        request.sendWithoutFiles(params);
    }

    /**
     * Turns the chosen point into an address and then starts a manual ride there. The draft's
     * fields carry values under other names: distance holds the latitude, duration holds the
     * longitude, origin latitude holds the stored vehicle_type_id, and destination latitude holds
     * vehicle_id. startManualRide reads them back from the same fields. When no address is found,
     * the progress is hidden and no ride starts.
     */
    private void reverseGeocodeAndStart(final LatLng destLatLng) {

        showProgress(getString(R.string.str_finding_location));
        GeocodeTask task = new GeocodeTask(activity, destLatLng.latitude, destLatLng.longitude);
        task.setListener(new GeocodeTask.AddressListener() {
            @Override
            public void onAddressFound(String addressName, String countryCode, int returnCode) {
                hideProgress();
                DebugLog.logErrorWithDefaultTag("Address : " + addressName);
                RideDraft rideDraft = new RideDraft();
                rideDraft.setOriginAddress(addressName);
                rideDraft.setDistance(destLatLng.latitude);
                rideDraft.setDuration(destLatLng.longitude);
                rideDraft.setOriginLatitude(preferences.getString("vehicle_type_id", ""));
                rideDraft.setDestinationLatitude(preferences.getString("vehicle_id", ""));
                startManualRide(rideDraft);
            }

            @Override
            public void onNoResult() {
                hideProgress();
            }
        });
        task.startGeocoding();
    }

    /**
     * Must run before initMap, because the map callback uses handler, and both the loop and the
     * location flow use fusedLocationClient. The fare label shows a formatted zero until the home
     * data supplies the last trip's fare.
     */
    private void setupViews() {
        handler = new Handler();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        updateOnlineUi();

        binding.linOnlineOffline.setOnClickListener(this);
        binding.btnGoOnline.setOnClickListener(this);
        binding.ivCurrentLoc.setOnClickListener(this);
        binding.ivMenu.setOnClickListener(this);
        binding.ivAddManualRide.setOnClickListener(this);
        binding.linLowBalance.setOnClickListener(this);
        binding.linSubscriptionExpired.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.llOTPKiosk.setOnClickListener(this);
        binding.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean(
                "is_rounded_fare", false), 0.0,
                SessionUtils.getCurrencySymbol(preferences)));

    }

    /**
     * The switch is enabled only for the moment it is set and is then left disabled. It mirrors
     * the preference without taking touches itself; taps are handled by the views registered in
     * setupViews. When offline, viewDisableMap is shown over the map.
     */
    private void updateOnlineUi() {
        binding.sbOnlineOffline.setEnabled(true);
        binding.sbOnlineOffline.setChecked(preferences.isOnlineStatus());
        binding.sbOnlineOffline.setEnabled(false);
        binding.tvOnlineOffline.setText(preferences.isOnlineStatus() ? R.string.online : R.string.off_line);
        binding.viewDisableMap.setVisibility(preferences.isOnlineStatus() ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks only fine permission. It then asks for updates and reads the last known location.
     * When the read succeeds but returns null, the method calls itself again, and keeps doing so
     * until the provider has a location.
     */
    private void requestCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
            return;
        }

        showLoading();

        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationTask = fusedLocationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location != null) {
                            // Having a fix is taken as the moment to make sure the ping service
                            // runs, but only while the driver is marked online.
                            if (preferences.isOnlineStatus())
                                ((MainActivity) activity).ensurePingService();
                            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // currentLatLng is stored before this check, so the manual-ride button
                            // works even if the map is not ready yet.
                            if (map == null) return;
                            // The first fix creates a hidden marker and zooms to 16. Later fixes
                            // only move the marker and pan the camera, keeping the user's zoom.
                            if (currentMarker == null) {
                                currentMarker = map.addMarker(new MarkerOptions()
                                        .position(currentLatLng)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_black)));
                                currentMarker.setVisible(false);
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));

                            } else {
                                currentMarker.setPosition(currentLatLng);
                                map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                            }

                            // Rechecked here because permission could change while the task was
                            // pending. Either permission is enough.
                            if (ActivityCompat.checkSelfPermission(activity,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(activity,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            map.setMyLocationEnabled(true);
                        } else {
                            requestCurrentLocation();
                        }
                    }
                }
            });
            // A network error shows a toast. Any other failure only hides the progress.
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        switch (apiException.getStatusCode()) {
                            case CommonStatusCodes.NETWORK_ERROR:
                                Toast.makeText(activity, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;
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
     * Asks for updates every 10 s, at most every 5 s, at high accuracy. checkLocationSettings also
     * uses this request, so the settings check tests what this request needs.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Loads the driver home page and applies it: company switch, pending ride, heatmap, online
     * state, feature flags, banners, last fare, messaging topic and any trip in progress. The
     * request sends the FCM token as device_id and "A" as device_type. Errors are ignored, and the
     * screen keeps its current state.
     */
    private void fetchHomeData() {

        ApiRequest request = new ApiRequest(activity, "trip/driverhomepage");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Skips everything when the fragment is no longer attached, since the steps below
                // use the activity and resources.
                if (isAdded()) {
                    Gson gson = new GsonBuilder().create();
                    homeData = TextUtils.isEmpty(response.toString()) ? null :
                            gson.fromJson(response.toString(), DriverHome.class);
                    // Read before any overwrite, so the old company's messaging topic can still be
                    // left further down.
                    String lastCompanyId = preferences.getString("company_id", AppUtils.defaultCompanyId);

                    if (homeData != null) {
                        // Runs only when the server's company differs, ignoring case, from the
                        // stored one. The stored id falls back to AppUtils.defaultCompanyId.
                        if (homeData.getCompany() != null && !preferences.getString("company_id",
                                AppUtils.defaultCompanyId).equalsIgnoreCase(homeData.getCompany().getId())) {
                            // A running ping service is restarted so it picks up the new company.
                            // A service that was stopped stays stopped.
                            boolean pingRunning = AppUtils.isServiceRunning(activity, PingService.class);

                            if (pingRunning) {
                                ((MainActivity) activity).stopPingService();
                                ((MainActivity) activity).ensurePingService();
                            }

                            preferences.setAppString("company_id", homeData.getCompany().getId());
                            preferences.setAppString("company_currency", String.valueOf(homeData.getCompany().getCurrency()));
                            preferences.setAppString("company_currency_symbol", String.valueOf(homeData.getCompany().getCurrencySymbol()));

                        }

                        // Can open the pending-ride dialog before the rest of the UI below is
                        // filled in.
                        checkCompleteRide();
                        showHeatmap(homeData.getUsers());
                        // The server's "Y" (any case) means online. The stored value then drives
                        // the switch, the map overlay and whether the ping service stops.
                        preferences.setOnlineStatus(homeData.getIsOnline().equalsIgnoreCase("Y"));
                        updateOnlineUi();

                        if (!preferences.isOnlineStatus()) {
                            ((MainActivity) activity).stopPingService();
                        }

                        // Each flag below is true only when its key is present and equals "Y",
                        // ignoring case. For example "y" gives true, while "N" or a missing key
                        // gives false.
                        if (response.has("tolls_enabled")) {
                            preferences.setAppBoolean("is_toll_enabled", "Y".equalsIgnoreCase(response.optString("tolls_enabled")));
                        } else {
                            preferences.setAppBoolean("is_toll_enabled", false);
                        }

                        if (response.has("is_enabled_direction")) {
                            preferences.setAppBoolean("call_distance_api_multiple", "Y".equalsIgnoreCase(response.optString("is_enabled_direction")));
                        } else {
                            preferences.setAppBoolean("call_distance_api_multiple", false);
                        }

                        if (response.has("is_draw_path")) {
                            preferences.setAppBoolean("draw_path_on_ride_enable", "Y".equalsIgnoreCase(response.optString("is_draw_path")));
                        } else {
                            preferences.setAppBoolean("draw_path_on_ride_enable", false);
                        }

                        if (response.has("acknowledge_enabled")) {
                            preferences.setAppBoolean("is_send_acknowledgement", "Y".equalsIgnoreCase(response.optString("acknowledge_enabled")));
                        } else {
                            preferences.setAppBoolean("is_send_acknowledgement", false);
                        }

                        if (response.has("required_join")) {
                            preferences.setAppBoolean("required_join", "Y".equalsIgnoreCase(response.optString("required_join")));
                        } else {
                            preferences.setAppBoolean("required_join", false);
                        }

                        if (response.has("is_broadcast_enable")) {
                            preferences.setAppString("is_broadcast", response.optString("is_broadcast_enable"));
                        } else {
                            preferences.setAppBoolean("is_broadcast", false);
                        }

                        // A missing key stores 0. optInt also yields 0 when the value is not a
                        // number.
                        if (response.has("start_window")) {
                            preferences.setAppInt("start_window", response.optInt("start_window"));
                        } else {
                            preferences.setAppInt("start_window", 0);
                        }

                        // The OTP kiosk entry, manual-ride card, low-balance banner and expired
                        // banner are each shown only for a "Y" flag and hidden otherwise.
                        if ("Y".equalsIgnoreCase(homeData.getOtpBooking())) {
                            binding.llOTPKiosk.setVisibility(View.VISIBLE);
                        } else
                            binding.llOTPKiosk.setVisibility(View.GONE);

                        if ("Y".equalsIgnoreCase(homeData.getManualTripEnable())) {
                            binding.cvManualRide.setVisibility(View.VISIBLE);
                        } else {
                            binding.cvManualRide.setVisibility(View.GONE);
                        }

                        if ("Y".equalsIgnoreCase(homeData.getIsShowLowBal())) {
                            binding.linLowBalance.setVisibility(View.VISIBLE);
                            // The low-balance message embeds the server's minimum balance,
                            // formatted with the session currency symbol and the rounding
                            // preference.
                            binding.tvLowBalanceMessage.setText(getString(R.string.recharge_immediately,
                                    CurrencyFormatter.formatCurrency(preferences.getBoolean(
                                            "is_rounded_fare", false), homeData.getMinBalance(),
                                            SessionUtils.getCurrencySymbol(preferences))));
                        } else {
                            binding.linLowBalance.setVisibility(View.GONE);
                        }

                        if ("Y".equalsIgnoreCase(homeData.getExpiredFlag())) {
                            binding.linSubscriptionExpired.setVisibility(View.VISIBLE);
                        } else {
                            binding.linSubscriptionExpired.setVisibility(View.GONE);
                        }

                        preferences.setAppBoolean("surge_price_enable", homeData.getSurgePriceEnable().equalsIgnoreCase("Y"));

                        // With no last trip, the fare label keeps whatever it last showed, which
                        // starts as the formatted zero.
                        if (homeData.getLastTrip() != null) {
                            binding.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean(
                                    "is_rounded_fare", false), homeData.getLastTrip().getRideFare(),
                                    SessionUtils.getCurrencySymbol(preferences)));
                        }

                        if (listener != null) {
                            listener.onHomeDataAvailable(homeData);
                        }
                    }


                    // The onboarding tour starts while this flag is false. It is not set here, so
                    // the tour runs on every fetch until something else sets it.
                    if (!preferences.getBoolean("is_fab_prompt_shown_home", false)) {
                        showOnlinePrompt();
                    }

                    // When the company changed, the device leaves the old topic and joins the new
                    // one. For example, a change from company 12 to 15 leaves "12_drivers" and
                    // joins "15_drivers". Subscribing is repeated on every fetch.
                    if (!lastCompanyId.equalsIgnoreCase(preferences.getString("company_id",
                            AppUtils.defaultCompanyId))) {
                        try {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastCompanyId + "_drivers");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    FirebaseMessaging.getInstance().subscribeToTopic(preferences.getString("company_id",
                            AppUtils.defaultCompanyId) + "_drivers");
                    final DriverHome.CurrentTrip currentTrip = homeData.getCurrentTrip();
                    // Resumes a trip only when it has a non-empty id. Status 3 or 4 stores screen
                    // 4, status 5 stores screen 5, and status 9 stores screen 2. Status 5 opens
                    // the drop-off screen for the trip type; the others go through
                    // handleActiveRide to a pickup screen. Any other status resumes nothing.
                    if (currentTrip != null && !TextUtils.isEmpty(currentTrip.getTripId())) {
                        switch (currentTrip.getTripStatus()) {
                            case 3:
                            case 4:
                                preferences.setTripScreen(4);
                                preferences.setTripId(currentTrip.getTripId());
                                handleActiveRide(currentTrip);
                                break;

                            case 5:
                                preferences.setTripScreen(5);
                                preferences.setTripId(currentTrip.getTripId());
                                switch (currentTrip.getType()) {
                                    case 1:
                                        DropOffActivity.launch(activity);
                                        break;

                                    case 2:
                                        RentalDropOffActivity.start(activity);
                                        break;

                                    case 3:
                                        CorporateDropOffActivity.start(activity);
                                        break;

                                    case 5:
                                        OutStationDropOffActivity.start(activity);
                                        break;
                                }
                                break;

                            case 9:
                                preferences.setTripScreen(2);
                                preferences.setTripId(currentTrip.getTripId());
                                handleActiveRide(currentTrip);
                                break;
                        }


                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {

            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", preferences.getFcmToken());
        params.put("device_type", "A");
        request.sendWithoutFiles(params);
    }

    /**
     * A "Y" pending-ride flag, ignoring case, forces the driver to deal with that ride first.
     */
    private void checkCompleteRide() {
        if (homeData.getPendingRide().equalsIgnoreCase("Y")) {
            showCompleteRideDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Cancel finishes the activity. OK
     * stores the pending ride id and, for a non-pool ride, routes by its status, which also
     * finishes the activity. For a pool ride, only the id is stored.
     */
    private void showCompleteRideDialog() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.complete_ride)
                .setMessage(R.string.val_complete_ride)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        activity.finish();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        preferences.setTripId(homeData.getPendingRideId());
                        if (!homeData.getIsPool().equalsIgnoreCase("Y")) {
                            handleRideStatus(homeData.getPendingRideStatus());
                        }
                    }
                })
                .create().show();
    }

    /**
     * Asks for both location permissions together. Only when all are granted does the flow go on
     * to the settings check. When a rationale is due, the request is cancelled and the user is
     * sent toward app settings. A plain denial leads nowhere.
     */
    private void checkLocationPermission() {
        Dexter.withActivity(activity)
                .withPermissions(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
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
                        showPermissionRationale();
                    }
                })
                .check();
    }

    /**
     * First step of the onboarding tour, pointing at the online switch card. When the prompt's
     * state becomes 4 or 6, the tour continues with the manual-ride prompt if that button is
     * visible, or else with the activity's wallet prompt.
     */
    private void showOnlinePrompt() {
        SpannableStringBuilder primaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_online_primary));
        SpannableStringBuilder secondaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_online_secondary));

        onlinePrompt = new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)
                .setTarget(binding.cvOnlineOffline)
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setBackgroundColour(getResources().getColor(R.color.colorAccent))
                .setPrimaryTextColour(getResources().getColor(R.color.text_color))
                .setSecondaryTextColour(getResources().getColor(R.color.text_color))
                .setAutoDismiss(true)
                .setPromptFocal(new uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal())
                .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt prompt, int state) {
                        if (state == 4 || state == 6) {
                            if (binding.ivAddManualRide.getVisibility() == View.VISIBLE) {
                                showManualRidePrompt();
                            } else {
                                ((MainActivity) activity).showWalletPrompt();
                            }
                        }
                    }
                })
                .create();

        if (onlinePrompt != null) {
            onlinePrompt.show();
        }
    }

    /**
     * Second step of the tour. On the same states, 4 or 6, it hands over to the activity's wallet
     * prompt.
     */
    private void showManualRidePrompt() {
        SpannableStringBuilder primaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_manual_ride_primary));
        SpannableStringBuilder secondaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_manual_ride_secondary));

        manualRidePrompt = new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)
                .setTarget(binding.ivAddManualRide)
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setBackgroundColour(getResources().getColor(R.color.colorAccent))
                .setPrimaryTextColour(getResources().getColor(R.color.text_color))
                .setSecondaryTextColour(getResources().getColor(R.color.text_color))
                .setAutoDismiss(true)
                .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt prompt, int state) {
                        if (state == 4 || state == 6) {
                            ((MainActivity) activity).showWalletPrompt();
                        }
                    }
                })
                .create();

        if (manualRidePrompt != null) {
            manualRidePrompt.show();
        }
    }

    /**
     * Checks whether device location settings meet createLocationRequest. If they do, it goes on
     * to requestCurrentLocation. If they can be fixed, it shows the system resolution dialog with
     * request code 1000, the code onActivityResult checks. Other failure codes end the flow
     * silently.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestCurrentLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ApiException apiException = (ApiException) e;
                switch (apiException.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        try {
                            resolvable.startResolutionForResult(activity, 1000);
                        } catch (IntentSender.SendIntentException intentSendException) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Posts the manual ride using the draft's fields, with payment mode fixed at "1". On success
     * it stores the ride id from response.Ride.id, marks the trip started, opens the drop-off
     * screen and finishes the activity. A response without that object is printed and nothing
     * happens. On error the message appears in a snackbar.
     */
    public void startManualRide(RideDraft rideDraft) {
        ApiRequest request = new ApiRequest(activity, "manualtrip/start");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                hideProgress();
                try {
                    preferences.setTripId(response.getJSONObject("Ride").getString("id"));
                    preferences.setTripStarted(true);
                    DropOffActivity.launch(activity);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
                hideProgress();
                helper.showLongSnackbar(binding.ivAddManualRide, s);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_location", rideDraft.getOriginAddress());
        params.put("pickup_latitude", "" + rideDraft.getDistance());
        params.put("pickup_longitude", "" + rideDraft.getDuration());
        params.put("cab_type_id", "" + rideDraft.getOriginLatitude());
        params.put("vehicle_id", "" + rideDraft.getDestinationLatitude());
        params.put("payment_mode", "1");

        request.sendWithoutFiles(params);
    }

    /**
     * Shown when the permission library says a rationale is due. The positive button opens the
     * app's system settings page, where the user can grant location by hand.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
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
     * After the location-settings resolution succeeds and fine permission is held, the whole chain
     * restarts, which leads to a fresh location fix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                }
            }
        }
    }

    /**
     * Registers on the event bus only once, so repeated attaches do not fail. A host that does not
     * implement OnHomeDataListener causes a ClassCastException with an explanatory message. Any
     * other error is printed and attachment continues.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (!BusHolder.getBus().isRegistered(this)) {
                BusHolder.getBus().register(this);
            }
            listener = (OnHomeDataListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHomeDataAvailable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from elsewhere once the balance problem is handled; it hides the banner on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckForLowBalance(LowBalanceEvent event) {
        DebugLog.logError("CheckForLowBalance Event Bus");
        binding.linLowBalance.setVisibility(View.GONE);
    }

    /**
     * Hides the expired-subscription banner on the main thread when the matching event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckForSubscriptionExpired(SubscriptionExpiredEvent event) {
        DebugLog.logError("CheckForLowBalance Event Bus");
        binding.linSubscriptionExpired.setVisibility(View.GONE);
    }

    /**
     * Dispatches every click registered in setupViews by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.linLowBalance) {
            WalletActivity.start(activity);
        } else if (id == R.id.linSubscriptionExpired) {
            RenewSubscriptionListActivity.start(activity, "N");
        } else if (id == R.id.flOnlineOffline) {
            // While the onboarding prompt is in one of these states the tap only refreshes the switch
            if (onlinePrompt != null && (onlinePrompt.getState() == 1 || onlinePrompt.getState() == 2 ||
                    onlinePrompt.getState() == 7)) {
                updateOnlineUi();
            } else {
                // Flips the preference and the UI first, then tells the server. setOnlineStatus
                // rolls both back if the request fails.
                preferences.setOnlineStatus(!preferences.isOnlineStatus());
                updateOnlineUi();
                setOnlineStatus(preferences.isOnlineStatus());
            }
        } else if (id == R.id.btnGoOnline) {
            // Clears any forced-offline mark before going online. Unlike the toggle, this always
            // asks for online.
            preferences.setForcedOffline(false);
            preferences.setOnlineStatus(true);
            updateOnlineUi();
            setOnlineStatus(true);
        } else if (id == R.id.ivCurrentLoc) {
            checkLocationPermission();
        } else if (id == R.id.ivMenu) {
            ((MainActivity) activity).drawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.ivAddManualRide) {
            // Taps are ignored while the tour prompt on this button is in state 1, 2 or 7. Without
            // a known location the tap also does nothing.
            if (manualRidePrompt != null && (manualRidePrompt.getState() == 1 || manualRidePrompt.getState() == 2 ||
                    manualRidePrompt.getState() == 7)) {
                return;
            }
            if (currentLatLng != null) {
                confirmStartTrip(currentLatLng);
            }
        } else if (id == R.id.tvFare) {

            if (homeData != null && homeData.getLastTrip() != null) {
                // Opens trip history detail by last-trip type: 2 opens the rental view, 5 the
                // outstation view, and any other type the general view.
                switch (homeData.getLastTrip().getTripType()) {
                    case 2:
                        RentalTripHistoryDetailActivity.start(activity, homeData.getLastTrip().getTripId());
                        break;

                    case 5:
                        OutStationTripHistoryDetailActivity.start(activity, homeData.getLastTrip().getTripId());
                        break;

                    default:
                        TripHistoryDetailActivity.start(activity, homeData.getLastTrip().getTripId());
                        break;
                }
            }

        } else if (id == R.id.ivProfilePicture) {
            MyProfileActivity.start(activity);
        } else if (id == R.id.llOTPKiosk) {
            OtpVerificationKioskActivity.start(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes setup, map creation and the first fetch run only once, even when
        // the view is requested again. The status text is refreshed on every call.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new,
                    container, false);

            // Must come before initMap, since the map callback needs handler and the location
            // client.
            setupViews();
            initMap(savedInstanceState);
            MapsInitializer.initialize(activity);
            fetchHomeData();
        }

        binding.tvDriverStatus.setText(preferences.isOnlineStatus() ? R.string.online : R.string.off_line);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        handler.removeCallbacks(locationUpdater);
        super.onDestroy();
    }

    /**
     * Forwards low memory to MapView, which needs this lifecycle call.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapView.onLowMemory();
    }

    /**
     * Forwards pause to MapView, which needs this lifecycle call.
     */
    @Override
    public void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    /**
     * Redraws the online state, since other screens may have changed it, and forwards resume to
     * MapView.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateOnlineUi();
        if (binding.mapView != null)
            binding.mapView.onResume();
    }

    /**
     * Lets the host react to each successfully parsed home-page response.
     */
    public interface OnHomeDataListener {
        void onHomeDataAvailable(DriverHome home);
    }

}
