/*
 * Runs the in-trip screen that is shown after pickup. Once the map is ready it loads the trip from
 * trip/detail and binds the passenger and destination. It then goes through location permission,
 * device settings and the last known position to frame the map and start an ETA countdown.
 * Event-bus subscribers are live only between onStart and onStop. They handle driver positions
 * (redrawing the route when the driver leaves it), cancellations, socket messages and ride
 * completion. Ending a trip sends the stored path and distance, and success clears local trip
 * state and opens payment.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Html;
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
import android.widget.TextView;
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
 * Implements View.OnClickListener so that every clickable view wired in setupViews goes through
 * one onClick, which branches on the view id. Most actions read tripData, which stays null until
 * fetchTripDetail succeeds.
 */
public class BookingDropOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before any view is touched. Every snackbar in this screen is anchored on
     * its titleText, except the socket error, which uses the root view.
     */
    private CardSummaryBinding binding;
    /**
     * Stays null until onMapReady runs. While it is null, initMap keeps asking for the map and
     * bindTripDetails skips the destination marker.
     */
    private GoogleMap map;
    /**
     * The parsed trip/detail response. tripData and driverInfo are its ride and user parts, taken
     * from it in the same success handler, so all three always come from one response.
     */
    private RideDetails tripDetail;
    private RideDetails.Ride tripData;
    private RideDetails.RideUser driverInfo;
    /**
     * The route line currently on the map. drawRoute removes it before adding a new one, so at
     * most one route line is drawn.
     */
    private Polyline routePolyline;
    /**
     * The last parsed route. onDriverLocationUpdate tests new positions against it, and it stays
     * null until the first route is parsed.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Set by requestDirections once its guards pass. After that, location events fetch directions
     * again only when the driver is off the stored route.
     */
    private boolean routeRequested = false;
    private FusedLocationProviderClient locationClient;
    /**
     * Parsed in bindTripDetails from the trip's coordinate strings. The drop-off pair stays 0.0
     * when no destination is set, and fetchTimeDistance then sends the pickup pair in its place.
     */
    private double pickupLatitude, pickupLongitude, dropOffLatitude, dropOffLongitude;
    /**
     * The latest position, written by the location callbacks and by onDriverLocationUpdate. The
     * toll, trip-end and directions requests all read it.
     */
    private LatLng currentLatLng;
    /**
     * locationRequestCode comes back to onActivityResult after the system location settings
     * dialog. overlayRequestCode tags the overlay permission screen, and onActivityResult has no
     * branch for it.
     */
    private final int overlayRequestCode = 1001, locationRequestCode = 1000;
    /**
     * onPause reads this to decide whether to start the floating button service. It is set false
     * right before deliberate navigation away, and reset to true at the end of every onPause, so
     * each false value covers one pause only.
     */
    private boolean shouldShowOverlay = true;
    /**
     * The ETA countdown runs on this handler and its runnable. onDestroy removes the runnable so
     * it stops posting itself again.
     */
    private Handler handler;
    private Runnable countdownRunnable;
    private String taxiFare = "";
    /**
     * Kept so that a repeated user-cancel event does not stack a second dialog on top of one
     * already showing.
     */
    private Dialog cancelDialog;
    /**
     * Lets fitMapToBounds move the camera only once. It is set only after a successful move, so a
     * failed attempt is tried again on the next call.
     */
    private boolean cameraFitted;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on top of the task and
     * finishes any activities above it. The new intent then goes to onNewIntent instead of
     * creating a second copy of this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BookingDropOffActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chat is opened before the layout is set. This marks the launch as deliberate navigation,
        // so the pause it causes does not start the floating button.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        // Order matters here. setupViews needs binding, and the map callback started by initMap is
        // what triggers the trip fetch. The ping service is started only when it is not already
        // running.
        setupViews();
        initMap();
        startPingServiceIfNeeded();
    }

    private void openChatFromNotification() {
        // Cleared so that the pause caused by opening chat does not start the floating button
        // service.
        shouldShowOverlay = false;
        // Both ids are read from getIntent(). onNewIntent copies newer values into that intent
        // before it calls this method.
        ChatActivity.start(BookingDropOffActivity.this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    private void setupViews() {
        // Created here because every location helper in this screen, including SOS, tolls and
        // ending the trip, reads from this one client.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.firstImage.setOnClickListener(this);
        binding.thirdCard.setOnClickListener(this);
        binding.firstText.setOnClickListener(this);
        binding.fourthText.setOnClickListener(this);
        binding.sixthText.setOnClickListener(this);
        binding.fifthBody.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.fourthBody.setOnClickListener(this);
        // The toll card shows unless the is_toll_enabled preference is explicitly false; a missing
        // preference counts as true.
        binding.thirdCard.setVisibility(preferences.getBoolean("is_toll_enabled", true) ? View.VISIBLE : View.GONE);
        // Only runs when the floating button preference is on. Even then, the permission dialog
        // appears only on API 23+, without the permission already granted, and while
        // ask_for_overlay is true.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 8;
            requestOverlayPermission();
        }
    }

    /**
     * Does nothing until the trip has loaded. It dials the additional passenger if the trip has
     * one, otherwise the trip's user, joining dial code and number with no separator: "+1" and
     * "5550100" become tel:+15550100. ACTION_DIAL only opens the dialer with the number filled in.
     */
    private void callPassenger() {
        if (tripDetail != null && driverInfo != null) {
            String phoneNumberToDial;
            if (tripDetail.getAdditionalPassengerInfo() == null) {
                phoneNumberToDial = driverInfo.getDialCode() + driverInfo.getPhoneNo();
            } else {
                phoneNumberToDial = tripDetail.getAdditionalPassengerInfo().getDialCode() + tripDetail.getAdditionalPassengerInfo().getPhoneNumber();
            }
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phoneNumberToDial));
            // Skipped on devices with no dialer. There, startActivity would throw
            // ActivityNotFoundException.
            if (dialIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(dialIntent);
            }
        }
    }

    /**
     * getMapAsync is called only while no map is held. The extra initMap call in fetchTripDetail's
     * success handler therefore does nothing once the map exists.
     */
    public void initMap() {
        if (map == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            // A style that fails to parse is only logged, and the map keeps its
                            // default look.
                            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(BookingDropOffActivity.this, R.raw.map_style));
                            if (!success) {
                                DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                            }
                            // Assigned before the trip fetch below so that bindTripDetails can
                            // place the destination marker.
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
                            // The trip is loaded only after the map is ready, which makes this
                            // callback the start of the whole data flow on this screen.
                            fetchTripDetail(String.valueOf(preferences.getTripId()));
                            // The my-location layer needs fine or coarse permission. With neither
                            // granted the callback returns here, and the layer stays off until
                            // onActivityResult turns it on.
                            if (ActivityCompat.checkSelfPermission(BookingDropOffActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(BookingDropOffActivity.this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                                return;
                            map.setMyLocationEnabled(true);
                        }
                    });
        }
    }

    /**
     * Posts trip_id to trip/detail. onComplete shows the loading indicator and both outcomes hide
     * it. On success the JSON is mapped with Gson and bound. Any exception while parsing or
     * binding is printed and leaves tripData unset or partly bound, and the next click in onClick
     * retries the fetch.
     */
    private void fetchTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                try {
                    initMap();
                    Gson gson = new GsonBuilder().create();
                    // An empty response string gives a null tripDetail. The getRide call below
                    // then throws into the catch.
                    tripDetail = TextUtils.isEmpty(jsonObject.toString()) ? null : gson.fromJson(jsonObject.toString(), RideDetails.class);
                    assert tripDetail != null;
                    tripData = tripDetail.getRide();
                    driverInfo = tripDetail.getUser();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, errorMessage);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripId);
        apiRequest.sendWithoutFiles(map);
    }

    /**
     * Runs only after the server accepts the trip end. The stored location rows are deleted here,
     * after getTripDistanceKm and getTripPathString have already read them to build that request.
     * Clearing shouldShowOverlay stops the floating button from appearing while this screen
     * finishes.
     */
    private void finishTripAndShowPayment() {
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        preferences.clearTripData();
        preferences.setTripStarted(false);
        shouldShowOverlay = false;
        // Needs tripData, because the payment screen is opened for this trip's id.
        BookingPaymentInfoActivity.start(this, tripData.getId());
        finish();
    }

    /**
     * Opens navigation through the waze: URL scheme. If no installed app handles the scheme, the
     * ActivityNotFoundException is caught and the store listing for com.waze opens instead.
     */
    private void openWaze(String lat, String lng) {
        try {
            String url = "waze://?ll=" + lat + ", " + lng + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * Starts driving navigation (mode=d), limited by setPackage to the maps app package. If that
     * app is missing, the exception is printed and nothing opens.
     */
    private void openGoogleMaps(String lat, String lng) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+ lat + "," + lng + "&mode=d");
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the driver pick a navigation app for the destination passed in as strings. Each button
     * dismisses the sheet before launching, so the sheet is not left showing behind the other app.
     */
    private void showNavigationChooser(final String lat, final String lng) {
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        final MapButtonsBinding navigateBinding
                = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        bottomSheet.setContentView(navigateBinding.getRoot());
        navigateBinding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                openWaze(lat, lng);
            }
        });

        navigateBinding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                openGoogleMaps(lat, lng);
            }
        });
        bottomSheet.show();
    }

    /**
     * Posts the toll amount with the position where it was added. currentLatLng must be non-null
     * here, which updateDropOffFromLocation ensures by returning early on a null location.
     */
    private void addToll(String tripId, String amount, LatLng currentLatLng) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/addtolls");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, getString(R.string.toll_success_message));
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, errorMessage);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripId);
        map.put("amount", amount);
        map.put("latitude", String.valueOf(currentLatLng.latitude));
        map.put("longitude", String.valueOf(currentLatLng.longitude));
        apiRequest.sendWithoutFiles(map);
    }

    /**
     * Ends a normal trip on trip/end. Distance and path are read from the local location table
     * while the payload is built, before finishTripAndShowPayment deletes those rows on success.
     * On error the trip stays open and the server message is shown. onSocketError also calls this.
     */
    private void endTrip(String tripId, String dropOffLoc, LatLng location) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/end");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                try {
                    finishTripAndShowPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, errorMessage);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripId);
        map.put("distance", String.valueOf(getTripDistanceKm()));
        map.put("trip_path", getTripPathString());
        map.put("dropoff_location", dropOffLoc);
        map.put("dropoff_latitude", String.valueOf(location.latitude));
        map.put("dropoff_longitude", String.valueOf(location.longitude));
        apiRequest.sendWithoutFiles(map);
    }

    /**
     * Sends the same payload as endTrip to manualtrip/end. endTripWithCurrentLocation picks it
     * when the trip's manual flag is "Y", ignoring case.
     */
    private void endManualTrip(String tripId, String dropOffLoc, LatLng location) {
        ApiRequest apiRequest = new ApiRequest(this, "manualtrip/end");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                try {
                    finishTripAndShowPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, errorMessage);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripId);
        map.put("distance", String.valueOf(getTripDistanceKm()));
        map.put("trip_path", getTripPathString());
        map.put("dropoff_location", dropOffLoc);
        map.put("dropoff_latitude", String.valueOf(location.latitude));
        map.put("dropoff_longitude", String.valueOf(location.longitude));
        apiRequest.sendWithoutFiles(map);
    }

    /**
     * Fills the screen from tripData, tripDetail and driverInfo. It expects the origin coordinates
     * as numeric strings; Double.parseDouble throws on anything else, and fetchTripDetail catches
     * that. It ends by starting the location permission flow, which leads to camera framing and
     * the ETA.
     */
    @SuppressLint("SetTextI18n")
    private void bindTripDetails() {
        // A status of 12 shows the admin-cancel dialog, but binding still continues underneath it.
        // The dialog's only button then leaves the screen.
        if (tripData.getStatus() == 12) {
            shouldShowOverlay = false;
            showAdminCancelledDialog();
        }
        // Stores 5 as the trip screen. onDriverLocationUpdate skips its route check when the
        // stored value is 4.
        preferences.setTripScreen(5);
        pickupLatitude = Double.parseDouble(tripData.getLocation().getOrigin().getLatitude());
        pickupLongitude = Double.parseDouble(tripData.getLocation().getOrigin().getLongitude());
        // Manual trips show the guest label and hide firstCard and fifthBody. The destination,
        // name and phone handling below applies only to other trips.
        if (tripData.getIsManual().equalsIgnoreCase("Y")) {
            binding.fifthText.setText(getString(R.string.guest));
            binding.firstCard.setVisibility(View.GONE);
            binding.fifthBody.setVisibility(View.GONE);
        } else {
            // A destination needs both the object and its location text. Without them secondCard
            // is hidden and the drop-off coordinates stay 0.0.
            if (tripData.getLocation().getDestination() != null && tripData.getLocation().getDestination().getLocation() != null) {
                dropOffLatitude = Double.parseDouble(tripData.getLocation().getDestination().getLatitude());
                dropOffLongitude = Double.parseDouble(tripData.getLocation().getDestination().getLongitude());
                binding.thirdText.setText(tripData.getLocation().getDestination().getLocation());
                // The marker is placed only if the map is ready. Otherwise the miss is logged and
                // nothing here tries again.
                if (map != null) {
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                            .position(new LatLng(dropOffLatitude, dropOffLongitude)));
                } else DebugLog.logError("Google Map Not Initialized Yet.");
            } else {
                binding.secondCard.setVisibility(View.GONE);
                binding.thirdText.setText(getString(R.string.drop_off_not_set));
            }
            // An additional passenger's first name wins. Otherwise the user's first and last names
            // are joined with the space string, so "A" and "B" give "A B". Only the user path
            // loads a profile image. A blank result falls back to the guest string.
            String name = "";
            if (tripDetail.getAdditionalPassengerInfo() != null) {
                name = tripDetail.getAdditionalPassengerInfo().getFirstName();
            } else if (driverInfo != null) {
                if (!TextUtils.isEmpty(this.driverInfo.getFirstName())) {
                    name = driverInfo.getFirstName();
                }
                if (!TextUtils.isEmpty(this.driverInfo.getLastName())) {
                    // With no first name but a last name, the name starts with the space string.
                    // The trim below removes it.
                    name += getString(R.string.space) + driverInfo.getLastName();
                }
                String imageUrl = driverInfo.getImage();
                // A null image URL is passed on as an empty string.
                ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(BookingDropOffActivity.this), imageUrl == null ? "" : imageUrl, binding.secondImage);
            }
            if (TextUtils.isEmpty(name.trim())) {
                name = getString(R.string.guest);
            }
            binding.fifthText.setText(name.trim());
            // Without a user record the call controls are hidden. With a record but no phone
            // number, only the call icon and fourthText are hidden.
            if (driverInfo == null) {
                binding.firstBody.setVisibility(View.GONE);
                binding.firstImage.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(driverInfo.getPhoneNo())) {
                binding.firstImage.setVisibility(View.INVISIBLE);
                binding.fourthText.setVisibility(View.GONE);
            }
        }
        // The notes section is shown only when notes exist. It is never hidden again here, since
        // binding runs once per successful fetch.
        if (!TextUtils.isEmpty(tripData.getNotes())) {
            binding.seventhText.setText(tripData.getNotes());
            binding.thirdBody.setVisibility(View.VISIBLE);
        }
        // Runs last so that map framing and the ETA start only after the trip data they read has
        // been bound.
        requestLocationPermissions();
    }

    @Override
    public void onClick(View view) {
        // Until the trip has loaded, every click only retries fetchTripDetail and is otherwise
        // ignored, because every branch below reads tripData.
        if (tripData == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = view.getId();
        if (id == R.id.ivCall) {
            callPassenger();
        } else if (id == R.id.ivToll) {
            showAddTollDialog();
        } else if (id == R.id.tvNavigate && tripData.getLocation().getDestination() != null) {
            showNavigationChooser(tripData.getLocation().getDestination().getLatitude(),
                    tripData.getLocation().getDestination().getLongitude());
        } else if (id == R.id.btnCompleteTrip) {
            // Price type 3 first asks for the metered fare and a confirmation. Every other type
            // ends the trip straight from the current location.
            if (tripDetail.getVehicleType().getPriceType() == 3) {
                showTaxiFareDialog();
            } else {
                endTripWithCurrentLocation();
            }
        } else if (id == R.id.llTripInfo) {
            // The trip info panel toggles only for non-manual trips. isShown decides whether this
            // tap collapses or expands it.
            if (!tripData.getIsManual().equalsIgnoreCase("Y")) {
                if (binding.secondBody.isShown()) {
                    collapse(binding.secondBody);
                } else {
                    expand(binding.secondBody);
                }
            }
        } else if (id == R.id.tvChat) {
            // The overlay flag is cleared so the pause caused by opening chat does not start the
            // floating button. This branch reads the user id, so it needs a user record.
            shouldShowOverlay = false;
            ChatActivity.start(this, tripData.getId(), driverInfo.getId());
        } else if (id == R.id.tvMessage) {
            try {
                // The SMS goes to the additional passenger if the trip has one, otherwise to the
                // user. A missing messaging app is caught and reported in a snackbar.
                String phone = tripDetail.getAdditionalPassengerInfo() == null ? driverInfo.getPhoneNo()
                        : tripDetail.getAdditionalPassengerInfo().getPhoneNumber();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                helper.showLongSnackbar(binding.titleText, getString(R.string.message_app_not_found));
            }

        } else if (id == R.id.llSOS) {
            requestSosLocation();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject jsonObject) {
        new DirectionsTask(jsonObject) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> points, String distance, String duration) {
                BookingDropOffActivity.this.routePoints = points;
                try {
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    PolylineOptions polyOptions = new PolylineOptions();
                    polyOptions.width(10F).color(ContextCompat.getColor(BookingDropOffActivity.this,
                            R.color.colorTextPrimary)).addAll(points);
                    routePolyline = map.addPolyline(polyOptions);
                    routePolyline.setPoints(points);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Used by the toll dialog. It reads the last known location and posts the toll with it. A null
     * location ends the flow without sending anything. The permission test only logs; a missing
     * permission shows up as the SecurityException handled below.
     */
    private void updateDropOffFromLocation(final String tollAmount) {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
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
                        final Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        addToll(String.valueOf(preferences.getTripId()), tollAmount, currentLatLng);
                    }
                }
            });
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only a network-error ApiException gets a user-visible toast. Other failures
                    // just hide progress.
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(BookingDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Reached after the location settings check passes. Manual trips centre on the driver at zoom
     * 16. Other trips frame driver and destination once, then ask for time and distance from the
     * current position.
     */
    private void updateMapToLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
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
                        final Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (tripData != null && tripData.getIsManual().equalsIgnoreCase("Y")) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                        } else {
                            fitMapToBounds();
                            fetchTimeDistance(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                        }
                    }
                }
            });
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(BookingDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Turns the last known position into an address, then ends the trip. Manual trips go straight
     * to manualtrip/end; others go through queueTripEnd. If geocoding finds nothing, the trip
     * still ends with an empty address. A null location ends silently and leaves the trip open.
     */
    private void endTripWithCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        final Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        GeocodeTask geocodeTask = new GeocodeTask(getApplicationContext(), currentLatLng.latitude, currentLatLng.longitude);
                        // Progress is shown while geocoding runs, and both listener paths hide it
                        // before the end request goes out.
                        showProgress(getString(R.string.str_finding_location));
                        geocodeTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onNoResult() {
                                hideProgress();
                                if (tripData != null) {
                                    if ("Y".equalsIgnoreCase(tripData.getIsManual())) {
                                        endManualTrip(String.valueOf(tripData.getId()), "", currentLatLng);
                                    } else {
                                        queueTripEnd(String.valueOf(tripData.getId()), "", currentLatLng);
                                    }
                                }
                            }

                            @Override
                            public void onAddressFound(String address, String countryCode, int phoneCode) {
                                hideProgress();
                                if (tripData != null) {
                                    if ("Y".equalsIgnoreCase(tripData.getIsManual())) {
                                        endManualTrip(String.valueOf(tripData.getId()), address, currentLatLng);
                                    } else {
                                        queueTripEnd(String.valueOf(tripData.getId()), address, currentLatLng);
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
                            Toast.makeText(BookingDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Builds the end-trip payload as JSON, with the company id falling back to
     * AppUtils.defaultCompanyId. If PingService is running, the payload is posted on the event bus
     * as a QueryEvent; otherwise trip/end is called directly. Loading then stays visible until
     * onRideCompleted, onSocketError or the endTrip callbacks hide it.
     */
    private void queueTripEnd(String tripId, String dropOffLoc, LatLng location) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            jsonObject.put("trip_id", tripId);
            jsonObject.put("distance", String.valueOf(getTripDistanceKm()));
            jsonObject.put("trip_path", getTripPathString());
            jsonObject.put("dropoff_location", dropOffLoc);
            jsonObject.put("dropoff_latitude", String.valueOf(location.latitude));
            jsonObject.put("dropoff_longitude", String.valueOf(location.longitude));
            if (AppUtils.isServiceRunning(this, PingService.class)) {
                Events.QueryEvent event = new Events.QueryEvent(jsonObject.toString());
                BusHolder.getBus().post(event);
            } else {
                endTrip(tripId, dropOffLoc, location);
            }
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks user/timedistance for the trip from the given position to the drop-off, or back to the
     * pickup point when no destination is set. Errors are ignored and no message is shown. If a
     * value fails to parse, that value and any not yet parsed stay 0.
     */
    private void fetchTimeDistance(String currentLat, String currentLng) {
        ApiRequest apiRequest = new ApiRequest(this, "user/timedistance");
        apiRequest.setShowNoInternetMessage(false);
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                if (jsonObject != null) {
                    int time = 0, distance = 0;
                    try {
                        time = Integer.parseInt(jsonObject.optString("duration"));
                        distance = Integer.parseInt(jsonObject.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Integer division truncates both values. A duration of 930 shows as 15 min,
                    // and a distance of 12400 as 12 km.
                    binding.eighthText.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(time / 60),
                            getString(R.string.space),
                            getString(R.string.min)));
                    binding.secondText.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000),
                            getString(R.string.space),
                            getString(R.string.km_only)));
                    // The countdown starts from the raw duration and the time of this response.
                    startCountdown(time, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("pickup_latitude", currentLat);
        map.put("pickup_longitude", currentLng);
        if (tripData.getLocation().getDestination() != null && tripData.getLocation().getDestination().getLocation() != null) {
            map.put("dropoff_latitude", String.valueOf(dropOffLatitude));
            map.put("dropoff_longitude", String.valueOf(dropOffLongitude));
        } else {
            map.put("dropoff_latitude", String.valueOf(pickupLatitude));
            map.put("dropoff_longitude", String.valueOf(pickupLongitude));
        }
        apiRequest.sendWithoutFiles(map);
    }

    /**
     * Updates the ETA text every 30 seconds by subtracting the whole seconds elapsed from the
     * starting value, stopping at zero. With time 930 and 65000 ms elapsed, 930 - 65 = 865 is
     * passed to TimeUtils.toMinutesString. The first run is posted with no delay, and each run
     * posts the next one until onDestroy removes it.
     */
    private void startCountdown(final long time, final long timeStamp) {
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long difference = currentTime - timeStamp;
                long answer = difference / 1000;
                long remaining = time - answer;
                if (remaining <= 0) {
                    remaining = 0;
                }
                binding.eighthText.setText(MessageFormat.format("{0}{1}{2}",
                        TimeUtils.toMinutesString(remaining),
                        getString(R.string.space),
                        getString(R.string.min)));
                handler.postDelayed(this, 30000);
            }
        };
        handler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Fetches a route from currentLatLng to the trip destination through Retrofit at
     * directionsUrl, then draws it. It returns silently until the trip, a current position and a
     * destination with location text all exist. routeRequested is set before the call. Until a
     * route is parsed, routePoints stays null and onDriverLocationUpdate returns early.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder
                .baseUrl(com.telteren.core.config.ApiClient.directionsUrl)
                .build();
        if (tripData == null) return;
        if (currentLatLng == null) return;
        if (tripData.getLocation().getDestination() == null) return;
        if (TextUtils.isEmpty(tripData.getLocation().getDestination().getLocation())) return;
        String destLat = tripData.getLocation().getDestination().getLatitude();
        String destLng = tripData.getLocation().getDestination().getLongitude();
        routeRequested = true;
        ApiService apiService = retrofit.create(ApiService.class);
        try {
            // The destination strings are parsed to doubles here. A non-numeric value throws
            // NumberFormatException into the catch, and no request is sent.
            apiService.get(buildDirectionsUrl(
                    new LatLng(currentLatLng.latitude, currentLatLng.longitude),
                    new LatLng(Double.parseDouble(destLat), Double.parseDouble(destLng))))
                    .enqueue(new ApiCallback(this) {
                        @Override
                        @SuppressLint("StaticFieldLeak")
                        protected void onSuccess(int responseCode, JSONObject jsonObject) {
                            drawRoute(jsonObject);
                        }

                        @Override
                        protected void onErrorMessage(int responseCode, String errorMessage) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a path relative to directionsUrl, for example
     * json?origin=1.5,2.5&destination=3.5,4.5&sensor=false&key= followed by the key. The key comes
     * from the google_api_key preference and falls back to the bundled maps key when it is missing
     * or empty.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String apiKey = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));
        String destinationLat = String.valueOf(dest.latitude);
        String destinationLng = String.valueOf(dest.longitude);
        if (TextUtils.isEmpty(apiKey))
            apiKey = getString(com.telteren.core.R.string.google_maps_key);
        return "json"
                + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destinationLat + "," + destinationLng
                + "&sensor=false"
                + "&key=" + apiKey;
    }

    /**
     * One high-accuracy request shared by the settings check and the location helpers, with a 10 s
     * interval and a 5 s fastest interval.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Asks for fine and coarse location, and moves on to the settings check only when both are
     * granted. When a rationale is due, the request is cancelled and a dialog pointing to app
     * settings appears instead. Any other denial ends the flow with no message.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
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
                        showLocationPermissionRationale();
                    }
                }).check();
    }

    /**
     * The positive button hands off to openAppSettings. Cancel just dismisses, which leaves map
     * framing, the ETA and the my-location layer off.
     */
    public void showLocationPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.go_permission_settings))
                .setPositiveButton(getString(R.string.str_go_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks the device settings against createLocationRequest. Success goes straight to
     * updateMapToLastLocation. RESOLUTION_REQUIRED opens the system dialog, whose result comes
     * back to onActivityResult with locationRequestCode. Other failures end the flow silently.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                updateMapToLastLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(BookingDropOffActivity.this,
                                locationRequestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Starts PingService only when it is not already running. queueTripEnd later checks the same
     * condition to choose how a trip end is sent.
     */
    public void startPingServiceIfNeeded() {
        boolean serviceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + serviceRunning);
        if (serviceRunning) return;
        else startService(new Intent(this, PingService.class));
    }

    /**
     * A full-width toll entry that cannot be cancelled by tapping outside, with the keyboard
     * forced open. DecimalInputFilter(6, 2) limits the input. An empty amount shows the validation
     * error and keeps the dialog open. Otherwise the dialog closes and the toll is posted with the
     * current location.
     */
    private void showAddTollDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_toll);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        final EditText fareInput = dialog.findViewById(R.id.etFare);
        fareInput.setFilters(new InputFilter[] { new DecimalInputFilter(6, 2) });

        final TextInputLayout fareLayout = dialog.findViewById(R.id.tilFare);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tollAmount = fareInput.getText().toString();
                if (TextUtils.isEmpty(tollAmount)) {
                    fareLayout.setError(getString(R.string.val_add_toll));
                    fareLayout.requestFocus();
                } else {
                    dialog.dismiss();
                    hideKeyboard(dialog);
                    updateDropOffFromLocation(tollAmount);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of the dialog's focused view. When nothing in
     * the dialog has focus, it does nothing.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow() != null) {
            View v = dialog.getWindow().getCurrentFocus();
            if (v != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Frames the destination and the current position once. Padding is 40% of the screen width, so
     * a 1080 px wide screen leaves 432 px at each edge. A builder with no points throws
     * IllegalStateException and a missing destination object throws NullPointerException. Both are
     * printed and cameraFitted stays false.
     */
    private void fitMapToBounds() {
        if (cameraFitted) return;
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (tripData.getLocation().getDestination().getLocation() != null)
                builder.include(new LatLng(dropOffLatitude, dropOffLongitude));
            if (currentLatLng != null)
                builder.include(currentLatLng);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.40);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
            map.moveCamera(cu);
            cameraFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on API 23+ without overlay permission, unless the driver chose Never ask. It shows a
     * dialog that opens the system overlay settings for this package. Not Now changes nothing, so
     * the dialog returns on the next call. Never ask stores ask_for_overlay as false.
     */
    private void requestOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                boolean shouldAsk = preferences.getBoolean("ask_for_overlay", true);
                if (shouldAsk) {
                    new AlertDialog.Builder(this)
                            .setTitle("Requires overlay permission")
                            .setMessage("Please allow us to draw overlay permission to use floating type button")
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                                            overlayRequestCode);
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
                            })
                            .create().show();
                }
            }
        }
    }

    /**
     * Shrinks the view's height linearly from its measured value, then hides it and the divider on
     * the final frame. The arrow icon rotates back from 180 to 0 degrees over 200 ms.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    binding.dividerView.setVisibility(View.GONE);
                } else {
                    // The height follows the remaining fraction, so a 300 px panel is 150 px
                    // halfway through. The final frame hides the view instead of setting 0, so it
                    // stops taking layout space.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        int duration = (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density);
        // A 300 px panel at density 3.0 is 100 dp, so the animation lasts 100 ms. The int cast
        // truncates, and a zero height gives an animation of zero length.
        a.setDuration(duration);
        view.startAnimation(a);
        RotateAnimation anim = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        // fillAfter keeps the icon at its final angle after the rotation ends.
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(anim);
    }

    /**
     * Measures the view's natural height, makes it visible at 1 px, then grows it linearly to that
     * height. The last frame switches to WRAP_CONTENT so later content changes can still resize
     * it. The arrow rotates from 0 to 180 degrees.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        // The height is reset before the view becomes visible. The panel then opens from almost
        // closed, rather than at whatever height the last collapse frame left.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        binding.dividerView.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        int duration = (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density);
        // Uses the same one dp per ms rule as collapse, based on the measured target height.
        a.setDuration(duration);
        view.startAnimation(a);
        RotateAnimation anim = new RotateAnimation(0, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(anim);
    }

    /**
     * Handles only the location settings result. Once the user accepts and fine permission is
     * held, the permission flow runs again and now passes the settings check, framing the map, and
     * the my-location layer is switched on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == locationRequestCode) {
            if (resultCode == RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermissions();
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String errorMessage = event.toJson();
        if (errorMessage != null) {
            try {
                JSONObject jsonObject = new JSONObject(errorMessage);
                int errorCode = jsonObject.getInt("type");
                if (errorCode != 4) {
                    hideProgress();
                    helper.showLongSnackbar(binding.getRoot(), errorMessage);
                } else {
                    // The event JSON is parsed again, and its message string is then parsed as a
                    // separate object.
                    jsonObject = new JSONObject(event.toJson());
                    jsonObject = new JSONObject(jsonObject.getString("message"));
                    String tripId = jsonObject.getString("trip_id");
                    String dropOffLoc = jsonObject.getString("dropoff_location");
                    double dropOffLat = Double.parseDouble(jsonObject.getString("dropoff_latitude"));
                    double dropOffLng = Double.parseDouble(jsonObject.getString("dropoff_longitude"));
                    endTrip(tripId, dropOffLoc, new LatLng(dropOffLat, dropOffLng));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onRideCompleted(Events.UrlEvent event) {
        hideProgress();
        try {
            finishTripAndShowPayment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Sums the distance column of this trip's stored rows through the content provider and divides
     * by 1000, so a sum of 5230 returns 5.23. A query with no rows gives 0.0. It needs tripData,
     * because the trip id filters the query.
     */
    private double getTripDistanceKm() {
        String[] projection = {"sum(distance)"};
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, projection, "trip_id=?",
                new String[]{String.valueOf(tripData.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            double distance = cursor.getDouble(0) / 1000;
            cursor.close();
            return distance;
        }
        assert cursor != null;
        cursor.close();
        return 0.0;

    }

    /**
     * Joins this trip's stored points in query order as lat,lng pairs separated by |. Rows (1.5,
     * 2.5) and (1.6, 2.6) give 1.5,2.5|1.6,2.6. No rows or a null cursor give an empty string.
     */
    private String getTripPathString() {
        StringBuilder queryBuilder = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri,
                null, "trip_id=?", new String[]{String.valueOf(tripData.getId())}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    // moveToFirst() has already placed the cursor on row 0, so row 0 is read
                    // before moveToNext() advances to the remaining rows.
                    do {
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        queryBuilder.append(lat);
                        queryBuilder.append(",");
                        queryBuilder.append(lng);
                        queryBuilder.append("|");
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        // Drops the | that follows the last pair, so the path neither starts nor ends with a
        // separator.
        if (!TextUtils.isEmpty(queryBuilder.toString())
                && queryBuilder.length() > 0
                && queryBuilder.charAt(queryBuilder.length() - 1) == '|') {
            queryBuilder = new StringBuilder(queryBuilder.substring(0, queryBuilder.length() - 1));
        }
        return queryBuilder.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        shouldShowOverlay = false;
        showAdminCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setTripId("-1");
        shouldShowOverlay = false;
        showUserCancelledDialog();
    }

    /**
     * Shows the typed fare in bold after the currency symbol: symbol $ and fare 12.50 give
     * <b>$12.50</b> between the two message strings. API 24+ uses FROM_HTML_MODE_LEGACY, older
     * releases the one-argument overload. OK ends the trip from the current location. Cancel
     * reopens fare entry so the fare can be typed again.
     */
    private void showTaxiFareConfirm(String taxiFare) {
        String textToParse = getString(R.string.you_entered) + getString(R.string.space) + "<b>" + SessionUtils.getCurrencySymbol(preferences) + taxiFare + "</b>" + getString(R.string.space) + getString(R.string.as_texi_metered_fare);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spanned = Html.fromHtml(textToParse, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(textToParse);
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_taxi_fare);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(spanned);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                endTripWithCurrentLocation();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showTaxiFareDialog();
            }
        });
        dialog.show();
    }

    /**
     * First step of ending a price type 3 trip. It stores the typed value in taxiFare, rejects
     * empty input with an error, and otherwise moves on to the confirmation dialog. Cancel drops
     * the flow and leaves the trip running.
     */
    private void showTaxiFareDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_taxi_fare);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        final EditText fareInput = dialog.findViewById(R.id.etFare);
        fareInput.setFilters(new InputFilter[] { new DecimalInputFilter(6, 2) });
        final TextInputLayout fareLayout = dialog.findViewById(R.id.tilFare);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taxiFare = fareInput.getText().toString();
                if (TextUtils.isEmpty(taxiFare)) {
                    fareLayout.setError(getString(R.string.val_taxi_fare));
                    fareLayout.requestFocus();
                } else {
                    dialog.dismiss();
                    showTaxiFareConfirm(taxiFare);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Decides whether to accept an edit from the text already in the field (dest), not from the
     * incoming text. The pattern allows up to integersMax - 1 digits, then optionally a dot with
     * up to decimalsMax - 1 digits, or an empty string, or a lone dot. With (6, 2) and dest
     * "12345", the next digit is accepted, giving "123456". After that dest no longer matches and
     * insertions become empty.
     */
    class DecimalInputFilter implements InputFilter {

        Pattern pattern;

        DecimalInputFilter(int integersMax, int decimalsMax) {
            // The || leaves an empty alternative, so an empty field always matches and the first
            // character is always accepted.
            pattern = Pattern.compile("[0-9]{0,"+(integersMax - 1)+"}+((\\.[0-9]{0,"+(decimalsMax - 1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd,
                                   Spanned dest, int destStart, int destEnd) {
            // matches() needs the whole existing text to fit the pattern. Returning null keeps the
            // source as typed; returning "" replaces it with nothing, while deletions still go
            // through.
            Matcher matcher = pattern.matcher(dest);
            if (!matcher.matches()){
                return "";
            }
            return null;
        }
    }

    /**
     * Clears the started flag and the trip data before the dialog appears, so the local trip is
     * over whether or not the driver taps OK. The dialog cannot be dismissed any other way, and
     * its button opens MainActivity and finishes.
     */
    private void showAdminCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.request_cancelled_admin))
                .setMessage(getString(R.string.user_cancel_request_text_admin))
                .setPositiveButton(getString(R.string.str_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(BookingDropOffActivity.this);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Clears local trip state in the same way as the admin case. A new dialog is built only when
     * none is showing. Its OK button finishes this screen and does not open MainActivity.
     */
    private void showUserCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new Dialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setContentView(R.layout.dialog_booking_cancel);
            cancelDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                    finish();
                }
            });
            cancelDialog.setCancelable(false);
            cancelDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ties bus delivery to the visible lifetime. The isRegistered guard avoids registering
        // twice when onStart runs again.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, this screen's subscribers stop receiving bus events until the next
        // onStart.
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause. Coming back to the screen removes the floating button and
        // reconnects the socket that the last pause disconnected.
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
        SocketManager.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating button starts only when this pause is not deliberate navigation and overlay
        // permission is granted on API 23+. The flag is then reset for the next pause.
        if (shouldShowOverlay && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(this, FloatingButtonService.class));
            }
        }
        shouldShowOverlay = true;
        SocketManager.disconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent event) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        // draw a route from the driver's current location to the drop-off location
        boolean shouldDrawPath = preferences.getBoolean("draw_path_on_ride_enable", false);
        if (shouldDrawPath && tripData != null) {
            // request directions for the first time
            if (!routeRequested) {
                currentLatLng = event.getLocation();
            } else {
                currentLatLng = event.getLocation();
                if (routePoints == null)
                    return;
                if (preferences.getTripScreen() == 4)
                    return;
                boolean isLocationOnPath = PolyUtil.isLocationOnPath(new LatLng(currentLatLng.latitude, currentLatLng.longitude),
                        routePoints,
                        true,
                        100);
                if (isLocationOnPath) {
                    return;
                }
            }
            requestDirections();
        }
    }

    /**
     * Needs fine permission; without it the tap is only logged. Otherwise the last known location
     * is reverse geocoded and the SOS is sent with the address found, or with an empty one. A null
     * location sends nothing.
     */
    private void requestSosLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Checked");
        } else {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        Location lastLocation = task.getResult();
                        if (lastLocation == null) return;
                        final LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        GeocodeTask geocodeTask = new GeocodeTask(BookingDropOffActivity.this, latLng.latitude, latLng.longitude);
                        showProgress(getString(R.string.getting_current_location));
                        geocodeTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onNoResult() {
                                hideProgress();
                                sendSos(latLng.latitude, latLng.longitude, "");
                            }

                            @Override
                            public void onAddressFound(String address, String countryCode, int phoneCode) {
                                hideProgress();
                                sendSos(latLng.latitude, latLng.longitude, address);
                            }
                        });
                        geocodeTask.startGeocoding();
                    }
                }
            });
        }
    }

    /**
     * Posts the SOS with the geocoded address as both comment and address, and adds trip_type only
     * when trip details are loaded. tripData must be non-null for the trip id. onComplete does
     * nothing, and both outcomes hide the progress shown during geocoding.
     */
    private void sendSos(double latitude, double longitude, String address) {
        ApiRequest apiRequest = new ApiRequest(this, "user/sos");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                try {
                    helper.showLongSnackbar(binding.titleText, getString(R.string.sos_message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, errorMessage);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripData.getId());
        if (tripDetail != null)
            map.put("trip_type", String.valueOf(tripDetail.getRide().getType()));
        map.put("comment", address);
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("address", address);
        apiRequest.sendWithoutFiles(map);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown from posting again and touching binding after the activity is
        // destroyed.
        if (handler != null)
            handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
