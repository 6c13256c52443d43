/*
 * Runs the driver's pickup screen for a rental trip: it loads the trip named by the stored trip
 * id, marks the pickup point on the map, shows passenger details, and follows the device location
 * to frame the camera and show time and distance to pickup. Control starts in onCreate, which
 * binds views and asks for the map. The map-ready callback fetches trip details. Their success
 * binds the screen and starts the permission, settings and location-update chain. Arrival, start
 * and cancellation either post to the event bus when PingService is running or call the HTTP
 * endpoints directly. Bus handlers registered in onStart then move the screen on. Shared state
 * includes the ride, trip and passenger models, currentLatLng, the pickup coordinates kept in the
 * dropoff fields, and the shouldStartFloatingService flag, which onPause consumes.
 */
package com.telteren.bookingnormal.ui.activities.rental;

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
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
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
import com.telteren.bookingnormal.databinding.AbstractProgressListBinding;
import com.telteren.bookingnormal.databinding.MapButtonsBinding;
import com.telteren.bookingnormal.databinding.TripInfoBindingBase;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.adapter.CancelReasonsAdapter;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.model.CancelReasons;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.ApiService;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.ApiCallback;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.DirectionsTask;
import com.telteren.core.utils.ImageLoader;

import retrofit2.Retrofit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every view wired in initViews, and dispatches on view id
 * in onClick.
 */
