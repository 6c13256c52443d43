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
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.telteren.bookingnormal.databinding.TripInfoBindingBase;
import com.telteren.bookingnormal.databinding.AbstractProgressListBinding;
import com.telteren.bookingnormal.databinding.MapButtonsBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.adapter.CancelReasonsAdapter;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.model.CancelReasons;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.R;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view that initViews wires up, so all taps funnel
 * through one onClick that first makes sure the trip details are loaded.
 */
public class BookingTripPickupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed when the overlay-permission settings screen is opened from
     * requestOverlayPermission.
     */
    private final int overlayRequestCode = 1001;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches it to
     * restart the permission and location flow once the user accepts.
     */
    private final int locationRequestCode = 1000;
    /**
     * When true, onPause starts the floating button service if overlays are allowed. In-app
     * navigation sets it to false just before leaving, and onPause sets it back to true after
     * skipping once.
     */
    private boolean showOverlayOnPause = true;
    /**
     * Set to true when requestDirections sends a request; after that, new directions are requested
     * only when the driver leaves the drawn path.
     */
    private boolean routeDrawn = false;
    /**
     * Holds the trip origin's latitude as parsed in bindTripDetails, and stays 0 until then. It
     * feeds the pickup marker, the camera bounds and the destination side of the travel-time
     * request.
     */
    private double dropoffLatitude;
    private double dropoffLongitude;
    /**
     * False until updateCamera first fits the origin and driver into view; from then on
     * updateCamera only zooms to the driver.
     */
    private boolean hasFittedBounds;
    /**
     * The route line currently on the map, kept so drawRoute can remove it before adding a new one
     * and only one route is ever shown.
     */
    private Polyline routePolyline;
    private Handler handler;
    private FusedLocationProviderClient locationClient;
    private TripInfoBindingBase binding;
    /**
     * Decoded points of the last drawn route, which onDriverLocationUpdate tests to see whether
     * the driver is still on it.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * At most one timer is live: startCountDown cancels the previous one before replacing it, and
     * onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;
    /**
     * The driver's latest position, set from the last known location in fetchLastLocation and from
     * every LatLngEvent.
     */
    private LatLng currentLocation;
    private GoogleMap map;
    /**
     * Binding, adapter and dialog for the cancel-reason picker are built on the first
     * showCancelReasonDialog call and then reused.
     */
    private AbstractProgressListBinding cancelReasonBinding;
    private CancelReasonsAdapter cancelReasonAdapter;
    private AppCompatDialog cancelDialog;
    /**
     * Stays null until the reasons are fetched successfully, so a failed fetch is retried the next
     * time the dialog opens.
     */
    private CancelReasons cancelReasons;
    /**
     * Empty means the trip can start without an OTP check; findOtp fills it from the trip details.
     */
    private String otp = "";
    /**
     * Id of the chosen cancel reason as a string, set by the dialog's OK button and also sent by
     * the REST cancelTrip fallback.
     */
    private String cancelReason = "";
    private RideDetails tripResponse;
    /**
     * Ride and user parts of tripResponse, split out in fetchTripDetails; onClick treats a null
     * tripInfo as "details not loaded yet".
     */
    private RideDetails.Ride tripInfo;
    private RideDetails.RideUser contactInfo;

    /**
     * Re-centres the camera on the driver at zoom 15. updateCamera posts it 4.3 s after its own
     * zoom once the bounds are fitted, and onDestroy removes it.
     */
    private Runnable cameraRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentLocation != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
            }
        }
    };

    /**
     * Builds the relative path that is appended to the directions base URL. Origin (10.5, 20.25)
     * and destination (11.0, 21.5) give
     * "json?origin=10.5,20.25&destination=11.0,21.5&sensor=false&key=" followed by the key.
     */
    private String buildDirectionsQuery(LatLng origin, LatLng dest) {
        // The preference falls back to the bundled key when it is missing; the check below also
        // falls back when the stored value is empty.
        String key = preferences.getString("google_api_key", getString(R.string.google_maps_key));
        if (TextUtils.isEmpty(key)) {
            key = getString(R.string.google_maps_key);
        }
        return "json" + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude
                + "&sensor=false&key=" + key;
    }

    /**
     * Counts down the estimated travel time and refreshes the "time away" label once a second. The
     * label shows whole minutes remaining, truncated: with 125000 ms left, 125000 / 1000 / 60
     * gives 2.
     */
    private void startCountDown(long milliSeconds) {
        // Cancelling the old timer first keeps two timers from writing the same label.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        DebugLog.logError("Initializing CountDownTimer");

        this.countDownTimer = new CountDownTimer(milliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(millisUntilFinished / 1000 / 60), getString(com.telteren.bookingnormal.R.string.space), getString(com.telteren.bookingnormal.R.string.min)));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the estimate is fetched again, which may start a new
                // countdown. This is skipped once the trip screen is 4 or when no trip is loaded.
                if (tripInfo != null && preferences.getTripScreen() != 4) {
                    fetchTravelTime(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                }
            }
        }.start();

    }

    /**
     * The dialog has its own window, so the window token must come from the view focused inside
     * that dialog; if nothing is focused, the keyboard is left as it is.
     */
    private void hideKeyboard(Dialog mBottomSheetDialog) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        Window view = mBottomSheetDialog.getWindow();
        if (view != null) {
            View vi = view.getCurrentFocus();
            if (vi != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(vi.getWindowToken(), 0);
            }
        }
    }

    /**
     * The flags clear the task, so this screen becomes the only activity in a new task.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BookingTripPickupActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    /**
     * REST cancel, used when a socket error of type 8 arrives. It sends the trip id together with
     * the reason id last chosen in the cancel dialog.
     */
    private void cancelTrip(String tripId) {
        ApiRequest requester = new ApiRequest(this, "trip/cancelbydriver");
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // Shows the loader; onError and onSuccess hide it again.
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, errorMessage);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject response) {
                hideProgress();
                try {
                    // On success the ride time and booking-request flag are reset and the driver
                    // is sent back to the main screen, which replaces this one.
                    preferences.setRideTime(0L);
                    MainActivity.start(BookingTripPickupActivity.this);
                    preferences.setBookingRequest(false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("trip_id", tripId);
        requestMap.put("reason_for_cancel", cancelReason);
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * Asks the server for the travel time and distance from the given point to the stored origin
     * coordinates. The response fields are read as seconds and metres and shown as truncated
     * minutes and kilometres, and a countdown may be started from them.
     */
    private void fetchTravelTime(String latitude, String longitude) {
        ApiRequest requester = new ApiRequest(this, "user/timedistance");
        // Called in the background on every timer end and possibly on every location update, so
        // the no-internet message is turned off.
        requester.setShowNoInternetMessage(false);
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(int what, JSONObject response) {
                if (response != null) {
                    int duration = 0, distance = 0;
                    try {
                        // optString returns "" for a missing key, and parseInt("") throws, so a
                        // missing duration leaves both values at 0 and the labels read 0.
                        duration = Integer.parseInt(response.optString("duration"));
                        distance = Integer.parseInt(response.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: duration "754" and distance "3400" give 754 / 60 = 12 minutes and
                    // 3400 / 1000 = 3 km.
                    int timeInMin = duration / 60;
                    binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(timeInMin), getString(com.telteren.bookingnormal.R.string.space), getString(com.telteren.bookingnormal.R.string.min)));
                    binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000), getString(com.telteren.bookingnormal.R.string.space), getString(com.telteren.bookingnormal.R.string.km_only)));
                    // With "call_distance_api_multiple" on, every location update refetches the
                    // estimate, so no local countdown is started. A time under one minute also
                    // starts none.
                    if (timeInMin > 0 && !preferences.getBoolean("call_distance_api_multiple", false)) {
                        // Seconds to milliseconds, for example 754 becomes 754000 ms.
                        startCountDown(duration * 1000);
                    }
                }
            }
        });

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("pickup_latitude", latitude);
        requestMap.put("pickup_longitude", longitude);
        requestMap.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        requestMap.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * Stores the Ride and User objects as JSON strings for the next screen. getJSONObject throws
     * JSONException when a key is absent, and in that case Ride may already have been written.
     */
    private void saveRideDetails(JSONObject response) throws JSONException {
        JSONObject jsonU = response.getJSONObject("Ride");
        preferences.setRideData(jsonU.toString());
        JSONObject jsonB = response.getJSONObject("User");
        preferences.setPassengerData(jsonB.toString());
    }

    /**
     * Offers a choice of two navigation apps; each button dismisses the sheet before launching so
     * the sheet is not left open behind the app.
     */
    private void showNavigationSheet(final String lat, final String lng) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        MapButtonsBinding bottomSheetBinding = DataBindingUtil.inflate(getLayoutInflater(), com.telteren.bookingnormal.R.layout.layout_bottom_sheet_navigate, null, false);
        bottomSheetDialog.setContentView(bottomSheetBinding.getRoot());

        bottomSheetBinding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                navigateWithWaze(lat, lng);
            }
        });

        bottomSheetBinding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                navigateWithGoogleMaps(lat, lng);
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Asks for the start OTP in a full-width, non-cancellable dialog with the keyboard raised.
     * Input is compared with otp ignoring case, and only a match starts the trip, through the bus
     * or through REST.
     */
    private void showOtpDialog(final JSONObject object) {
        final Dialog mBottomSheetDialog = new Dialog(this);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(com.telteren.bookingnormal.R.layout.dialog_otp);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(mBottomSheetDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mBottomSheetDialog.getWindow().setAttributes(layoutParams);
        }
        mBottomSheetDialog.setCancelable(false);
        ((TextView) mBottomSheetDialog.findViewById(com.telteren.bookingnormal.R.id.tvTitle)).setText(com.telteren.bookingnormal.R.string.otp_start_title);
        final EditText otpInput = (EditText) mBottomSheetDialog.findViewById(com.telteren.bookingnormal.R.id.etOTP);
        final TextInputLayout otpLayout = (TextInputLayout) mBottomSheetDialog.findViewById(com.telteren.bookingnormal.R.id.tilOTP);
        mBottomSheetDialog.findViewById(com.telteren.bookingnormal.R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpText = otpInput.getText().toString();
                // An empty entry and a wrong entry each show their own error on the field and keep
                // the dialog open.
                if (TextUtils.isEmpty(otpText)) {
                    otpLayout.setError(getString(com.telteren.bookingnormal.R.string.val_otp));
                    otpLayout.requestFocus();
                } else if (!otpText.equalsIgnoreCase(otp)) {
                    otpLayout.setError(getString(com.telteren.bookingnormal.R.string.val_otp_match));
                    otpLayout.requestFocus();
                } else {
                    // The keyboard is hidden before dismissing, while the dialog's focused view
                    // still exists to supply the window token.
                    hideKeyboard(mBottomSheetDialog);
                    mBottomSheetDialog.dismiss();

                    // Same routing as in startRide: PlateEvent on the bus when PingService is
                    // running, otherwise the REST startTrip.
                    if (AppUtils.isServiceRunning(BookingTripPickupActivity.this, PingService.class)) {
                        Events.PlateEvent event = new Events.PlateEvent(object.toString());
                        BusHolder.getBus().post(event);
                        showLoading();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                }
            }
        });

        mBottomSheetDialog.findViewById(com.telteren.bookingnormal.R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(mBottomSheetDialog);
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.show();
    }

    private void navigateWithWaze(String lat, String lng) {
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
     * Hands the directions JSON to DirectionsTask; onRouteParsed stores the points for the
     * off-path check and draws them as a 10 px line in the primary text colour.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject directionsResponse) {
        DirectionsTask task = new DirectionsTask(directionsResponse) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> route, String distance, String duration) {
                routePoints = route;
                try {
                    // Removing the old line first keeps only one route on the map when directions
                    // are fetched again after the driver leaves the path.
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    PolylineOptions options = new PolylineOptions()
                            .width(10)
                            .color(ContextCompat.getColor(BookingTripPickupActivity.this, com.telteren.bookingnormal.R.color.colorTextPrimary))
                            .addAll(route);
                    routePolyline = map.addPolyline(options);
                    routePolyline.setPoints(route);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    /**
     * REST start, used when PingService is not running or after a socket error of type 3. On
     * success it marks the trip started and moves on to DropOffActivity.
     */
    private void startTrip(String tripId) {
        ApiRequest requester = new ApiRequest(this, "trip/start");
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), errorMessage);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject response) {
                hideProgress();
                preferences.setTripStarted(true);
                // Cleared before launching the next screen, so the coming pause does not start the
                // floating button.
                showOverlayOnPause = false;
                DropOffActivity.launch(BookingTripPickupActivity.this);
                finish();
            }
        });
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("trip_id", tripId);
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * Starts driving navigation ("mode=d") in the Google Maps app only, because the intent is
     * pinned to its package. When that app is missing, the failure is caught and only logged.
     */
    private void navigateWithGoogleMaps(String lat, String lng) {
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
     * Opens chat using the trip and passenger ids taken from the intent extras; onNewIntent
     * refreshes those extras before calling this.
     */
    private void openChat() {
        showOverlayOnPause = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * REST arrival, used when PingService is not running or after a socket error of type 2. On
     * success it stores trip screen 2, which turns the button into an enabled "start".
     */
    private void markArrived(String tripId) {
        ApiRequest requester = new ApiRequest(this, "trip/arrived");
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), errorMessage);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject response) {
                hideProgress();
                preferences.setTripScreen(2);
                updateStartButton();
            }
        });
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("trip_id", tripId);
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * Cancels through the bus with the trip id, company id (falling back to
     * AppUtils.defaultCompanyId) and reason id. The stored trip data is cleared first, and the
     * loader stays up until a bus reply hides it.
     */
    private void sendCancelEvent(String reason) {
        try {
            preferences.clearTripData();
            JSONObject request = new JSONObject();
            request.put("trip_id", String.valueOf(tripInfo.getId()));
            request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            request.put("reason_for_cancel", reason);
            Events.UserEvent event = new Events.UserEvent(request.toString());
            BusHolder.getBus().post(event);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the trip, parses it with Gson into RideDetails, and binds it to the screen. Any
     * failure while parsing or binding is caught and logged, leaving tripInfo null, so the next
     * tap refetches.
     */
    private void fetchTripDetails(String tripId) {
        ApiRequest requester = new ApiRequest(this, "trip/detail");
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvPickupAddress, errorMessage);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject response) {
                hideProgress();
                // initMap does nothing once map is set; otherwise it starts loading the map, whose
                // ready callback fetches the details again.
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    // Gson maps the response's JSON text onto RideDetails; the ride, user and OTP
                    // list are then read from that object.
                    tripResponse = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), RideDetails.class);

                    assert tripResponse != null;
                    tripInfo = tripResponse.getRide();
                    contactInfo = tripResponse.getUser();
                    // The OTP must be found before binding, because the start button's flow reads
                    // otp later.
                    findOtp();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("trip_id", tripId);
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * Shows the server's message about a trip that is already cancelled; OK resets the ride time,
     * trip-started and booking-request flags and returns to the main screen.
     */
    private void showRideCancelledDialog(String errorMssage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(com.telteren.bookingnormal.R.string.ride_cancelled)
                .setMessage(errorMssage)
                .setPositiveButton(com.telteren.bookingnormal.R.string.str_Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        preferences.setRideTime(0L);
                        preferences.setTripStarted(false);
                        preferences.setBookingRequest(false);
                        MainActivity.start(BookingTripPickupActivity.this);
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Creates the handler and location client before anything uses them, and routes every tappable
     * view to onClick.
     */
    private void initViews() {
        handler = new Handler();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.ivCall.setOnClickListener(this);
        binding.tvChat.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvNavigate.setOnClickListener(this);
        binding.llTripInfo.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);

        // Shows the arrival-window note when the ride time lies beyond now plus the window. With a
        // 15 min window at 10:00 and a ride at 10:30, 10:15 < 10:30 so the note shows; for a ride
        // at 10:10 it does not.
        if (preferences.getInt("start_window", 0) > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, preferences.getInt("start_window", 0));
            long arrivalTime = preferences.getRideTime();
            if (calendar.getTimeInMillis() < arrivalTime) {
                binding.tvArriveTimeNote.setText(getString(com.telteren.bookingnormal.R.string.start_window_arrival_msg,
                        preferences.getInt("start_window", 0)));
                binding.tvArriveTimeNote.setVisibility(View.VISIBLE);
            }
        }
        // With the floating button enabled, sets pickupMode to 3 on the service and asks for
        // overlay permission if needed.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 3;
            requestOverlayPermission();
        }
    }

    /**
     * Acts on the start button. On screen 4 it reports arrival, through a WalletEvent on the bus
     * or through the REST markArrived. Otherwise it starts the trip directly when there is no OTP,
     * or after the OTP dialog when there is one.
     */
    private void startRide() {
        JSONObject request;
        try {
            request = new JSONObject();
            request.put("trip_id", String.valueOf(tripInfo.getId()));
            request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            // Screen 4 is the state where the button reads "arrived" and is enabled;
            // updateStartButton sets it up that way.
            if (preferences.getTripScreen() == 4) {
                if (AppUtils.isServiceRunning(this, PingService.class)) {
                    showLoading();
                    Events.WalletEvent event = new Events.WalletEvent(request.toString());
                    BusHolder.getBus().post(event);
                } else {
                    markArrived(String.valueOf(tripInfo.getId()));
                }
            } else {
                // An empty otp means findOtp found no type-1 entry, so no code is asked for.
                if (TextUtils.isEmpty(otp)) {
                    if (AppUtils.isServiceRunning(this, PingService.class)) {
                        Events.PlateEvent event = new Events.PlateEvent(request.toString());
                        BusHolder.getBus().post(event);
                        showLoading();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                } else {
                    showOtpDialog(request);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location through Dexter. When both are granted it continues to the
     * settings check; when a rationale is due it cancels the request and points the user to app
     * settings; any other denial ends the chain with no location.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this).
                withPermissions(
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
                        showPermissionRationale();
                    }

                }).check();
    }

    /**
     * Opens the dialer, which does not place the call, with the additional passenger's number if
     * one exists and otherwise the user's dial code plus phone. Nothing happens unless both
     * tripResponse and contactInfo are loaded.
     */
    private void callPassenger() {
        String pickupNumber;
        if (tripResponse != null) {
            if (contactInfo != null) {
                if (tripResponse.getAdditionalPassengerInfo() == null) {
                    pickupNumber = contactInfo.getDialCode() + contactInfo.getPhoneNo();
                } else {
                    pickupNumber = tripResponse.getAdditionalPassengerInfo().getDialCode() + tripResponse.getAdditionalPassengerInfo().getPhoneNumber();
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + pickupNumber));
                startActivity(intent);
            }
        }
    }

    /**
     * Clears the trip state before the dialog appears, so the trip is dropped from preferences
     * whether or not OK is pressed; OK also resets the booking-request flag and returns to the
     * main screen.
     */
    private void showCancelledByUserDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false)
                .setTitle(com.telteren.bookingnormal.R.string.request_cancelled)
                .setMessage(com.telteren.bookingnormal.R.string.user_cancel_request_text)
                .setPositiveButton(com.telteren.bookingnormal.R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(BookingTripPickupActivity.this);
                        preferences.setBookingRequest(false);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Same as the user variant, except that OK does not touch the booking-request flag.
     */
    private void showCancelledByAdminDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false)
                .setTitle(com.telteren.bookingnormal.R.string.request_cancelled_admin)
                .setMessage(com.telteren.bookingnormal.R.string.user_cancel_request_text_admin)
                .setPositiveButton(com.telteren.bookingnormal.R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(BookingTripPickupActivity.this);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Reads the cached location and uses it to place the camera and fetch the travel time. The
     * loader is hidden on each outcome.
     */
    private void fetchLastLocation() {
        // This check only logs; a missing permission surfaces from the location client as the
        // SecurityException caught at the end.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationResult = locationClient.getLastLocation();
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        // getLastLocation can succeed with a null result when no fix is cached,
                        // so the result is checked before use.
                        Location location = task.getResult();
                        if (location != null) {
                            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                            updateCamera();
                            fetchTravelTime(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                        }
                    }
                }
            });
            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    // Only a network error gets a toast; other failures just hide the loader.
                    if (e instanceof ApiException && ((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                        Toast.makeText(BookingTripPickupActivity.this, getText(com.telteren.bookingnormal.R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * The first successful call fits the origin and the driver's position into the screen with a
     * padding of 20% of the width (1080 px gives 216 px). Later calls zoom to the driver at level
     * 15 and schedule a repeat of that zoom after 4.3 s.
     */
    private void updateCamera() {
        if (hasFittedBounds) {
            if (currentLocation != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
            }
            handler.postDelayed(cameraRunnable, 4300);
        } else {
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(dropoffLatitude, dropoffLongitude));
                if (currentLocation != null) {
                    builder.include(currentLocation);
                }
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.20);
                // Passing the screen size lets newLatLngBounds work even before the map view has
                // been laid out.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
                map.moveCamera(cu);
                // Set only after the move succeeds, so a failed fit (for example with no map yet)
                // is tried again on the next call.
                hasFittedBounds = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the stored trip screen to the button: 3 gives a disabled "arrived", 2 an enabled
     * "start", and 4 an enabled "arrived". Any other value leaves the button as it is;
     * onBackPressed decides its path from the enabled state.
     */
    private void updateStartButton() {
        switch (preferences.getTripScreen()) {
            case 3:
                binding.btnStartTrip.setText(com.telteren.bookingnormal.R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
            case 2:
                binding.btnStartTrip.setText(com.telteren.bookingnormal.R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;
            case 4:
                binding.btnStartTrip.setText(com.telteren.bookingnormal.R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;
        }
    }

    /**
     * One request serves both the settings check and the location updates: high accuracy, every 10
     * s, and never faster than every 5 s.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Takes the first OTP of type 1 and stops there; if none exists, otp keeps its earlier value,
     * which starts as empty.
     */
    private void findOtp() {
        if (tripResponse != null && tripResponse.getOtps() != null) {
            for (RideDetails.OtpInfo otpInfo : tripResponse.getOtps()) {
                if (otpInfo.getType() == 1) {
                    otp = String.valueOf(otpInfo.getOtp());
                    break;
                }
            }
        }
    }

    /**
     * Fills the screen from the loaded trip. It stores the origin coordinates, starts the location
     * permission chain, shows the pickup address and passenger, places the pickup marker and hides
     * the contact controls that have no data.
     */
    private void bindTripDetails() {
        // Status 12 shows the admin-cancel dialog and suppresses the overlay, but binding carries
        // on underneath the dialog.
        if (tripInfo.getStatus() == 12) {
            showOverlayOnPause = false;
            showCancelledByAdminDialog();
        }
        // parseDouble throws on a null or non-numeric value, and fetchTripDetails catches and logs
        // that.
        dropoffLatitude = Double.parseDouble(tripInfo.getLocation().getOrigin().getLatitude());
        dropoffLongitude = Double.parseDouble(tripInfo.getLocation().getOrigin().getLongitude());
        // Requested here because the location steps that follow need the origin coordinates that
        // were just stored.
        requestLocationPermissions();
        binding.tvPickupAddress.setText(tripInfo.getLocation().getOrigin() == null ? "" : tripInfo.getLocation().getOrigin().getLocation());

        String passengerName = "";
        // An additional passenger wins: only that first name is shown, and no photo is loaded for
        // it. Otherwise the user's first and last names are joined and the user's image is loaded.
        if (tripResponse.getAdditionalPassengerInfo() != null) {
            passengerName = tripResponse.getAdditionalPassengerInfo().getFirstName();
        } else if (contactInfo != null) {
            if (!TextUtils.isEmpty(contactInfo.getFirstName())) {
                passengerName = contactInfo.getFirstName();
            }
            if (!TextUtils.isEmpty(contactInfo.getLastName())) {
                passengerName += getString(com.telteren.bookingnormal.R.string.space) + contactInfo.getLastName();
            }
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), contactInfo.getImage() == null ? "" : contactInfo.getImage(), binding.ivUserImage);
        }

        // trim makes a name of only whitespace count as empty, and the guest label is shown in its
        // place.
        if (TextUtils.isEmpty(passengerName.trim())) {
            passengerName = getString(com.telteren.bookingnormal.R.string.guest);
        }
        binding.tvName.setText(passengerName.trim());
        LatLng pickUpLatLng = new LatLng(dropoffLatitude, dropoffLongitude);
        // The marker can only be placed once the map is ready; when details arrive first, only a
        // log line is written.
        if (map != null) {
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(com.telteren.bookingnormal.R.drawable.ic_pick_up)).position(pickUpLatLng));
        } else {
            DebugLog.logError("Google Map Not Initialized Yet.");
        }

        // Without a user, the whole bottom bar is hidden; with a user but no phone number, only
        // the call and message controls go.
        if (contactInfo == null) {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(contactInfo.getPhoneNo())) {
                binding.ivCall.setVisibility(View.INVISIBLE);
                binding.tvMessage.setVisibility(View.GONE);
            }
        }

        // The notes row stays hidden unless the trip has notes.
        if (!TextUtils.isEmpty(tripInfo.getNotes())) {
            binding.tvNotes.setText(tripInfo.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cancel-reason picker, building the dialog, list and adapter only on the first
     * call. OK sends the first selected reason over the bus; with nothing selected it shows a
     * toast and keeps the dialog open.
     */
    private void showCancelReasonDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            cancelReasonBinding = DataBindingUtil.inflate(cancelDialog.getLayoutInflater(), com.telteren.bookingnormal.R.layout.dialog_for_cancel_reasons, null, false);
            cancelDialog.setContentView(cancelReasonBinding.getRoot());
            cancelReasonBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<CancelReasons.CancelReason>(), this);
            cancelReasonBinding.recyclerView.setAdapter(cancelReasonAdapter);
        }
        // The button listeners are set again on each show; they read cancelReasonAdapter and
        // cancelReasons from fields, so the latest state is used.
        cancelReasonBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelReason = "";
                for (CancelReasons.CancelReason reason : cancelReasonAdapter.getReasons()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cancelReason)) {
                    helper.showToast(getString(com.telteren.bookingnormal.R.string.select_cancel_reason));
                } else {
                    cancelDialog.dismiss();
                    sendCancelEvent(cancelReason);

                }
            }
        });

        cancelReasonBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
        // Reasons are loaded after show, so the dialog's progress bar is visible while they load.
        if (cancelReasons == null) {
            fetchCancelReasons();
        }
    }

    /**
     * Loads the list of cancel reasons with an empty request body and adds them to the picker's
     * adapter. The dialog's own progress bar, not the screen loader, shows that loading is in
     * progress.
     */
    private void fetchCancelReasons() {
        ApiRequest requester = new ApiRequest(this, "driver/cancelreason");
        requester.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                cancelReasonBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                cancelReasonBinding.progressBar.setVisibility(View.GONE);
                helper.showLongSnackbar(binding.tvPickupAddress, errorMessage);
            }

            @Override
            public void onSuccess(int what, JSONObject response) {
                cancelReasonBinding.progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    // As with the trip details, a parse failure is caught and cancelReasons stays
                    // null, so the next open fetches again.
                    cancelReasons = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), CancelReasons.class);
                    assert cancelReasons != null;
                    cancelReasonAdapter.addReasons(cancelReasons.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> requestMap = new HashMap<>();
        requester.sendWithoutFiles(requestMap);
    }

    /**
     * From API 23 up, asks for overlay permission unless it is already granted or the driver chose
     * "Never ask", which stores false for "ask_for_overlay". Below API 23 nothing is asked.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this) && preferences.getBoolean("ask_for_overlay", true)) {
                new AlertDialog.Builder(this)
                        .setTitle("Requires overlay permission")
                        .setMessage("Please allow us to draw overlay permission to use floating type button")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // opens the system page for granting the overlay permission
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BookingTripPickupActivity.this.getPackageName()));
                                startActivityForResult(intent, overlayRequestCode);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNeutralButton("Never ask", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.setAppBoolean("ask_for_overlay", false);
                    }
                }).create().show();
            }
        }
    }

    /**
     * Requests driving directions from the driver's position to the trip origin and draws the
     * result. It needs a loaded trip, a current position and a non-empty origin address, and does
     * nothing otherwise.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.telteren.core.config.ApiClient.directionsUrl)
                .build();

        if (tripInfo != null) {
            if (currentLocation != null && tripInfo.getLocation().getOrigin() != null) {
                if (!TextUtils.isEmpty(tripInfo.getLocation().getOrigin().getLocation())) {
                    String latitude = tripInfo.getLocation().getOrigin().getLatitude();
                    String longitude = tripInfo.getLocation().getOrigin().getLongitude();
                    // Set before the reply arrives, so later location updates rely on the off-path
                    // check rather than requesting again.
                    routeDrawn = true;
                    ApiService service = retrofit.create(ApiService.class);
                    try {
                        LatLng origin = new LatLng(currentLocation.latitude, currentLocation.longitude);
                        LatLng dest = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        // Errors from the directions call are ignored; the old line, if any, stays
                        // on the map.
                        service.get(buildDirectionsQuery(origin, dest))
                                .enqueue(new ApiCallback(this) {
                                    @Override
                                    @SuppressLint("StaticFieldLeak")
                                    protected void onSuccess(int requestCode, JSONObject response) {
                                        drawRoute(response);
                                    }

                                    @Override
                                    protected void onErrorMessage(int statusCode, String statusMessage) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the map once, because the check on map makes repeat calls do nothing. When it is
     * ready, initMap applies the raw style, turns off the controls and gestures, fetches the trip
     * details, and turns on the my-location layer if either location permission is granted.
     */
    public void initMap() {
        if (map == null) {
            MapFragment mapFragment = ((MapFragment) getFragmentManager().findFragmentById(com.telteren.bookingnormal.R.id.map));
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mGoogleMap) {
                    boolean success = mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(BookingTripPickupActivity.this, com.telteren.bookingnormal.R.raw.map_style));
                    if (!success) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    map = mGoogleMap;
                    map.setTrafficEnabled(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(false);
                    map.getUiSettings().setTiltGesturesEnabled(false);
                    // The details are fetched only once the map exists, so bindTripDetails can
                    // place the pickup marker.
                    fetchTripDetails(String.valueOf(preferences.getTripId()));
                    // setMyLocationEnabled needs fine or coarse permission, so the layer is left
                    // off when neither is granted.
                    if (ActivityCompat.checkSelfPermission(BookingTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BookingTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    map.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Explains that location permission is needed and offers a button to open the app's settings
     * page, or a cancel button that just closes the dialog.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(com.telteren.bookingnormal.R.string.go_permission_settings)
                .setPositiveButton(com.telteren.bookingnormal.R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(com.telteren.bookingnormal.R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks the device location settings against createLocationRequest. On success it fetches the
     * last location; when a resolution is possible it shows the system dialog, whose answer comes
     * back through onActivityResult. Other failure codes are ignored.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                fetchLastLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                final int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(BookingTripPickupActivity.this, locationRequestCode);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shrinks the view's height to zero, then hides it and the divider on the last frame. The
     * duration equals the height in dp as milliseconds, so 300 px at density 2.0 gives 150 ms; the
     * arrow turns back from 180 to 0 degrees in 200 ms and keeps its final angle.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting a zero height, so isShown
                // returns false and the next tap expands.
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
        anim.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);

        RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * Starts PingService unless it is already running; its running state decides whether actions
     * go over the bus or over REST.
     */
    public void startPingService() {
        final boolean running = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + running);
        if (running) {
            return;
        }
        startService(new Intent(this, PingService.class));
    }

    /**
     * Measures the content height, then grows the view from 1 px to that height, showing the
     * divider at the start. The arrow turns from 0 to 180 degrees, and the duration uses the same
     * height-in-dp rule as collapse.
     */
    public void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        binding.viewLineMoreOptions.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT instead of the measured number, so the view can
                // resize if its content changes later.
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
        anim.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);

        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * When the location-settings dialog was accepted and fine location is granted, runs the
     * permission chain again, which leads to a fresh location fetch, and turns on the my-location
     * layer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case locationRequestCode:
                if (resultCode == RESULT_OK) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermissions();
                        map.setMyLocationEnabled(true);
                    }
                }
                break;
        }
    }

    /**
     * An enabled start button (screens 2 and 4) makes back open the cancel-reason picker.
     * Otherwise it asks whether to start the ride later, and yes clears the trip state and returns
     * to the main screen.
     */
    @Override
    public void onBackPressed() {
        if (binding.btnStartTrip.isEnabled()) {
            showCancelReasonDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(com.telteren.bookingnormal.R.string.start_ride_later_confirm_msg)
                    .setPositiveButton(com.telteren.bookingnormal.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            preferences.setRideTime(0L);
                            preferences.setTripStarted(false);
                            preferences.clearTripData();
                            MainActivity.start(BookingTripPickupActivity.this);
                            finish();
                        }
                    })
                    .setNegativeButton(com.telteren.bookingnormal.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * A ReceiptEvent ends the trip from the admin side; the ride time is reset and the overlay
     * suppressed before the blocking dialog shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setRideTime(0L);
        showOverlayOnPause = false;
        showCancelledByAdminDialog();
    }

    /**
     * A BookingEvent ends the trip from the passenger side; the dialog also clears the stored trip
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setRideTime(0L);
        showCancelledByUserDialog();
        showOverlayOnPause = false;
    }

    /**
     * Until the trip details are loaded, any tap only fetches them again and has no other effect.
     */
    @Override
    public void onClick(View v) {
        if (tripInfo == null) {
            fetchTripDetails(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = v.getId();
        if (id == com.telteren.bookingnormal.R.id.ivCall) {
            callPassenger();
        } else if (id == com.telteren.bookingnormal.R.id.tvNavigate) {
            // Navigation targets the trip origin, which is the pickup point shown on this screen.
            showNavigationSheet(tripInfo.getLocation().getOrigin().getLatitude(), tripInfo.getLocation().getOrigin().getLongitude());
        } else if (id == com.telteren.bookingnormal.R.id.btnStartTrip) {
            startRide();
        } else if (id == com.telteren.bookingnormal.R.id.llTripInfo) {
            // isShown being false after a collapse makes the info row toggle between the two
            // animations.
            if (binding.llMoreOptions.isShown()) {
                collapse(binding.llMoreOptions);
            } else {
                expand(binding.llMoreOptions);
            }
        } else if (id == com.telteren.bookingnormal.R.id.tvChat) {
            showOverlayOnPause = false;
            ChatActivity.start(BookingTripPickupActivity.this, tripInfo.getId(), contactInfo.getId());
        } else if (id == com.telteren.bookingnormal.R.id.tvMessage) {
            if (contactInfo != null) {
                try {
                    // The number used for the text message carries no dial code, unlike the one
                    // used for calling.
                    String mobileNumber = tripResponse.getAdditionalPassengerInfo() == null ? contactInfo.getPhoneNo() : tripResponse.getAdditionalPassengerInfo().getPhoneNumber();
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobileNumber, null));
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    helper.showLongSnackbar(binding.tvPickupAddress, getString(com.telteren.bookingnormal.R.string.message_app_not_found));
                }
            }
        } else if (id == com.telteren.bookingnormal.R.id.tvCancel) {
            showCancelReasonDialog();
        }
    }

    /**
     * A chat notification opens the chat before the layout is set, and this screen still finishes
     * its own setup underneath. initViews must run before initMap and updateCamera, because they
     * rely on the handler and location client it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }

        binding = DataBindingUtil.setContentView(this, com.telteren.bookingnormal.R.layout.activity_pick_up);
        initViews();
        initMap();
        updateStartButton();
        startPingService();
    }

    /**
     * Unregisters from the bus and stops the timer and the delayed camera move, so none of them
     * reaches views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        handler.removeCallbacks(cameraRunnable);
        super.onDestroy();
    }

    /**
     * An OrderEvent hides the loader and the arrival-window note, and refreshes the button from
     * the stored trip screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Events.OrderEvent event) {
        DebugLog.logError("Socket DriverArriving Event Bus");
        hideProgress();
        binding.tvArriveTimeNote.setVisibility(View.GONE);
        updateStartButton();
    }

    /**
     * Each LatLngEvent updates the driver's position. With path drawing on and the trip loaded,
     * the first update requests directions; later ones request again when the driver is more than
     * 100 m from the drawn route (geodesic check), except on screen 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent event) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        currentLocation = event.getLocation();
        if (preferences.getBoolean("draw_path_on_ride_enable", false)) {
            if (tripInfo != null) {
                if (!routeDrawn) {
                    requestDirections();
                } else if (routePoints != null) {
                    if (preferences.getTripScreen() != 4) {
                        boolean next = PolyUtil.isLocationOnPath(new LatLng(currentLocation.latitude, currentLocation.longitude), routePoints, true, 100.0);
                        if (!next) {
                            requestDirections();
                        }
                    }
                }
            }
        }
        // With this flag on, the estimate is refreshed on every update instead of being counted
        // down locally.
        if (preferences.getBoolean("call_distance_api_multiple", false)) {
            fetchTravelTime(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies the trip_id and passengerID extras onto the stored intent, so openChat reads the
        // new trip and rider while every other extra stays as it was at creation.
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        // Chat is opened only when the new intent comes from a notification.
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
    }

    /**
     * Shows the floating button while this screen is in the background, if overlays are allowed;
     * when a skip was requested, only the flag is re-armed. The socket is disconnected on every
     * pause and reconnected in onResume.
     */
    @Override
    protected void onPause() {
        if (showOverlayOnPause) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(this, FloatingButtonService.class));
                }
            }
        } else {
            showOverlayOnPause = true;
        }
        SocketManager.disconnect();
        super.onPause();
    }

    /**
     * An AvatarEvent hides the loader and refreshes the button from the stored trip screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Events.AvatarEvent event) {
        DebugLog.logError("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        updateStartButton();
    }

    /**
     * A VoucherEvent ends the trip from the driver side: it resets the ride time and
     * booking-request flag and goes back to the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Events.VoucherEvent event) {
        DebugLog.logError("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        showOverlayOnPause = false;
        preferences.setRideTime(0L);
        MainActivity.start(this);
        preferences.setBookingRequest(false);
        finish();
    }

    /**
     * Marks a booking as active, reconnects the socket, and stops the floating button, which is
     * only wanted while this screen is not in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        preferences.setBookingRequest(true);
        SocketManager.connect();
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
    }

    /**
     * With no threadMode set, EventBus delivers a VehicleEvent on the posting thread. The payload
     * holds the Ride and User objects, which are saved before moving on to DropOffActivity.
     */
    @Subscribe
    public void onRideStarted(Events.VehicleEvent event) {
        hideProgress();
        try {
            JSONObject response = new JSONObject(event.getVehicle());
            preferences.setTripStarted(true);
            saveRideDetails(response);
            showOverlayOnPause = false;
            DropOffActivity.launch(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A TypedPositionEvent reports a failed socket action, and its "type" selects the REST
     * fallback: 2 for arrival, 3 for start and 8 for cancel. Other types are ignored, and a
     * missing "type" ends in the caught JSONException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String error = event.toJson();
        if (error != null) {
            try {
                JSONObject jsonObject = new JSONObject(error);
                int failFor = jsonObject.getInt("type");
                switch (failFor) {
                    case 2:
                        markArrived(String.valueOf(tripInfo.getId()));
                        break;
                    case 3:
                        startTrip(String.valueOf(tripInfo.getId()));
                        break;
                    case 8:
                        cancelTrip(String.valueOf(tripInfo.getId()));
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A ZoneEvent carries the server message for a trip that is already cancelled; no dialog is
     * shown once the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing()) {
            showRideCancelledDialog(event.getZone());
        }
    }

    /**
     * onStart runs every time the screen returns to the foreground while unregistering happens
     * only in onDestroy, and EventBus raises an error when a subscriber registers twice, hence the
     * check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    /**
     * Ignores the animations passed in, so every transition on this activity slides in from the
     * top and out toward the bottom.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(com.telteren.bookingnormal.R.anim.slide_in_top, com.telteren.bookingnormal.R.anim.slide_out_bottom);
    }
}
