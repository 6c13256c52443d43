/*
 * Runs the driver's in-trip screen for an outstation ride, from loading the trip to handing off to
 * payment. onCreate binds the layout and requests the map; once the map is ready, loadTripDetails
 * fetches the trip and showTripDetails fills the cards, then asks for location permission, which
 * leads to a settings check, a last-location lookup, a camera fit and an ETA countdown. Completing
 * the trip reverse-geocodes the driver's position and sends the recorded distance and path, either
 * as a bus event while PingService runs or directly to the end endpoint, before openPaymentInfo
 * moves on. Bus events delivered between onStart and onStop redraw the route, show cancellation
 * dialogs and end the trip. Fields such as ride, currentLocation and the drop-off coordinates are
 * shared by these asynchronous callbacks, so several of them check ride for null before using it.
 */
package com.telteren.bookingnormal.ui.activities.outstation;

import android.Manifest;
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
import android.support.annotation.NonNull;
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
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.ApiService;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.helper.GeocodeTask;
import com.telteren.core.ui.BaseActivity;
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
 * Handles its own view clicks in onClick, branching on view id; any click made before the trip
 * details have loaded only starts another load of them.
 */
public class OutStationDropOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed response of the outstation/detail request; ride and rideUser are taken from it, and
     * all three stay null until the first successful load.
     */
    private RideDetails rideDetails;
    private RideDetails.Ride ride;
    private RideDetails.RideUser rideUser;
    private CardSummaryBinding binding;
    /**
     * Null until onMapReady assigns it; initMap only asks for the map while this is null, and
     * several callbacks dereference it without a check.
     */
    private GoogleMap googleMap;

    /**
     * The single route line on the map; drawRoute removes the previous one before adding its
     * replacement, so only one route is shown at a time.
     */
    private Polyline routePolyline;
    /**
     * Last parsed route, used by onDriverLocationUpdate to decide whether the driver has drifted
     * more than 100 m and needs a new route.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Set by requestDirections just before it sends a request; after that, new directions are only
     * fetched when the driver leaves the known route.
     */
    private boolean directionsRequested = false;

    /**
     * Created in initViews on the main thread and used only to schedule locationRunnable, whose
     * pending runs onDestroy removes.
     */
    private Handler mainHandler;
    private Handler countdownHandler;
    /**
     * One-shot recentre on the last known location at zoom 15; fitMapBounds reposts it 4300 ms
     * after each follow-camera move, so the camera settles on the freshest fix.
     */
    private Runnable locationRunnable = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            locationClient.getLastLocation()
                    .addOnSuccessListener(OutStationDropOffActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                            }
                        }
                    });
        }
    };
    /**
     * Repeating ETA tick created by startCountdown; onDestroy removes it from countdownHandler.
     */
    private Runnable countdownRunnable;
    private FusedLocationProviderClient locationClient;
    /**
     * Latest driver position, written by each last-location lookup and by location events;
     * fitMapBounds, requestDirections and the trip-ending flow read it.
     */
    private LatLng currentLocation;
    /**
     * Filled by showTripDetails; the drop-off pair stays 0.0 when the ride has no destination
     * text, and loadTimeDistance then sends the pickup pair as its drop-off instead.
     */
    private double pickupLatitude, pickupLongitude, dropoffLatitude, dropoffLongitude;
    /**
     * Kept so that a second user-cancel event while the dialog is up does not stack another dialog
     * on top.
     */
    private Dialog cancelDialog;
    /**
     * False until the first successful bounds fit; from then on fitMapBounds only follows the
     * driver instead of framing the whole trip.
     */
    private boolean boundsFitted;

    /**
     * Starts this screen as the only activity of a fresh task, so Back does not return to earlier
     * screens; no extras are passed, so the trip id comes from preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OutStationDropOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Reached from checkLocationSettings once settings are adequate; the update request is issued
     * before reading the last location, and a null location simply ends the lookup with the
     * spinner hidden.
     */
    @SuppressLint("MissingPermission")
    private void checkLastLocation() {
        // The permission check only logs; the location calls still run, and a missing permission
        // surfaces as the SecurityException caught at the end.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }

        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) {
                            return;
                        }
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                        // Manual trips have no destination to frame, so the camera just centres on
                        // the driver at zoom 16; otherwise the trip is framed and an ETA from here
                        // to the drop-off is requested.
                        if (ride != null && ride.getIsManual().equalsIgnoreCase("Y")) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16f));
                        } else {
                            fitMapBounds();
                            loadTimeDistance(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                        }
                    }
                }
            });

            // Only network errors produce a toast; other failures just clear the spinner and leave
            // the map where it was.
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            // Without location permission the task calls throw SecurityException, which is logged
            // here instead of crashing the screen.
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Ends the trip from the driver's last known position: it reverse-geocodes that point and
     * calls endManualTrip or finishTrip with the address; when the location is null or the lookup
     * fails, nothing is sent.
     */
    @SuppressLint("MissingPermission")
    private void completeTrip() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }

        try {
            Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) {
                            return;
                        }
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // Application context is used for the geocoder so the lookup does not hold
                        // this activity; the spinner shown next is hidden by whichever listener
                        // method fires.
                        GeocodeTask geocodeTask = new GeocodeTask(getApplicationContext(), currentLocation.latitude, currentLocation.longitude);
                        showProgress(getString(R.string.str_finding_location));
                        geocodeTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onNoResult() {
                                hideProgress();
                                if (ride != null) {
                                    // The literal comes first so a null isManual value falls
                                    // through to finishTrip instead of throwing.
                                    if ("Y".equalsIgnoreCase(ride.getIsManual())) {
                                        endManualTrip(String.valueOf(ride.getId()), "", currentLocation);
                                    } else {
                                        finishTrip(String.valueOf(ride.getId()), "", currentLocation);
                                    }

                                }
                            }

                            @Override
                            public void onAddressFound(String address, String placeID, int cityID) {
                                hideProgress();
                                if (ride != null) {
                                    if ("Y".equalsIgnoreCase(ride.getIsManual())) {
                                        endManualTrip(String.valueOf(ride.getId()), address, currentLocation);
                                    } else {
                                        finishTrip(String.valueOf(ride.getId()), address, currentLocation);
                                    }
                                }
                            }
                        });
                        geocodeTask.startGeocoding();
                    }
                }
            });

            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Frames the trip once, then follows the driver. The first call builds bounds from the
     * drop-off and current location and moves the camera; if building or moving throws, such as
     * with no points included or ride still null, the error is logged and boundsFitted stays false
     * so the next call retries.
     */
    private void fitMapBounds() {
        if (boundsFitted) {
            if (currentLocation != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
            }
            // Each follow move schedules one recentre 4300 ms later; repeated location events can
            // queue several such runs.
            mainHandler.postDelayed(locationRunnable, 4300);
        } else {
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The drop-off point is included only when the destination has a location text,
                // matching the case where showTripDetails parsed dropoffLatitude and
                // dropoffLongitude.
                if (ride.getLocation().getDestination().getLocation() != null) {
                    builder.include(new LatLng(dropoffLatitude, dropoffLongitude));
                }
                if (currentLocation != null)
                    builder.include(currentLocation);
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // Padding is 40% of the screen width on every side; for a 1080 px wide screen that
                // is 432 px, keeping both points well inside the view.
                int padding = (int) (width * 0.4);

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
                googleMap.moveCamera(cu);
                // Set only after a successful camera move, so a failed fit is attempted again on
                // the next call.
                boundsFitted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Launched from a chat notification, the chat screen opens at once; this screen still builds
     * its layout, map and trip data underneath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
        // The layout must be set before initViews and initMap, which read the binding and look up
        // the map fragment.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        initViews();
        initMap();

        startPingServiceIfNeeded();
    }

    /**
     * PingService is started only when it is not already running, so repeated creation does not
     * send another start command to a live service.
     */
    public void startPingServiceIfNeeded() {
        boolean isPingServiceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isPingServiceRunning);
        if (isPingServiceRunning) {
            //Server is already running nothing to do
        } else {
            startService(new Intent(this, PingService.class));
        }
    }

    /**
     * Offers two navigation apps in a bottom sheet; each button dismisses the sheet first and then
     * passes the destination coordinates on unchanged as strings.
     */
    private void showNavigationSheet(final String latitude, final String longitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        MapButtonsBinding mapButtons = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(mapButtons.getRoot());
        mapButtons.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openWaze(latitude, longitude);
            }
        });
        mapButtons.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openGoogleMaps(latitude, longitude);
            }
        });
        sheet.show();
    }

    /**
     * When no app handles the Waze scheme, ActivityNotFoundException sends the driver to the store
     * listing for Waze instead.
     */
    private void openWaze(String latitude, String longitude) {
        try {
            String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        }
    }

    /**
     * Because the intent is bound to the Google Maps package, a missing app throws here; the
     * exception is only logged and nothing is shown to the driver.
     */
    private void openGoogleMaps(String latitude, String longitude) {
        try {
            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");
            // Attempt to start an activity that can handle the Intent
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before initMap and any location work, because it creates mainHandler and
     * locationClient that the later callbacks rely on.
     */
    private void initViews() {
        mainHandler = new Handler();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.firstImage.setOnClickListener(this);
        binding.thirdCard.setOnClickListener(this);
        binding.firstText.setOnClickListener(this);
        binding.fourthText.setOnClickListener(this);
        binding.sixthText.setOnClickListener(this);
        binding.fifthBody.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.fourthBody.setOnClickListener(this);
        // The toll card is shown unless the preference explicitly disables it; a missing
        // preference counts as enabled.
        binding.thirdCard.setVisibility(preferences.getBoolean("is_toll_enabled", true) ? View.VISIBLE : View.GONE);

        // When the floating button feature is on, the service's static mode is set and overlay
        // permission is requested up front, so onPause can later start the bubble.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 9;
            requestOverlayPermission();
        }
    }

    /**
     * Opens the dialer rather than placing a call. An additional passenger's number takes
     * precedence over the account user's; the number is the dial code followed directly by the
     * phone number.
     */
    private void callPassenger() {
        if (rideDetails == null || rideUser == null) {
            return;
        }
        String sPhone = "";
        if (rideDetails.getAdditionalPassengerInfo() == null) {
            sPhone = rideUser.getDialCode() + rideUser.getPhoneNo();
        } else {
            sPhone = rideDetails.getAdditionalPassengerInfo().getDialCode() + rideDetails.getAdditionalPassengerInfo().getPhoneNumber();
        }
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + sPhone));
        // Devices with no dialer app resolve nothing, and the click is then ignored instead of
        // throwing.
        if (call.resolveActivity(getPackageManager()) != null) {
            startActivity(call);
        }
    }

    /**
     * Posts trip_id to outstation/detail; it is called from onMapReady and again by any click made
     * while ride is still null. Success parses the response and fills the screen through
     * showTripDetails.
     */
    private void loadTripDetails(String tripID) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "outstation/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The loading indicator shown here is hidden again by onError or onSuccess.
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    // A no-op once the map exists; it only requests the map again if this load ran
                    // before onMapReady.
                    initMap();
                    Gson gson = new GsonBuilder().create();
                    // An empty response body yields null, and the null dereference or a parse
                    // error that follows is caught below, leaving the screen unfilled rather than
                    // crashing.
                    rideDetails = TextUtils.isEmpty(response.toString()) ? null
                            : gson.fromJson(response.toString(), RideDetails.class);
                    assert rideDetails != null;
                    ride = rideDetails.getRide();
                    rideUser = rideDetails.getUser();
                    showTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        request.sendWithoutFiles(map);
    }

    @SuppressLint("SetTextI18n")
    private void showTripDetails() {
        // status 12: the trip was cancelled by the admin
        if (ride.getStatus() == 12) {
            allowFloatingButton = false;
            showAdminCancelDialog();
        }
        // Stores screen marker 5 in preferences; onDriverLocationUpdate compares the stored marker
        // with 4 before deciding whether to reroute.
        preferences.setTripScreen(5);
        // Coordinates arrive as strings; a malformed value throws NumberFormatException, which
        // stops the rest of this method and is caught by the caller in loadTripDetails.
        pickupLatitude = Double.parseDouble(ride.getLocation().getOrigin().getLatitude());
        pickupLongitude = Double.parseDouble(ride.getLocation().getOrigin().getLongitude());
        // Manual trips show a guest label and hide the passenger and trip-info cards, so the
        // destination, passenger and call handling below are skipped.
        if (ride.getIsManual().equalsIgnoreCase("Y")) {
            binding.fifthText.setText(R.string.guest);
            binding.firstCard.setVisibility(View.GONE);
            binding.fifthBody.setVisibility(View.GONE);
        } else {
            // Both the destination object and its location text must be present before the
            // drop-off coordinates are parsed and a marker is placed.
            if (ride.getLocation().getDestination() != null && ride.getLocation().getDestination().getLocation() != null) {
                dropoffLatitude = Double.parseDouble(ride.getLocation().getDestination().getLatitude());
                dropoffLongitude = Double.parseDouble(ride.getLocation().getDestination().getLongitude());
                binding.thirdText.setText(ride.getLocation().getDestination().getLocation());
                // The marker is skipped when the map is not ready yet, which can happen when a
                // click reloads the trip before onMapReady has run.
                if (googleMap != null) {
                    googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                            .position(new LatLng(dropoffLatitude, dropoffLongitude)));
                } else {
                    DebugLog.logError("Google Map Not Initialized Yet.");
                }
            } else {
                binding.secondCard.setVisibility(View.GONE);
                binding.thirdText.setText(R.string.drop_off_not_set);
            }
            // An additional passenger's first name wins; otherwise first and last name are joined
            // by a space. With an empty first name and last name "Lee" this gives " Lee", trimmed
            // below to "Lee"; with both empty the guest label is used.
            String name = "";
            if (rideDetails.getAdditionalPassengerInfo() != null) {
                name = rideDetails.getAdditionalPassengerInfo().getFirstName();
            } else if (rideUser != null) {
                if (!TextUtils.isEmpty(rideUser.getFirstName())) {
                    name = rideUser.getFirstName();
                }
                if (!TextUtils.isEmpty(rideUser.getLastName())) {
                    name = name + getString(R.string.space) + rideUser.getLastName();
                }
                // The profile image is loaded only for the account user, and a null URL is passed
                // as an empty string.
                ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), rideUser.getImage() == null ? "" : rideUser.getImage(), binding.secondImage);
            }
            String displayName = TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name;
            binding.fifthText.setText(displayName.trim());
            // Call controls are hidden when there is no account user or no phone number, since
            // callPassenger would have nothing to dial.
            if (rideUser == null) {
                binding.firstBody.setVisibility(View.GONE);
                binding.firstImage.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(rideUser.getPhoneNo())) {
                binding.firstImage.setVisibility(View.INVISIBLE);
                binding.fourthText.setVisibility(View.GONE);
            }
        }
        // Notes are shown only when present; otherwise the notes section keeps the visibility set
        // in the layout.
        if (!TextUtils.isEmpty(ride.getNotes())) {
            binding.seventhText.setText(ride.getNotes());
            binding.thirdBody.setVisibility(View.VISIBLE);
        }
        // Starts the chain permission, then settings check, then last-location lookup, which fits
        // the camera and loads the ETA.
        showPermissionRequest();
    }

    /**
     * settingsRequestCode is the only code checked in onActivityResult; overlayRequestCode tags
     * the overlay settings screen opened from requestOverlayPermission.
     */
    private final int overlayRequestCode = 1001, settingsRequestCode = 1000;
    /**
     * onPause starts the floating button service only while this is true and then resets it to
     * true, so setting it false before leaving suppresses the bubble for that one pause.
     */
    private boolean allowFloatingButton = true;

    /**
     * Requests both location permissions; only when both are granted does the flow continue to the
     * settings check, while partial or full denial ends it silently.
     */
    private void showPermissionRequest() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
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
                }).check();
    }

    /**
     * Parses a directions response off the main thread and draws it; the subclass keeps the parsed
     * points and replaces any existing route line with a 10 px line in the primary text colour.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject jsonObject) {
        DirectionsTask directionsTask = new DirectionsTask(jsonObject) {
            @Override
            public void onRouteParsed(final ArrayList<LatLng> points, String distance, String duration) {
                // The points are stored before drawing, so the off-route test uses the newest
                // route even when drawing fails.
                routePoints = points;
                try {
                    if (routePolyline != null) routePolyline.remove();
                    PolylineOptions routeOpt = new PolylineOptions();
                    routeOpt.width(10)
                            .color(ContextCompat.getColor(OutStationDropOffActivity.this, R.color.colorTextPrimary))
                            .addAll(points);
                    routePolyline = googleMap.addPolyline(routeOpt);
                    routePolyline.setPoints(points);
                } catch (Exception e) {
                    // Drawing failures, such as a map that is still null, are logged and leave the
                    // previous route removed.
                    e.printStackTrace();
                }
            }
        };
        directionsTask.execute();
    }

    /**
     * Trip state is cleared before the dialog appears, so it is gone even if the app closes while
     * the dialog is up; the only way out is OK, which returns to the main screen.
     */
    private void showAdminCancelDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.request_cancelled_admin).setMessage(R.string.user_cancel_request_text_admin).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.start(OutStationDropOffActivity.this);
                finish();
            }
        }).create().show();
    }

    /**
     * Trip state is cleared on every call, but the dialog is built only once while it is showing;
     * its OK button finishes this screen without opening another one.
     */
    private void showUserCancelDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_booking_cancel);
        cancelDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                finish();
            }
        });
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Builds the end-trip payload from the recorded distance and path and the drop-off point.
     * While PingService runs the payload is posted on the bus as a MessageEvent; otherwise the
     * REST end call is made directly. Loading stays up until onRideCompleted, the type 4 branch of
     * onSocketError or the direct call's success moves on.
     */
    private void finishTrip(String tripID, String location, LatLng latLng) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The company id falls back to the app's default when the preference is missing.
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            jsonObject.put("trip_id", tripID);
            jsonObject.put("distance", String.valueOf(getTotalDistanceKm())); // should be in km
            jsonObject.put("trip_path", getTripPath());

            jsonObject.put("dropoff_location", location);
            jsonObject.put("dropoff_latitude", String.valueOf(latLng.latitude));
            jsonObject.put("dropoff_longitude", String.valueOf(latLng.longitude));
            jsonObject.put("currency", SessionUtils.getCurrencyCode(preferences));
            if (AppUtils.isServiceRunning(this, PingService.class)) {
                Events.MessageEvent event = new Events.MessageEvent(jsonObject.toString());
                BusHolder.getBus().post(event);
            } else {
                endOutstationTrip(tripID, location, latLng);
            }
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the stored distance column for this ride's points and divides by 1000; a sum of 12345
     * gives 12.345, sent as that string.
     */
    private double getTotalDistanceKm() {
        String[] column = {"sum(distance)"};
        // The database does the summing, so a single aggregate row comes back regardless of how
        // many points were recorded.
        Cursor c = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, column, "trip_id=?", new String[]{String.valueOf(ride.getId())}, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            return c.getDouble(0) / 1000;
        } else {
            assert c != null;
            c.close();
            return 0;
        }
    }

    /**
     * Joins the stored points for this ride as "lat,lng" pairs separated by "|" in the order the
     * provider returns them; two points give "1.0,2.0|3.0,4.0", and no points give an empty
     * string.
     */
    private String getTripPath() {
        StringBuilder mBuilder = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, "trip_id=?", new String[]{String.valueOf(ride.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    mBuilder.append(latitude).append(",").append(longitude).append("|");
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed even when reading a column fails, and any pairs read before
                // the failure are kept.
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(mBuilder.toString()) && mBuilder.length() > 0) {
            // The loop adds a separator after every pair, so the final one is cut off here.
            if (mBuilder.charAt(mBuilder.length() - 1) == '|') {
                mBuilder = new StringBuilder(mBuilder.substring(0, mBuilder.length() - 1));
            }
        }
        return mBuilder.toString();
    }

    /**
     * Deletes every stored trip location, because no selection is given, then clears trip
     * preferences and opens the payment screen for this ride; the floating button is suppressed so
     * leaving here does not start it.
     */
    private void openPaymentInfo() {
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        preferences.clearTripData();
        preferences.setTripStarted(false);
        allowFloatingButton = false;
        OutStationPaymentInfoActivity.start(this, ride.getId());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Until the trip loads, every click only retries the load, which keeps the branches below
        // from touching a null ride.
        if (ride == null) {
            loadTripDetails(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = v.getId();
        if (id == R.id.ivCall) {
            callPassenger();
        } else if (id == R.id.ivToll) {
            showAddTollDialog();
        } else if (id == R.id.tvNavigate && ride.getLocation().getDestination() != null) {
            showNavigationSheet(ride.getLocation().getDestination().getLatitude(), ride.getLocation().getDestination().getLongitude());
        } else if (id == R.id.btnCompleteTrip) {
            completeTrip();
        } else if (id == R.id.llTripInfo) {
            // Manual trips have no trip-info section to toggle, so the click is ignored for them.
            if (!ride.getIsManual().equalsIgnoreCase("Y")) {
                if (binding.secondBody.isShown()) {
                    collapse(binding.secondBody);
                } else {
                    expand(binding.secondBody);
                }
            }
        } else if (id == R.id.tvChat) {
            // Chat is part of the trip flow, so the floating button is suppressed for the pause
            // that follows.
            allowFloatingButton = false;
            ChatActivity.start(this, ride.getId(), rideUser.getId());
        } else if (id == R.id.tvMessage) {
            try {
                // Any messaging app may take the sms intent; when none exists the driver gets a
                // snackbar instead of a crash.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", rideUser.getPhoneNo(), null)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                helper.showLongSnackbar(binding.titleText, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.llSOS) {
            triggerSos();
        }
    }

    /**
     * Unlike the other location flows this one returns early without permission. It
     * reverse-geocodes the last known position and sends the SOS with or without an address; a
     * null location or failed lookup sends nothing.
     */
    @SuppressLint("MissingPermission")
    private void triggerSos() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Checked");
            return;
        }
        locationClient.requestLocationUpdates(createLocationRequest(), null);
        Task<Location> llTask = locationClient.getLastLocation();
        llTask.addOnCompleteListener(new OnCompleteListener<Location>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    if (location != null) {
                        final LatLng l = new LatLng(location.getLatitude(), location.getLongitude());
                        // The spinner shown next is hidden by whichever listener method fires,
                        // before the SOS request goes out.
                        final GeocodeTask geocodeTask = new GeocodeTask(OutStationDropOffActivity.this, l.latitude, l.longitude);
                        showProgress(getString(R.string.getting_current_location));
                        geocodeTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onNoResult() {
                                hideProgress();
                                sendSosAlert(l.latitude, l.longitude, "");
                            }

                            @Override
                            public void onAddressFound(String address, String placeId, int cityId) {
                                hideProgress();
                                sendSosAlert(l.latitude, l.longitude, address);
                            }
                        });
                        geocodeTask.startGeocoding();
                    }
                }
            }
        });
    }

    /**
     * The address is sent both as the comment and as the address, and is empty when geocoding
     * found nothing; trip_type is added only when rideDetails has loaded.
     */
    private void sendSosAlert(final double latitude, final double longitude, final String address) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "user/sos");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    helper.showLongSnackbar(binding.titleText, getString(R.string.sos_message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", ride.getId());
        if (rideDetails != null) {
            params.put("trip_type", String.valueOf(rideDetails.getRide().getType()));
        }
        params.put("comment", address);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("address", address);
        request.sendWithoutFiles(params);
    }

    /**
     * Reads the ids from the launching intent's extras, which onNewIntent refreshes, so a later
     * notification opens the chat for its own trip.
     */
    private void openChat() {
        allowFloatingButton = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * Asks the server for time and distance from the given start to the drop-off, or back to the
     * pickup when no destination is set. Failures are silent and the no-internet message is turned
     * off, so the ETA fields just keep their previous text.
     */
    private void loadTimeDistance(final String sLat, final String sLong) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "user/timedistance");
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int statusCode, String message) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    int duration = 0, distance = 0;
                    try {
                        // A value that fails to parse stays 0; if duration parses but distance
                        // does not, the duration is kept.
                        duration = Integer.parseInt(response.optString("duration"));
                        distance = Integer.parseInt(response.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Integer division truncates: a duration of 1500 shows as 25 min, and a
                    // distance of 23400 shows as 23 km.
                    binding.eighthText.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(duration / 60),
                            getString(R.string.space),
                            getString(R.string.min)));
                    binding.secondText.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(distance / 1000),
                            getString(R.string.space),
                            getString(R.string.km_only)));
                    // The countdown starts from this response's duration and the current time, so
                    // its first tick matches the value just shown.
                    startCountdown(duration, System.currentTimeMillis());
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", sLat);
        params.put("pickup_longitude", sLong);
        if (ride.getLocation().getDestination() != null && ride.getLocation().getDestination().getLocation() != null) {
            params.put("dropoff_latitude", String.valueOf(dropoffLatitude));
            params.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        } else {
            params.put("dropoff_latitude", String.valueOf(pickupLatitude));
            params.put("dropoff_longitude", String.valueOf(pickupLongitude));
        }
        request.sendWithoutFiles(params);
    }

    /**
     * Each tick computes whole seconds since startTime, subtracts them from duration, clamps at
     * zero and reposts itself every 30 s. With duration 1500, a tick 95 s later shows 1405 s as
     * minutes. The chain runs until onDestroy removes the runnable.
     */
    private void startCountdown(final long duration, final long startTime) {
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long delay = now - startTime;
                delay = (delay / 1000);
                long remainingSeconds = duration - delay;
                binding.eighthText.setText(MessageFormat.format("{0}{1}{2}", TimeUtils.toMinutesString(remainingSeconds <= 0 ? 0 : remainingSeconds), getString(R.string.space), getString(R.string.min)));
                countdownHandler.postDelayed(this, 30000);
            }
        };
        // A zero delay makes the first tick run on the next message loop pass rather than after 30
        // s.
        countdownHandler.postDelayed(countdownRunnable, 0);
    }

    /**
     * The floating button service starts only when allowed and overlay drawing is permitted, which
     * requires API 23 or later; the flag then resets and the socket disconnects until onResume
     * reconnects it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (allowFloatingButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                startService(new Intent(this, FloatingButtonService.class));
            }
        }
        allowFloatingButton = true;
        SocketManager.disconnect();
    }

    /**
     * Stops the floating button started in onPause, since the screen it stands in for is visible
     * again, and reconnects the socket.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
        SocketManager.connect();
    }

    /**
     * The new extras are copied into the stored intent because openChat reads getIntent(), which
     * would otherwise still hold the first launch's values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
    }

    /**
     * Registration spans onStart to onStop, so the bus handlers below only run while this screen
     * is visible; the isRegistered checks avoid double registration.
     */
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
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread; it hides the spinner and hands
     * off to the payment screen.
     */
    @Subscribe
    public void onRideCompleted(Events.UrlEvent event) {
        hideProgress();
        try {
            openPaymentInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message whose type is not 4 is shown raw in a snackbar. Type 4 carries a nested JSON
     * string with the trip id and drop-off fields, which are used to end the trip through the REST
     * call; a missing field or type throws JSONException, which is only logged.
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
                    JSONObject jsonObject = new JSONObject(event.toJson());
                    JSONObject jsonMessage = new JSONObject(jsonObject.getString("message"));
                    String tripId = jsonMessage.getString("trip_id");
                    String location = jsonMessage.getString("dropoff_location");
                    double lat = Double.parseDouble(jsonMessage.getString("dropoff_latitude"));
                    double lng = Double.parseDouble(jsonMessage.getString("dropoff_longitude"));
                    endOutstationTrip(tripId, location, new LatLng(lat, lng));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the end request to outstation/end; success opens the payment screen. Distance and path
     * are read for ride's id, not for tripID, so ride must already be loaded.
     */
    private void endOutstationTrip(String tripID, String location, final LatLng latLng) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "outstation/end");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    openPaymentInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("distance", String.valueOf(getTotalDistanceKm())); // should be in km
        map.put("trip_path", getTripPath());

        map.put("dropoff_location", location);
        map.put("dropoff_latitude", String.valueOf(latLng.latitude));
        map.put("dropoff_longitude", String.valueOf(latLng.longitude));
        map.put("currency", SessionUtils.getCurrencyCode(preferences));
        request.sendWithoutFiles(map);
    }

    /**
     * Same flow as endOutstationTrip but posts to manualtrip/end and sends no currency.
     */
    private void endManualTrip(String tripID, String location, final LatLng latLng) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "manualtrip/end");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    openPaymentInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("distance", String.valueOf(getTotalDistanceKm()));
        map.put("trip_path", getTripPath());
        map.put("dropoff_location", location);
        map.put("dropoff_latitude", String.valueOf(latLng.latitude));
        map.put("dropoff_longitude", String.valueOf(latLng.longitude));
        request.sendWithoutFiles(map);
    }

    /**
     * Only when route drawing is enabled and the trip has loaded: the first event fetches
     * directions, and later events fetch new ones only when a route exists, the stored screen
     * marker is not 4 and the driver is more than 100 m off it. The camera update at the end runs
     * on every event, but currentLocation is only refreshed inside that branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent event) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        if (preferences.getBoolean("draw_path_on_ride_enable", false) && ride != null) {
            if (!directionsRequested) {
                currentLocation = event.getLocation();
                requestDirections();
            } else {
                currentLocation = event.getLocation();
                if (routePoints != null) {
                    if (preferences.getTripScreen() != 4) {
                        // The test uses geodesic segments and a 100 m tolerance around the route.
                        boolean isLocationOnPath = PolyUtil.isLocationOnPath(new LatLng(currentLocation.latitude, currentLocation.longitude), routePoints, true, 100);
                        if (!isLocationOnPath) {
                            requestDirections();
                        }
                    }
                }
            }
        }
        fitMapBounds();
    }

    /**
     * Requests a driving route from the current location to the destination, and only when ride,
     * currentLocation and destination text are all present. sPickupLatitude and sPickupLongitude
     * hold the destination's coordinates here. Errors from the directions call are ignored, so the
     * old route stays drawn.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.telteren.core.config.ApiClient.directionsUrl)
                .build();
        if (ride != null && currentLocation != null) {
            if (ride.getLocation().getDestination() != null && !TextUtils.isEmpty(ride.getLocation().getDestination().getLocation())) {
                String sPickupLatitude = ride.getLocation().getDestination().getLatitude();
                String sPickupLongitude = ride.getLocation().getDestination().getLongitude();
                // Set before the request goes out, so later location events use the off-route test
                // even while this request is still pending.
                directionsRequested = true;
                ApiService service = retrofit.create(ApiService.class);
                try {
                    // The path built by buildDirectionsUrl is resolved against the directions base
                    // URL; a malformed destination coordinate throws NumberFormatException, caught
                    // below.
                    service.get(buildDirectionsUrl(new LatLng(currentLocation.latitude, currentLocation.longitude), new LatLng(Double.parseDouble(sPickupLatitude), Double.parseDouble(sPickupLongitude)))).enqueue(new ApiCallback(OutStationDropOffActivity.this) {

                        @Override
                        protected void onErrorMessage(int statusCode, String errorMessage) {

                        }

                        @SuppressLint("StaticFieldLeak")
                        @Override
                        protected void onSuccess(int statusCode, JSONObject jsonObject) {
                            drawRoute(jsonObject);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Builds a relative path such as "json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&key=…"
     * using each double's default string form. The API key comes from preferences and falls back
     * to the string resource when missing or empty.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String sOrigin = "origin=" + origin.latitude + "," + origin.longitude;
        String sDestination = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String apiKey = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));
        String key = "key=" + (TextUtils.isEmpty(apiKey) ? getString(com.telteren.core.R.string.google_maps_key) : apiKey);
        String params = sOrigin + "&" + sDestination + "&" + sensor + "&" + key;
        String output = "json";
        return output + "?" + params;
    }

    /**
     * Pending countdown and recentre runs are removed so they never touch the binding or map after
     * destruction; mainHandler exists because initViews ran in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (countdownHandler != null) countdownHandler.removeCallbacks(countdownRunnable);
        mainHandler.removeCallbacks(locationRunnable);
        super.onDestroy();
    }

    /**
     * A user cancellation resets the stored trip id to "-1", suppresses the floating button and
     * shows the dialog that finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setTripId("-1");
        allowFloatingButton = false;
        showUserCancelDialog();
    }

    /**
     * An admin cancellation resets the trip id the same way and shows the dialog that returns to
     * the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        allowFloatingButton = false;
        showAdminCancelDialog();
    }

    /**
     * Only the location-settings resolution is handled; when the driver accepts and fine location
     * is granted, the permission chain restarts so the last-location lookup runs, and the
     * my-location layer is turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == settingsRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    showPermissionRequest();
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Rejects a keystroke when the text before the edit no longer fits the pattern. With limits 6
     * and 2 the pattern allows up to five digits plus a dot and one decimal, and because dest is
     * the old text one more character still passes, so "123456" and "12.34" can be typed but
     * nothing beyond them.
     */
    class DecimalDigitsFilter implements InputFilter {

        Pattern pattern;

        DecimalDigitsFilter(int digitsBeforeZero, int digitsAfterZero) {
            pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(dest);
            // Returning an empty string drops the incoming characters; returning null keeps the
            // edit unchanged.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Same last-location flow as checkLastLocation, but the resulting position is sent with the
     * toll amount for the trip id stored in preferences; a null location sends nothing and shows
     * nothing.
     */
    @SuppressLint("MissingPermission")
    private void addToll(final String amount) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }

        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) {
                            return;
                        }
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        postToll(String.valueOf(preferences.getTripId()), amount, currentLocation);
                    }
                }
            });

            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Posts the amount exactly as typed, along with the position where the toll was added; success
     * shows a confirmation snackbar.
     */
    private void postToll(String tripID, String amount, LatLng latLng) {
        final ApiRequest request = new ApiRequest(OutStationDropOffActivity.this, "outstation/addtolls");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, getString(R.string.toll_success_message));
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("amount", amount);
        map.put("latitude", String.valueOf(latLng.latitude));
        map.put("longitude", String.valueOf(latLng.longitude));
        request.sendWithoutFiles(map);
    }

    /**
     * Hides the keyboard using the token of the view focused in the dialog's window, and does
     * nothing when no view there has focus.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow() != null && dialog.getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows a full-width toll dialog with the keyboard open and input limited by
     * DecimalDigitsFilter(6, 2). Back and outside taps do not close it; an empty amount shows an
     * error and keeps it open, and any other amount closes it and starts addToll.
     */
    private void showAddTollDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_toll);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.setCancelable(false);
        final EditText etFare = (EditText) dialog.findViewById(R.id.etFare);
        etFare.setFilters(new InputFilter[]{new DecimalDigitsFilter(6, 2)});
        final TextInputLayout tilFare = (TextInputLayout) dialog.findViewById(R.id.tilFare);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dTollFare = etFare.getText().toString();
                if (TextUtils.isEmpty(dTollFare)) {
                    tilFare.setError(getString(R.string.val_add_toll));
                    tilFare.requestFocus();
                } else {
                    dialog.dismiss();
                    hideKeyboard(dialog);
                    addToll(dTollFare);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks only on API 23 or later, when overlay drawing is not yet allowed and the driver has not
     * chosen never ask. Allow opens the system overlay settings for this package, Not Now asks
     * again next time, and Never ask stores false.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) && preferences.getBoolean("ask_for_overlay", true)) {
            new AlertDialog.Builder(this)
                    .setTitle("Requires overlay permission")
                    .setMessage("Please allow us to draw overlay permission to use floating type button")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, overlayRequestCode);
                        }
                    })
                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setNeutralButton("Never ask", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            preferences.setAppBoolean("ask_for_overlay", false);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Every transition requested on this activity is replaced with the slide-in-top and
     * slide-out-bottom pair, whatever animations the caller passed.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * High accuracy with a 10 s interval and a 5 s fastest interval; the settings check and the
     * update requests share it, so the settings being checked match what is later requested.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000 / 2);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Requests the map asynchronously only while none is held. The callback styles and locks down
     * the map, then starts loadTripDetails, so trip details loaded this way always find the map
     * ready. The fragment lookup needs the layout set first.
     */
    public void initMap() {
        // Getting Google Map
        if (googleMap == null) {
            MapFragment fm = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // setMapStyle returns false when the style cannot be parsed; the map is still
                    // used with its default style.
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            OutStationDropOffActivity.this, R.raw.map_style));
                    if (!success) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    googleMap = map;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    loadTripDetails(String.valueOf(preferences.getTripId()));
                    // The trip load has already started before this check, so a missing permission
                    // only skips the my-location layer.
                    if (ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            });

        }
    }

    /**
     * Shown after a permission rationale; the settings button calls openAppSettings, and cancel
     * just closes the dialog without retrying.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this)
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
     * Checks device location settings against createLocationRequest. Success continues to
     * checkLastLocation; a resolvable failure shows the system dialog whose answer returns to
     * onActivityResult under settingsRequestCode, and other failures end the flow silently.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                checkLastLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(OutStationDropOffActivity.this, settingsRequestCode);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Shrinks the view linearly from its measured height to zero and then hides it and the
     * divider. The duration in ms equals the height in dp, so 600 px at density 3 takes 200 ms.
     * The arrow rotates from 180 to 0 degrees over 200 ms and keeps its final angle.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set to GONE instead of height 0, so it stops
                // taking layout space and isShown reports false for the next toggle.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    binding.dividerView.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // At half time a 600 px view is 600 - 300 = 300 px tall.
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);

        final RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotateAnimation);
    }

    /**
     * Measures the content height, then grows the view from the 1 px start to that height with the
     * same height-in-dp duration rule, and rotates the arrow from 0 to 180 degrees.
     */
    public void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // start from 1px so the view is laid out before it grows
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        binding.dividerView.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height returns to WRAP_CONTENT so later content changes resize
                // the view; before that a 300 px target at time 0.5 gives 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);

        final RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotateAnimation);
    }
}