public class RentalTripPickupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Data-bound layout set in onCreate. Every view access below goes through it, so no method
     * that touches views may run before onCreate has set it.
     */
    private TripInfoBindingBase binding;

    /**
     * Direct HTTP cancellation, reached only from onSocketError when the event type is 8. It sends
     * the cancelReason field, which holds the id of the reason last picked in the cancel dialog,
     * or an empty string if none was picked. On success it resets the stored trip id to "-1",
     * clears the rental-request flag, opens MainActivity and finishes. An exception in that block
     * is printed and the screen stays open.
     */
    private void cancelRideByDriver(String tripId) {
        ApiRequest request = new ApiRequest(this, "rental/cancelbydriver");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                try {
                    // "-1" is the trip-id value every exit path in this class writes back once the
                    // trip is over.
                    preferences.setTripId("-1");
                    MainActivity.start(RentalTripPickupActivity.this);
                    preferences.setRentalRequest(false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("reason_for_cancel", cancelReason);
        // Falls back to AppUtils.defaultCompanyId when no company id is stored. The other trip
        // calls and bus payloads below use the same fallback.
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RentalTripPickupActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so this screen becomes the task
        // root. onBackPressed is overridden to open the cancel dialog instead of leaving.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Start code the passenger must give. Empty means startRide starts the trip without asking.
     * loadOtp fills it from the trip details.
     */
    private String otp = "";
    /**
     * Created in initViews. It posts cameraUpdateTask, and onDestroy removes any pending posts.
     */
    private Handler handler;
    private Polyline routePolyline;
    private CancelReasons cancelReasonsResponse;
    /**
     * Points of the last route drawn. onDriverLocationUpdate checks each new position against them
     * to decide whether to ask for a new route.
     */
    private ArrayList<LatLng> routePoints;
    private CancelReasonsAdapter cancelReasonAdapter;
    private AbstractProgressListBinding cancelReasonsBinding;
    private AppCompatDialog cancelDialog;
    /**
     * False until the first successful bounds fit in moveCameraToBounds. After that the camera
     * only follows the current location.
     */
    private boolean cameraFitted;
    /**
     * Read in onPause to decide whether to start FloatingButtonService. onPause sets it back to
     * true each time, so code that leaves for another screen clears it just before navigating.
     */
    private boolean shouldStartFloatingService = true;
    private LatLng currentLatLng;
    /**
     * Id of the selected cancel reason as a string, written by the cancel dialog's OK button and
     * sent by cancelTrip and cancelRideByDriver.
     */
    private String cancelReason = "";
    /**
     * Set once requestDirections passes its guard. From then on, routes are only requested again
     * when the driver leaves the drawn path.
     */
    private boolean directionsRequested = false;
    /**
     * Request code passed to the location-settings resolution dialog and matched in
     * onActivityResult.
     */
    private final int LOCATION_REQUEST_CODE = 1000;
    private final int OVERLAY_REQUEST_CODE = 1001;

    /**
     * Fills the time-away and distance labels from the user/timedistance endpoint. The origin is
     * the given device position and the target is the pickup point. Errors are ignored silently
     * because this runs from location callbacks.
     */
    private void fetchTimeAndDistance(final String latitude, final String longitude) {

        final ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onError(int statusCode, String message) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    // Both values default to 0, so a failed parse shows 0. Example: if duration
                    // parses but distance throws, the duration stays while distance shows 0 km.
                    int durationNum = 0, distanceNum = 0;
                    String duration, distance;
                    try {
                        durationNum = Integer.parseInt(response.optString("duration"));
                        distanceNum = Integer.parseInt(response.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Integer division truncates, so seconds become whole minutes and metres whole
                    // kilometres. Example: duration "754" gives 754/60 = 12 min, and distance
                    // "3850" gives 3850/1000 = 3 km.
                    duration = String.valueOf(durationNum / 60);
                    distance = String.valueOf(distanceNum / 1000);

                    binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", duration, getString(R.string.space), getString(R.string.min)));
                    binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", distance, getString(R.string.space), getString(R.string.km_only)));
                }
            }

            @Override
            public void onComplete() {
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", latitude);
        params.put("pickup_longitude", longitude);
        // The dropoff fields hold the ride origin parsed in bindTripDetails, so this is the
        // distance from the device to the pickup point. They are 0.0 until that parse has run.
        params.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        params.put("dropoff_longitude", String.valueOf(dropoffLongitude));

        request.sendWithoutFiles(params);
    }

    private GoogleMap map;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Stores the "Ride" and "User" objects of a bus payload as JSON strings. getJSONObject throws
     * when a key is missing, and onRideStarted catches that before it navigates away.
     */
    private void saveRideAndUser(JSONObject dataObj) throws JSONException {
        preferences.setRideData(dataObj.getJSONObject("Ride").toString());
        preferences.setPassengerData(dataObj.getJSONObject("User").toString());
    }

    /**
     * Builds a waze: URL with latitude and longitude joined by ", " and navigate=yes. When no app
     * handles the scheme, the ActivityNotFoundException opens the store listing instead.
     */
    private void openWaze(String latitude, String longitude) {
        try {
            // Launch Waze to navigate to the given location
            String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (ActivityNotFoundException ex) {
            // If Waze is not installed, open it in Google Play:
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * Direct HTTP start used when PingService is not running, after a matching OTP, or when
     * onSocketError reports type 3. On success it marks the trip started and clears
     * shouldStartFloatingService before finishing, so onPause does not start the floating button
     * on the way to RentalDropOffActivity.
     */
    private void startTrip(String tripId) {
        ApiRequest request = new ApiRequest(this, "rental/start");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                preferences.setTripStarted(true);
                shouldStartFloatingService = false;
                RentalDropOffActivity.start(RentalTripPickupActivity.this);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }


    /**
     * Asks the maps app for driving navigation (mode=d) to the given point. Because the intent is
     * tied to one package, an absent app throws. The catch only prints the error, so the user sees
     * nothing happen.
     */
    private void openGoogleNavigation(String latitude, String longitude) {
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
     * Reads trip_id and passengerID from the current intent. onNewIntent copies a newer intent's
     * extras in first, so a later notification opens the right chat. The floating flag is cleared
     * so opening the chat does not start the floating button.
     */
    private void openChatFromNotification() {
        shouldStartFloatingService = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * Ignores the requested animations and always uses the slide-in-top and slide-out-bottom pair
     * for this activity.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Despite the names, bindTripDetails fills these with the ride origin, which is the pickup
     * point. They hold 0.0 until then.
     */
    private double dropoffLatitude, dropoffLongitude;

    /**
     * Reports arrival over HTTP, used when PingService is not running or when onSocketError gets
     * type 2. On success it stores trip screen 16, and updateActionButton then shows an enabled
     * start button.
     */
    private void notifyDriverArrived(String tripId) {
        ApiRequest request = new ApiRequest(this, "rental/arrived");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                preferences.setTripScreen(16);
                updateActionButton();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    /**
     * Cancels through the bus instead of HTTP. Stored trip data is cleared first. Then a DateEvent
     * carrying trip id, company id and reason as JSON is posted, and the loading indicator is
     * shown. No navigation happens here; leaving the screen is left to the bus handlers below.
     */
    private void cancelTrip(String reason) {
        try {
            preferences.clearTripData();
            JSONObject tripDetails = new JSONObject();
            tripDetails.put("trip_id", String.valueOf(ride.getId()));
            tripDetails.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            tripDetails.put("reason_for_cancel", reason);
            Events.DateEvent dateEvent = new Events.DateEvent(tripDetails.toString());
            BusHolder.getBus().post(dateEvent);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three are null until fetchTripDetail succeeds. trip is the whole parsed response, and
     * ride and passenger are its parts. onClick re-fetches details instead of acting while ride is
     * null.
     */
    private RideDetails.Ride ride;
    private RideDetails.RideUser passenger;
    private RideDetails trip;

    /**
     * Loads the trip from rental/detail using only trip_id. On success it calls initMap, which
     * does nothing once the map is set. It then parses the JSON with Gson, reads the OTP and binds
     * the screen. The map-ready callback makes the first call, so the map is normally set by the
     * time bindTripDetails adds its marker.
     */
    private void fetchTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "rental/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    // An exception anywhere from parsing through bindTripDetails is caught below
                    // and printed, leaving the screen partly bound.
                    trip = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), RideDetails.class);
                    assert trip != null;
                    ride = trip.getRide();
                    passenger = trip.getUser();
                    loadOtp();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    /**
     * Shown when the server reports the trip was already cancelled. It cannot be dismissed without
     * OK, which resets the trip id, started flag and rental flag, then returns to MainActivity.
     */
    private void showRideCancelledDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        preferences.setTripId("-1");
                        preferences.setTripStarted(false);
                        MainActivity.start(RentalTripPickupActivity.this);
                        preferences.setRentalRequest(false);
                        finish();
                    }

                }).create().show();
    }

    /**
     * Must run before any location or camera code, because it creates the handler and the fused
     * location client those paths use.
     */
    private void initViews() {
        handler = new Handler();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.ivCall.setOnClickListener(this);
        binding.tvChat.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvNavigate.setOnClickListener(this);
        binding.llTripInfo.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);

        // When the floating-button preference is on, it sets FloatingButtonService.pickupMode to 2
        // and may prompt for overlay permission. Otherwise no prompt appears here.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 2;
            checkOverlayPermission();
        }
    }

    /**
     * Action of the main button, chosen from the stored trip screen. With 18 it reports arrival,
     * through a RentalArrivedEvent when PingService runs or over HTTP otherwise. With any other
     * value it starts the trip. With no OTP that goes through a ReviewEvent or HTTP. With an OTP
     * the dialog comes first and makes the same choice once the code matches. Screen 17 leaves the
     * button disabled, so clicks do not reach this method.
     */
    private void startRide() {
        try {
            JSONObject tripInfo = new JSONObject();
            tripInfo.put("trip_id", String.valueOf(ride.getId()));
            tripInfo.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            // The JSON built above is only sent on the bus paths. The HTTP paths send the ride id
            // alone.
            if (preferences.getTripScreen() == 18) {
                if (AppUtils.isServiceRunning(this, PingService.class)) {
                    showLoading();
                    Events.RentalArrivedEvent timeEvent = new Events.RentalArrivedEvent(tripInfo.toString());
                    BusHolder.getBus().post(timeEvent);
                } else {
                    notifyDriverArrived(String.valueOf(ride.getId()));
                }
            } else {
                if (TextUtils.isEmpty(otp)) {
                    if (AppUtils.isServiceRunning(this, PingService.class)) {
                        Events.ReviewEvent reviewEvent = new Events.ReviewEvent(tripInfo.toString());
                        BusHolder.getBus().post(reviewEvent);
                        showLoading();
                    } else {
                        startTrip(String.valueOf(ride.getId()));
                    }
                } else showOtpDialog(tripInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location together. Only when both are granted does it go on to
     * checkLocationSettings. When a rationale is due, the request is cancelled and the settings
     * dialog is shown; a plain denial does nothing.
     */
    private void requestLocationPermissions() {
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
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }
                }).check();
    }

    /**
     * Opens the dialer pre-filled rather than placing a call, so no call permission is needed. The
     * number is the dial code joined to the phone number. The additional passenger's details take
     * precedence over the account user's. Nothing happens if no dialer resolves the intent.
     */
    private void callPassenger() {
        if (trip != null && passenger != null) {
            String dial = trip.getAdditionalPassengerInfo() == null ?
                    passenger.getDialCode() + passenger.getPhoneNo() :
                    trip.getAdditionalPassengerInfo().getDialCode() + trip.getAdditionalPassengerInfo().getPhoneNumber();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + dial));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Hides the keyboard using the focused view inside the dialog's own window. It returns quietly
     * when there is no window, no focused view or no input manager.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Window v = dialog.getWindow();
        if (v == null) return;
        View focus = v.getCurrentFocus();
        if (focus == null || imm == null) return;
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Clears trip state before showing the dialog, so the state is already reset even if the
     * screen is closed before OK is pressed. OK clears the rental flag and returns to
     * MainActivity.
     */
    private void showUserCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.start(RentalTripPickupActivity.this);
                        preferences.setRentalRequest(false);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Called from the admin-cancel bus event and from bindTripDetails when the ride status is 12.
     * It clears trip state up front and returns to MainActivity on OK.
     */
    private void showAdminCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled_admin)
                .setMessage(R.string.user_cancel_request_text_admin)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.start(RentalTripPickupActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Subscribes to updates with the shared request, then reads the last known location once. A
     * non-null result sets currentLatLng, fits the camera and fetches time and distance. Missing
     * permission surfaces as the SecurityException caught below.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<android.location.Location> locationResult = fusedLocationClient.getLastLocation();
            locationResult.addOnCompleteListener(new OnCompleteListener<android.location.Location>() {
                @Override
                public void onComplete(Task<android.location.Location> task) {
                    hideProgress();
                    if (task.isSuccessful() && task.getResult() != null) {
                        // Set the map's camera position to the current location of the device.
                        android.location.Location location = task.getResult();
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        moveCameraToBounds();
                        fetchTimeAndDistance(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                    }
                }
            });
            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    // Only a network-error status gives the user feedback. Other failures just
                    // hide the loading indicator.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(RentalTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * The first successful call fits the pickup point, plus the current location when known, into
     * the full screen size. The padding is 20% of the screen width; for example, 1080 px gives 216
     * px. Later calls animate to the current location at zoom 15 and schedule cameraUpdateTask
     * 4300 ms later, so several calls in a row can leave several tasks pending.
     */
    private void moveCameraToBounds() {
        if (cameraFitted) {
            if (currentLatLng != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15f));
            }
            handler.postDelayed(cameraUpdateTask, 4300);
            return;
        }
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(dropoffLatitude, dropoffLongitude));
            if (currentLatLng != null)
                boundsBuilder.include(currentLatLng);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.20);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding);
            map.moveCamera(cu);
            // Set only after moveCamera returns, so an exception during the fit leaves it false
            // and the next call tries the fit again.
            cameraFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored trip screen to the button: 16 gives an enabled start label, 17 a disabled
     * arrived label, and 18 an enabled arrived label. Any other value leaves the button as the
     * layout or the last call set it.
     */
    private void updateActionButton() {
        switch (preferences.getTripScreen()) {
            case 16: {
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;
            }
            case 17: {
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
            }
            case 18: {
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Shared by checkLocationSettings and startLocationUpdates, so the settings check tests the
     * same request that is later made: 10 s interval, 5 s fastest, high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Takes the first OTP entry of type 1 and ignores the rest. If there is none, otp keeps its
     * previous value, which is empty at first, and no code is asked for.
     */
    private void loadOtp() {
        if (trip != null && trip.getOtps() != null)
            for (RideDetails.OtpInfo info : trip.getOtps()) {
                if (info.getType() == 1) {
                    otp = String.valueOf(info.getOtp());
                    break;
                }
            }
    }

    /**
     * Binds the fetched ride to the screen. Status 12 shows the admin-cancel dialog, but binding
     * goes on behind it. Parsing the origin coordinates throws on a missing or non-numeric value,
     * which ends binding early in fetchTripDetail's catch. The permission request started here is
     * what begins location tracking, so tracking waits for trip details.
     */
    private void bindTripDetails() {
        if (ride.getStatus() == 12) {
            shouldStartFloatingService = false;
            showAdminCancelledDialog();
        }
        dropoffLatitude = Double.parseDouble(ride.getLocation().getOrigin().getLatitude());
        dropoffLongitude = Double.parseDouble(ride.getLocation().getOrigin().getLongitude());
        LatLng latLng = new LatLng(dropoffLatitude, dropoffLongitude);
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)));
        requestLocationPermissions();
        binding.tvPickupAddress.setText(ride.getLocation().getOrigin() == null ? "" : ride.getLocation().getOrigin().getLocation());
        // The additional passenger's first name alone takes precedence. Otherwise it is the
        // account user's first name plus a space and last name. A blank result falls back to the
        // guest label. Example: with only a last name, name is a space plus that name, and the
        // trim below drops the space.
        String name = "";
        if (trip.getAdditionalPassengerInfo() != null)
            name = trip.getAdditionalPassengerInfo().getFirstName();
        else if (passenger != null) {
            if (!TextUtils.isEmpty(passenger.getFirstName()))
                name = passenger.getFirstName();
            if (!TextUtils.isEmpty(passenger.getLastName()))
                name += getString(R.string.space) + passenger.getLastName();
            // The passenger photo is only loaded in this branch, so it is skipped when additional
            // passenger info exists.
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), passenger.getImage() == null ?
                    "" : passenger.getImage(), binding.ivUserImage);
        }
        name = TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name;
        binding.tvName.setText(name.trim());

        // With no passenger the bottom bar and call icon are hidden. With a passenger but no phone
        // number, calling and SMS are hidden.
        if (passenger == null) {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(passenger.getPhoneNo())) {
            binding.ivCall.setVisibility(View.INVISIBLE);
            binding.tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ride.getNotes())) {
            binding.tvNotes.setText(ride.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the dialog, its binding and the adapter once and reuses them. The button listeners
     * are set again on each show, replacing the old ones. Reasons are fetched only until one
     * response has been parsed, so an earlier failed fetch is retried on the next show.
     */
    private void showCancelReasonsDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            cancelReasonsBinding = DataBindingUtil.inflate(cancelDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);
            cancelDialog.setContentView(cancelReasonsBinding.getRoot());
            cancelReasonsBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<CancelReasons.CancelReason>(), this);
            cancelReasonsBinding.recyclerView.setAdapter(cancelReasonAdapter);
        }
        cancelReasonsBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before scanning so a choice from an earlier opening is not reused. The
                // first selected reason in adapter order wins.
                cancelReason = "";
                for (CancelReasons.CancelReason reason : cancelReasonAdapter.getReasons()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                // With no selection the dialog stays open and shows a toast. Otherwise cancelTrip
                // posts the chosen id.
                if (TextUtils.isEmpty(cancelReason)) {
                    helper.showToast(getString(R.string.select_cancel_reason));
                } else {
                    cancelDialog.dismiss();
                    cancelTrip(cancelReason);
                }
            }
        });
        cancelReasonsBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
        if (cancelReasonsResponse == null)
            fetchCancelReasons();
    }

    /**
     * Loads the reasons from driver/cancelreason into the shared adapter. It may only run after
     * showCancelReasonsDialog has created cancelReasonsBinding, whose progress bar it toggles. On
     * error cancelReasonsResponse stays null, so the next opening fetches again.
     */
    private void fetchCancelReasons() {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                cancelReasonsBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int statusCode, String message) {
                cancelReasonsBinding.progressBar.setVisibility(View.GONE);
                helper.showLongSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                cancelReasonsBinding.progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    cancelReasonsResponse = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), CancelReasons.class);
                    assert cancelReasonsResponse != null;
                    cancelReasonAdapter.addReasons(cancelReasonsResponse.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    /**
     * Only acts on API 23 and above when overlay drawing is not granted and the stored ask flag is
     * still true. "Never ask" stores false so the prompt stops for good, "Not Now" just closes,
     * and "Allow" opens the system overlay page for this package.
     */
    private void checkOverlayPermission() {
        String packageName = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            boolean shouldAsk = preferences.getBoolean("ask_for_overlay", true);
            if (shouldAsk) {
                new AlertDialog.Builder(this)
                        .setTitle("Requires overlay permission")
                        .setMessage("Please allow us to draw overlay permission to use floating type button")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent allowOverlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + packageName));
                                startActivityForResult(allowOverlay, OVERLAY_REQUEST_CODE);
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

    /**
     * Builds the relative Directions path that is joined to ApiClient.directionsUrl. A stored key
     * that is missing or empty falls back to the bundled resource key. Example: origin (1.5, 2.5)
     * and destination (3.0, 4.0) give "json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&key="
     * followed by the key.
     */
    private String buildDirectionsUrl(com.google.android.gms.maps.model.LatLng origin, com.google.android.gms.maps.model.LatLng dest) {
        String defaultKey = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));
        defaultKey = TextUtils.isEmpty(defaultKey) ? getString(com.telteren.core.R.string.google_maps_key) : defaultKey;
        return "json?" + "origin=" + origin.latitude + "," + origin.longitude +
                "&destination=" + dest.latitude + "," + dest.longitude + "&sensor=false&key=" + defaultKey;
    }

    /**
     * Posted by moveCameraToBounds. It re-reads the last known location and animates to it at zoom
     * 15. The listener is tied to the activity, so the Tasks API drops it when the activity stops.
     */
    private Runnable cameraUpdateTask = new Runnable() {
        @Override
        public void run() {
            fusedLocationClient.getLastLocation().addOnSuccessListener(RentalTripPickupActivity.this, new OnSuccessListener<android.location.Location>() {
                @Override
                public void onSuccess(android.location.Location location) {
                    // The last known location can be null.
                    if (location != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                    }
                }
            });
        }
    };

    /**
     * Requests a route from the current position to the ride origin and hands the JSON to
     * drawRoute. The guard returns before directionsRequested is set, so a missing position,
     * origin or pickup address lets the next location event try again. Errors are ignored and
     * cause no retry until the driver leaves the drawn path.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.telteren.core.config.ApiClient.directionsUrl)
                .build();
        if (ride == null || currentLatLng == null || ride.getLocation().getOrigin() == null || TextUtils.isEmpty(ride.getLocation().getOrigin().getLocation()))
            return;
        String endLat = ride.getLocation().getOrigin().getLatitude();
        String endLng = ride.getLocation().getOrigin().getLongitude();
        directionsRequested = true;
        ApiService service = retrofit.create(ApiService.class);
        try {
            service.get(buildDirectionsUrl(new LatLng(currentLatLng.latitude, currentLatLng.longitude),
                    new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng)))).enqueue(new ApiCallback(this) {
                @Override
                protected void onErrorMessage(int statusCode, String errorMessage) {
                }

                @SuppressLint("StaticFieldLeak")
                @Override
                protected void onSuccess(int statusCode, JSONObject response) {
                    drawRoute(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the map only while the field is null; map is assigned only inside the callback, so
     * code that runs earlier must cope with a null map. When ready it applies the raw style, turns
     * off gestures and controls, and fetches trip details. The my-location layer is turned on only
     * when fine or coarse location is granted.
     */
    public void initMap() {
        if (map == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.

                    boolean success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    RentalTripPickupActivity.this, R.raw.map_style));

                    if (!success) {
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
                    fetchTripDetail(String.valueOf(preferences.getTripId()));
                    // Returns when neither permission is held. onActivityResult turns the layer on
                    // later if the settings dialog succeeds with fine permission granted.
                    if (ActivityCompat.checkSelfPermission(RentalTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RentalTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    map.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Hands the directions JSON to DirectionsTask and draws its parsed points. The previous
     * polyline is removed first, so the map shows at most one route, and routePoints is replaced
     * for the off-route check.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject jsonObject) {
        new DirectionsTask(jsonObject) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> points, String distance, String duration) {
                routePoints = points;
                try {
                    if (routePolyline != null)
                        routePolyline.remove();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(10)
                            .color(ContextCompat.getColor(RentalTripPickupActivity.this, R.color.colorTextPrimary))
                            .addAll(points);
                    routePolyline = map.addPolyline(polylineOptions);
                    routePolyline.setPoints(points);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Lets the driver pick Waze or the maps app for navigation to the given coordinates, which
     * onClick passes as the ride origin strings. Each option closes the sheet before launching.
     * The local binding is separate from the activity's field.
     */
    private void showNavigationSheet(final String latitude, final String longitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        MapButtonsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(binding.getRoot());
        binding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openWaze(latitude, longitude);
            }
        });

        binding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openGoogleNavigation(latitude, longitude);
            }
        });

        sheet.show();
    }

    /**
     * Full-width dialog that opens with the keyboard shown and compares the typed code to otp
     * without regard to case. Empty input and a mismatch each show an error and keep the dialog
     * open. A match closes it and starts the trip through a ReviewEvent or HTTP, the same choice
     * startRide makes.
     */
    private void showOtpDialog(final JSONObject tripInfo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.otp_start_title);
        final EditText etOTP = (EditText) dialog.findViewById(R.id.etOTP);
        final TextInputLayout tilOTP = (TextInputLayout) dialog.findViewById(R.id.tilOTP);

        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpText = etOTP.getText().toString();
                if (TextUtils.isEmpty(otpText)) {
                    tilOTP.setError(getString(R.string.val_otp));
                    tilOTP.requestFocus();

                } else if (!otpText.equalsIgnoreCase(otp)) {
                    tilOTP.setError(getString(R.string.val_otp_match));
                    tilOTP.requestFocus();
                } else {
                    hideKeyboard(dialog);
                    dialog.dismiss();
                    if (AppUtils.isServiceRunning(RentalTripPickupActivity.this, PingService.class)) {
                        Events.ReviewEvent reviewEvent = new Events.ReviewEvent(tripInfo.toString());
                        BusHolder.getBus().post(reviewEvent);
                        showLoading();
                    } else {
                        startTrip(String.valueOf(ride.getId()));
                    }
                }
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(dialog);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Handles only the location-settings resolution. When it succeeds with fine permission held,
     * the permission flow runs again, which reaches checkLocationSettings and then
     * startLocationUpdates, and the my-location layer is turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermissions();
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Back never leaves this screen directly; it opens the cancel-reason dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelReasonsDialog();
    }

    /**
     * While ride is null, any click fetches the trip details again instead of doing its action,
     * because every branch below reads the ride.
     */
    @Override
    public void onClick(View v) {
        if (ride == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = v.getId();
        if (id == R.id.ivCall) {
            callPassenger();
        } else if (id == R.id.tvNavigate) {
            showNavigationSheet(ride.getLocation().getOrigin().getLatitude(), ride.getLocation().getOrigin().getLongitude());
        } else if (id == R.id.btnStartTrip) {
            startRide();
        } else if (id == R.id.llTripInfo) {
            if (binding.llMoreOptions.isShown()) {
                collapse(binding.llMoreOptions);
            } else expand(binding.llMoreOptions);
        } else if (id == R.id.tvChat) {
            // Cleared so the pause caused by opening the chat does not start the floating button.
            shouldStartFloatingService = false;
            ChatActivity.start(this, ride.getId(), passenger.getId());
        } else if (id == R.id.tvMessage) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhoneNo(), null));
                startActivity(sendIntent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                helper.showLongSnackbar(binding.tvPickupAddress, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.tvCancel) {
            showCancelReasonsDialog();
        }
    }

    /**
     * Opens the chat first if launched from a notification, then sets the layout and wires views
     * before initMap, because the handler and location client must exist before location callbacks
     * fire. The button is drawn from the stored trip screen, and PingService is started if not
     * already running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        initViews();
        initMap();
        updateActionButton();
        checkPingService();
    }

    /**
     * Unregisters from the bus and removes every pending cameraUpdateTask post, so neither
     * handlers nor camera moves run after destruction.
     */
    @Override
    protected void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
        handler.removeCallbacks(cameraUpdateTask);
        super.onDestroy();
    }

    /**
     * Ignores the event payload: it hides loading and redraws the button from the stored trip
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Events.OrderEvent driverArrivingEvent) {
        DebugLog.logError("Socket DriverArriving Event Bus");
        hideProgress();
        updateActionButton();
    }

    /**
     * With route drawing on and a ride loaded, the first event requests a route. Later events
     * update currentLatLng and request a new route only when the position is more than 100 m from
     * the drawn path (geodesic test), unless the trip screen is 4. With drawing off, currentLatLng
     * is not updated here, yet the camera still moves below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent onLatLngEvent) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        if (preferences.getBoolean("draw_path_on_ride_enable", false) && ride != null) {
            if (!directionsRequested) {
                currentLatLng = onLatLngEvent.getLocation();
                requestDirections();
            } else {
                currentLatLng = onLatLngEvent.getLocation();
                if (routePoints != null && preferences.getTripScreen() != 4) {
                    if (!PolyUtil.isLocationOnPath(new LatLng(currentLatLng.latitude, currentLatLng.longitude), routePoints, true, 100)) {
                        requestDirections();
                    }
                }
            }
        }

        moveCameraToBounds();
    }

    /**
     * Copies the new intent's chat extras into the stored intent, because openChatFromNotification
     * reads getIntent() and not the argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
    }

    /**
     * Starts the floating button on API 23 and above when overlay drawing is allowed and no screen
     * change cleared the flag. The flag is then reset to true, and the socket is disconnected
     * until onResume reconnects it.
     */
    @Override
    protected void onPause() {
        if (shouldStartFloatingService && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(RentalTripPickupActivity.this, FloatingButtonService.class));
            }
        }
        shouldStartFloatingService = true;
        SocketManager.disconnect();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Events.AvatarEvent onDriverArrivedEvent) {
        DebugLog.logError("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        updateActionButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Events.VoucherEvent onRequestCancelledByDriverEvent) {
        DebugLog.logError("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        shouldStartFloatingService = false;
        preferences.setTripId("-1");
        MainActivity.start(this);
        preferences.setRentalRequest(false);
        finish();
    }

    /**
     * Reconnects the socket and stops the floating button, so it only shows while this screen is
     * paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SocketManager.connect();
        if (AppUtils.isServiceRunning(RentalTripPickupActivity.this, FloatingButtonService.class))
            stopService(new Intent(RentalTripPickupActivity.this, FloatingButtonService.class));
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread. It saves the ride and user
     * from the payload, marks the trip started and moves to RentalDropOffActivity. A payload
     * missing either object is caught before navigation, and the screen stays.
     */
    @Subscribe
    public void onRideStarted(Events.VehicleEvent onEvent) {
        hideProgress();
        try {
            JSONObject dataObj = new JSONObject(onEvent.getVehicle());
            preferences.setTripStarted(true);
            saveRideAndUser(dataObj);
            shouldStartFloatingService = false;
            RentalDropOffActivity.start(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to direct HTTP calls based on the payload's "type": 2 reports arrival, 3 starts
     * the trip and 8 cancels by driver. Other types are ignored, and a payload without "type"
     * throws JSONException, which is printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent position) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String errorAction = position.toJson();
        if (errorAction != null) {
            try {
                JSONObject actionObj = new JSONObject(errorAction);

                switch (actionObj.getInt("type")) {

                    case 2: {
                        notifyDriverArrived(String.valueOf(ride.getId()));
                        break;
                    }
                    case 3: {
                        startTrip(String.valueOf(ride.getId()));
                        break;
                    }
                    case 8: {
                        cancelRideByDriver(String.valueOf(ride.getId()));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the dialog only if the activity is not already finishing, so no dialog is attached to
     * a closing window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent onZoneEvent) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing()) showRideCancelledDialog(onZoneEvent.getZone());
    }

    /**
     * Resets the trip id and clears the floating flag, so the pause caused by going home does not
     * start the floating button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent onBookingEvent) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setTripId("-1");
        showUserCancelledDialog();
        shouldStartFloatingService = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent onBookingEvent) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        shouldStartFloatingService = false;
        showAdminCancelledDialog();
    }

    /**
     * The isRegistered check matters because EventBus throws if the same subscriber registers
     * twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
    }

    /**
     * Shown when a location-permission rationale is due. "Go to settings" calls openAppSettings,
     * and cancel only closes the dialog.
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
     * Checks that device settings meet the shared location request. Success starts location
     * updates. RESOLUTION_REQUIRED shows the system dialog, whose result arrives in
     * onActivityResult under LOCATION_REQUEST_CODE. Other failures are ignored, so tracking does
     * not start.
     */
    public void checkLocationSettings() {
        LocationRequest locationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                startLocationUpdates();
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
                            resolvable.startResolutionForResult(RentalTripPickupActivity.this, LOCATION_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shrinks the view from its measured height to zero, then hides it and the divider line on the
     * last frame. Duration is height divided by density. Example: 300 px at density 2.0 gives 150
     * ms. The arrow turns back from 180 to 0 degrees in 200 ms, and fillAfter keeps the final
     * angle.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    binding.viewLineMoreOptions.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * Whether PingService is running decides if the arrival and start actions go through the bus
     * or the HTTP endpoints, so this starts it once if it is not running.
     */
    public void checkPingService() {
        boolean serverRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + serverRunning);
        if (!serverRunning) startService(new Intent(this, PingService.class));
    }

    /**
     * Measures the target height, then grows the view from 1 px up to it. On the last frame the
     * height is set to WRAP_CONTENT so later content changes resize it. Duration follows the same
     * rule as collapse: 300 px at density 2.0 lasts 150 ms. The arrow turns from 0 to 180 degrees
     * and keeps that angle.
     */
    public void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        binding.viewLineMoreOptions.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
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

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }
}
