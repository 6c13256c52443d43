/*
 * Drives the driver's screen for a booked ride before the passenger is picked up. Once the map is
 * ready, it loads the ride, marks the ride's origin, and then gets location permission, checks
 * location settings and reads the driver's position. From that position it frames the camera and
 * requests time and distance, and it can draw a route from the driver to the origin. Shared state
 * is kept in preferences: the trip id, the trip-screen number and feature flags. Socket-driven
 * events reach this screen through @Subscribe handlers, while arrival, start and cancel either
 * post to the event bus when PingService runs or call HTTP endpoints directly.
 */
package com.telteren.bookingnormal.ui.activities.normal;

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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class TripPickupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until onMapReady assigns it, so callers that touch the map depend on setupMap
     * having completed; bindTripDetails is the one place that checks for null before adding its
     * marker.
     */
    private GoogleMap googleMap;
    /**
     * Whole parsed trip/detail response; trip and passenger are the Ride and User parts pulled out
     * of it in fetchTripDetail.
     */
    private RideDetails tripResponse;
    private TripInfoBindingBase binding;
    private Polyline routePolyline;
    private RideDetails.Ride trip;
    private RideDetails.RideUser passenger;
    /**
     * Filled in bindTripDetails from the ride's origin coordinates. They serve as the destination
     * sent to the time/distance endpoint, as the marker position and as one corner of the first
     * camera bounds.
     */
    private double dropoffLatitude, dropoffLongitude;
    /**
     * Most recent driver position, set by fetchLastLocation and replaced by every LatLngEvent; it
     * must be non-null before fetchTimeDistance is called with it.
     */
    private LatLng driverLocation;
    private CountDownTimer countDownTimer;
    /**
     * Built lazily on the first showCancelReasonDialog and reused afterwards, together with
     * cancelBinding and cancelReasonAdapter.
     */
    private AppCompatDialog cancelDialog;
    private AbstractProgressListBinding cancelBinding;
    /**
     * Points of the last parsed route. onDriverLocationUpdate tests the driver against them with a
     * 100 m tolerance to decide whether to fetch a new route.
     */
    private ArrayList<LatLng> routePoints;
    private Handler handler;
    private CancelReasonsAdapter cancelReasonAdapter;
    private CancelReasons cancelReasons;
    private final int overlayRequestCode = 1001;
    private FusedLocationProviderClient locationClient;
    /**
     * Passed to startResolutionForResult when location settings need a change; onActivityResult
     * acts only on results carrying this code.
     */
    private final int locationRequestCode = 1000;
    /**
     * An empty value means the ride has no start OTP, so starting skips the OTP dialog; findOtp
     * stores the first type 1 OTP here.
     */
    private String otp = "";
    /**
     * Id of the chosen cancel reason as a string. cancelTripByDriver sends this field rather than
     * taking a parameter, so it relies on the cancel dialog having set it.
     */
    private String cancelReason = "";
    /**
     * Set when a directions request is sent, not when the route is drawn, so later location
     * updates only ask again when routePoints show the driver off the path.
     */
    private boolean routeDrawn = false;
    /**
     * False until the first successful bounds fit; after that, fitCameraToRoute switches to
     * following the driver.
     */
    private boolean cameraFitted = false;
    /**
     * Read by onPause to decide whether to show the floating button service. Code that opens one
     * of the app's own screens sets it to false first, and onPause sets it back to true
     * afterwards.
     */
    private boolean shouldShowFloating = true;

    /**
     * Recentres the camera on the fused client's last known location at zoom 15. fitCameraToRoute
     * posts it with a 4300 ms delay, and onDestroy removes any pending run.
     */
    private Runnable cameraUpdater = new Runnable() {
        @Override
        public void run() {
            locationClient.getLastLocation()
                    .addOnSuccessListener(TripPickupActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last location is null when no fix is cached; in that case the
                            // camera is left where it is.
                            if (location != null)
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                        }
                    });
        }
    };

    /**
     * Returns a path relative to the directions base URL that Retrofit is built with. For origin
     * (12.5, 77.1) and destination (12.6, 77.2) it yields
     * "json?origin=12.5,77.1&destination=12.6,77.2&sensor=false&key=" followed by the key.
     */
    private String buildDirectionsUrl(LatLng sourceLatLng, LatLng destLatLng) {
        String googleApiKey = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));
        // The default argument only covers a missing preference key, so a stored empty string is
        // checked here and also replaced by the resource key.
        if (TextUtils.isEmpty(googleApiKey)) {
            googleApiKey = getString(com.telteren.core.R.string.google_maps_key);
        }
        // Origin of route
        String strOrigin = "origin=" + sourceLatLng.latitude + "," + sourceLatLng.longitude;
        // Destination of route
        String strDest = "destination=" + destLatLng.latitude + "," + destLatLng.longitude;
        // Sensor enabled
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = strOrigin + "&" + strDest + "&" + sensor + "&" + "key=" + googleApiKey;
        // Output format
        String output = "json";
        // Building the url relative to the directions base url
        String url = output + "?" + parameters;
        return url;
    }

    /**
     * Time is in milliseconds. The timer ticks once a second and shows the whole minutes left in
     * tvTimeAway.
     */
    private void startCountDown(long time) {
        // Cancels the previous timer so two timers never write to tvTimeAway at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DebugLog.logError("Initializing CountDownTimer");
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                // Uses integer division: with l = 185000 ms, 185000/1000 = 185 and 185/60 = 3, so
                // the text reads "3", then the space string, then the minute string. Any value
                // under 60 s shows 0.
                binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(l / 1000 / 60), getString(R.string.space), getString(R.string.min)));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, fresh time and distance are requested unless the trip
                // screen is 4. A new response may start another countdown, which keeps refreshing
                // while the screen is open. driverLocation is non-null here because every
                // fetchTimeDistance call that can start a countdown passes it.
                if (trip != null && preferences.getTripScreen() != 4) {
                    fetchTimeDistance(String.valueOf(driverLocation.latitude), String.valueOf(driverLocation.longitude));
                }
            }
        }.start();
    }

    /**
     * Uses the view focused inside the dialog's own window, because while the dialog is up the
     * activity window does not hold the focused EditText.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = dialog.getWindow();
        if (window != null) {
            View currentFocusView = window.getCurrentFocus();
            if (currentFocusView != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes this screen the only activity in a fresh task. It also allows
     * starting from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TripPickupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Cancels through the HTTP endpoint with the reason held in cancelReason. On success it marks
     * that no trip is active and returns to MainActivity.
     */
    private void cancelTripByDriver(final String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/cancelbydriver");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                hideProgress();
                try {
                    // "-1" is the trip-id value this class writes wherever it leaves the ride,
                    // whether by cancellation or by returning home.
                    preferences.setTripId("-1");
                    MainActivity.start(TripPickupActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String err) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, err);
            }
        });
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("trip_id", tripId);
        paramHashMap.put("reason_for_cancel", cancelReason);
        request.sendWithoutFiles(paramHashMap);
    }

    /**
     * Sends the driver's position as pickup_* and the ride origin as dropoff_*. It fills
     * tvTimeAway and tvDistance from the reply, and both the no-internet message and errors are
     * suppressed.
     */
    private void fetchTimeDistance(String latitude, String longitude) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                if (res != null) {
                    int duration = 0;
                    int distance = 0;
                    try {
                        // optString returns "" for a missing key, so parseInt throws and the catch
                        // keeps 0. If duration parses but distance does not, the parsed duration
                        // is kept.
                        duration = Integer.parseInt(res.optString("duration"));
                        distance = Integer.parseInt(res.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Duration is treated as seconds and distance as metres, both with integer
                    // division: duration 900 gives "15 min" and distance 4500 gives "4 km".
                    binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(duration / 60), getString(R.string.space), getString(R.string.min)));
                    binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000), getString(R.string.space), getString(R.string.km_only)));
                    // A countdown runs only for at least one minute and only when the
                    // call_distance_api_multiple flag is off; when the flag is on, each location
                    // update asks the server instead. Seconds become milliseconds here, so 900
                    // gives 900000.
                    if ((duration / 60) > 0 && !preferences.getBoolean("call_distance_api_multiple", false)) {
                        startCountDown(duration * 1000);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String err) {

            }
        });
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("pickup_latitude", latitude);
        paramHashMap.put("pickup_longitude", longitude);
        paramHashMap.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        paramHashMap.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        request.sendWithoutFiles(paramHashMap);
    }

    /**
     * Both the "Ride" and "User" objects must be present. If "User" is missing, the ride data is
     * already stored when getJSONObject throws JSONException.
     */
    private void saveRideAndUser(JSONObject jsonObject) throws JSONException {
        preferences.setRideData(jsonObject.getJSONObject("Ride").toString());
        preferences.setPassengerData(jsonObject.getJSONObject("User").toString());
    }

    /**
     * Offers the two navigation apps. Each button dismisses the sheet before launching its app.
     */
    private void showNavigateSheet(final String latitude, final String longitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        final MapButtonsBinding dataBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(dataBinding.getRoot());
        dataBinding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.dismiss();
                openWaze(latitude, longitude);
            }
        });

        dataBinding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.dismiss();
                openGoogleMaps(latitude, longitude);
            }
        });
        sheet.show();
    }

    /**
     * Blocks starting until the typed code matches otp. The dialog cannot be cancelled, so only
     * its own buttons close it.
     */
    private void showOtpDialog(final JSONObject jsonObject) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            // Shows the keyboard right away. copyFrom keeps the window's existing attributes so
            // only width and height change, with the width stretched to the screen.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.otp_start_title);
        final EditText otpInput = (EditText) dialog.findViewById(R.id.etOTP);
        final TextInputLayout otpLayout = (TextInputLayout) dialog.findViewById(R.id.tilOTP);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = otpInput.getText().toString();
                // An empty entry shows the required-field error and keeps the dialog open.
                if (TextUtils.isEmpty(str)) {
                    otpLayout.setError(getString(R.string.val_otp));
                    otpLayout.requestFocus();
                } else {
                    // Uses equalsIgnoreCase, so letters in the code compare regardless of case.
                    if (str.equalsIgnoreCase(otp)) {
                        hideKeyboard(dialog);
                        dialog.dismiss();

                        // Starting goes over the event bus while PingService is running and
                        // through the trip/start endpoint otherwise, the same choice
                        // onStartTripClick makes when there is no OTP.
                        if (AppUtils.isServiceRunning(TripPickupActivity.this, PingService.class)) {
                            Events.PlateEvent plateEvent = new Events.PlateEvent(jsonObject.toString());
                            BusHolder.getBus().post(plateEvent);
                            // This path does not hide the loading indicator; a subscribed handler
                            // such as onRideStarted calls hideProgress later.
                            showLoading();
                        } else {
                            startTrip(String.valueOf(trip.getId()));
                        }
                    } else {
                        otpLayout.setError(getString(R.string.val_otp_match));
                        otpLayout.requestFocus();
                    }
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(dialog);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the waze: deep link. If no installed app handles it, ActivityNotFoundException is
     * caught and the store page for that app is opened instead.
     */
    private void openWaze(String latitude, String longitude) {
        try {
            String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * DirectionsTask parses the directions JSON. In onRouteParsed the points are kept in
     * routePoints and drawn as a 10-pixel polyline in colorTextPrimary.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject jsonObject) {
        new DirectionsTask(jsonObject) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> result, String distance, String duration) {
                //Points used to check whether the driver is still on the drawn path.
                routePoints = result;
                try {
                    // Removes the previous line so redrawing after the driver leaves the path does
                    // not stack polylines.
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    PolylineOptions polyLineOptions = new PolylineOptions();
                    polyLineOptions
                            .width(10)
                            .color(ContextCompat.getColor(TripPickupActivity.this, R.color.colorTextPrimary))
                            .addAll(result);

                    routePolyline = googleMap.addPolyline(polyLineOptions);
                    routePolyline.setPoints(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * On success it stores that the trip started and hands over to DropOffActivity.
     * shouldShowFloating is cleared first so the onPause that follows does not start the floating
     * service.
     */
    private void startTrip(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/start");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                hideProgress();
                preferences.setTripStarted(true);
                shouldShowFloating = false;
                DropOffActivity.launch(TripPickupActivity.this);
                finish();
            }

            @Override
            public void onError(int statusCode, String err) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), err);
            }
        });
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("trip_id", tripId);
        request.sendWithoutFiles(paramHashMap);
    }

    /**
     * Requests turn-by-turn driving to the coordinates in the Google Maps app only. Any failure,
     * including the app being absent, is only printed.
     */
    private void openGoogleMaps(String latitude, String longitude) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads trip_id and passengerID from the intent extras, which onNewIntent refreshes, rather
     * than from the loaded trip, so it works before fetchTripDetail has returned.
     */
    private void openChat() {
        shouldShowFloating = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * On success it stores trip screen 2, which makes updateStatusButton show an enabled Start
     * button.
     */
    private void notifyArrived(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/arrived");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                hideProgress();
                preferences.setTripScreen(2);
                updateStatusButton();
            }

            @Override
            public void onError(int statusCode, String err) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), err);
            }
        });
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("trip_id", tripId);
        request.sendWithoutFiles(paramHashMap);
    }

    /**
     * Stored trip data is cleared before the bus post, but the in-memory trip still supplies the
     * id. This method only posts the UserEvent and shows loading; it does not handle a reply
     * itself.
     */
    private void cancelTrip(String reason) {
        try {
            preferences.clearTripData();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", String.valueOf(trip.getId()));
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            jsonObject.put("reason_for_cancel", reason);
            Events.UserEvent event = new Events.UserEvent(jsonObject.toString());
            BusHolder.getBus().post(event);
            showLoading();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * On success it calls setupMap, which does nothing once the map exists, then parses the
     * response with Gson and runs findOtp and bindTripDetails in that order. Any exception in
     * parsing or binding is caught and printed, leaving the screen partly filled.
     */
    private void fetchTripDetail(final String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                hideProgress();
                setupMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty body yields null. Java assertions are off by default, so in that
                    // case the null tripResponse throws at getRide and is caught below.
                    tripResponse = TextUtils.isEmpty(res.toString()) ? null : gson.fromJson(res.toString(), RideDetails.class);
                    assert tripResponse != null;
                    trip = tripResponse.getRide();
                    passenger = tripResponse.getUser();
                    findOtp();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String err) {
                hideProgress();
                helper.showLongSnackbar(binding.tvPickupAddress, err);
            }
        });
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("trip_id", tripId);
        request.sendWithoutFiles(paramHashMap);
    }

    /**
     * Shows the server-supplied message. OK clears the trip id and the started flag and returns to
     * MainActivity.
     */
    private void showRideCancelledDialog(String msg) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(msg)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        preferences.setTripId("-1");
                        preferences.setTripStarted(false);
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Creates handler and locationClient, which fitCameraToRoute, cameraUpdater and
     * fetchLastLocation use later, and wires every tappable view to onClick. The floating mode and
     * overlay request apply only when floating_button_enabled is set.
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
        if (preferences.getBoolean("floating_button_enabled", false)) {
            // Static field on the service, set before any overlay request so the service sees
            // pickup mode when onPause starts it.
            FloatingButtonService.pickupMode = 1;
            requestOverlayPermission();
        }
    }

    /**
     * Chooses among three paths. Trip screen 4 marks arrival. Otherwise, with no OTP the trip
     * starts at once, and with an OTP the dialog must be passed first. Arrival and start go
     * through the bus when PingService runs and through HTTP otherwise.
     */
    private void onStartTripClick() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", String.valueOf(trip.getId()));
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            // For example, on screen 4 with PingService running, a WalletEvent with trip_id and
            // company_id is posted and loading stays up until a handler hides it. With the service
            // stopped, notifyArrived calls the endpoint instead.
            if (preferences.getTripScreen() == 4) {
                if (AppUtils.isServiceRunning(this, PingService.class)) {
                    showLoading();
                    Events.WalletEvent event = new Events.WalletEvent(jsonObject.toString());
                    BusHolder.getBus().post(event);
                } else {
                    notifyArrived(String.valueOf(trip.getId()));
                }
            } else if (TextUtils.isEmpty(otp)) {
                if (AppUtils.isServiceRunning(TripPickupActivity.this, PingService.class)) {
                    Events.PlateEvent plateEvent = new Events.PlateEvent(jsonObject.toString());
                    BusHolder.getBus().post(plateEvent);
                    showLoading();
                } else {
                    startTrip(String.valueOf(trip.getId()));
                }
            } else {
                showOtpDialog(jsonObject);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location together and goes on to checkLocationSettings only when
     * both are granted. When a rationale is due, the request is cancelled and the settings dialog
     * is shown; a denial without a rationale does nothing.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(TripPickupActivity.this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showSettingsDialog();
                    }
                }).check();
    }

    /**
     * Dials the passenger. The additional passenger's dial code and number take precedence over
     * the user's, so "+1" and "5550100" become tel:+15550100. ACTION_DIAL only opens the dialer,
     * and nothing happens when no app resolves the intent.
     */
    private void callDriver() {
        if (tripResponse != null && passenger != null) {
            String phoneNo;
            if (tripResponse.getAdditionalPassengerInfo() == null) {
                phoneNo = passenger.getDialCode() + passenger.getPhoneNo();
            } else {
                phoneNo = tripResponse.getAdditionalPassengerInfo().getDialCode()
                        + tripResponse.getAdditionalPassengerInfo().getPhoneNumber();
            }
            Intent callintent = new Intent(Intent.ACTION_DIAL);
            callintent.setData(Uri.parse("tel:" + phoneNo));
            if (callintent.resolveActivity(getPackageManager()) != null) {
                startActivity(callintent);
            }
        }
    }

    /**
     * Clears the trip state before showing the dialog, so the state is reset even if the user
     * never taps OK.
     */
    private void showCancelledByUserDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Same reset as the user-cancel dialog, with the admin texts. bindTripDetails also calls it
     * for ride status 12.
     */
    private void showCancelledByAdminDialog() {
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
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Requests high-accuracy updates and then reads the cached last location. A missing fine
     * permission is only logged, and a SecurityException is caught and logged.
     */
    private void fetchLastLocation() {
        if (ActivityCompat.checkSelfPermission(TripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> location = locationClient.getLastLocation();
            location.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location location = task.getResult();
                        // driverLocation is assigned first because both fitCameraToRoute and
                        // fetchTimeDistance read it.
                        driverLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        fitCameraToRoute();
                        fetchTimeDistance(String.valueOf(driverLocation.latitude), String.valueOf(driverLocation.longitude));
                    }
                }
            });
            location.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    // Only NETWORK_ERROR produces a toast; every other failure just hides the
                    // loading indicator.
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(TripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT)
                                    .show();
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
     * The first successful call frames the ride origin and, when known, the driver, with padding
     * of 20 percent of the screen width (1080 px gives 216 px). Later calls animate to the driver
     * at zoom 15 and post cameraUpdater 4300 ms later, one post per call. If the map is still
     * null, the exception is caught before cameraFitted is set, so the next call tries the bounds
     * fit again.
     */
    private void fitCameraToRoute() {
        if (cameraFitted) {
            if (driverLocation != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLocation, 15f));
            }
            handler.postDelayed(cameraUpdater, 4300);
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(dropoffLatitude, dropoffLongitude));
            if (driverLocation != null) {
                builder.include(driverLocation);
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.2);
            LatLngBounds bounds = builder.build();
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.moveCamera(update);
            cameraFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored trip screen to the main button: 2 shows Start enabled, 3 shows Arrived
     * disabled and 4 shows Arrived enabled. Any other value leaves the button unchanged.
     */
    private void updateStatusButton() {
        switch (preferences.getTripScreen()) {
            case 2:
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;
            case 3:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
            case 4:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 10 s normal interval, 5 s fastest, high accuracy. The same request is used for the settings
     * check and for the update request.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Takes the first OTP entry whose type is 1 and ignores any later ones. With none, otp stays
     * empty and starting needs no dialog.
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
     * Status 12 shows the admin-cancel dialog but binding still continues. Location permission is
     * requested only after the origin coordinates are parsed, because the location path sends them
     * to the time/distance endpoint. A non-numeric or null coordinate makes parseDouble throw, and
     * fetchTripDetail's catch stops the rest of the binding.
     */
    private void bindTripDetails() {
        if (trip.getStatus() == 12) {
            shouldShowFloating = false;
            showCancelledByAdminDialog();
        }
        dropoffLatitude = Double.parseDouble(trip.getLocation().getOrigin().getLatitude());
        dropoffLongitude = Double.parseDouble(trip.getLocation().getOrigin().getLongitude());
        requestLocationPermission();
        binding.tvPickupAddress.setText(trip.getLocation().getOrigin() == null ? "" : trip.getLocation().getOrigin().getLocation());
        String name = "";
        // The additional passenger's first name wins. Otherwise the name is the first and last
        // names joined by the space string, with either part skipped when empty. A blank result
        // becomes the guest string.
        if (tripResponse.getAdditionalPassengerInfo() != null) {
            name = tripResponse.getAdditionalPassengerInfo().getFirstName();
        } else if (passenger != null) {
            if (!TextUtils.isEmpty(passenger.getFirstName())) {
                name = passenger.getFirstName();
            }
            if (!TextUtils.isEmpty(passenger.getLastName())) {
                name += getString(R.string.space) + passenger.getLastName();
            }
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), passenger.getImage() == null ? "" : passenger.getImage(), binding.ivUserImage);
        }
        name = TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name;
        binding.tvName.setText(name.trim());
        LatLng destinationLatLng = new LatLng(dropoffLatitude, dropoffLongitude);
        // The origin marker is added only if the map is already ready.
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up))
                    .position(destinationLatLng));
        } else {
            DebugLog.logError("Google Map Not Initialized Yet.");
        }

        // With no passenger, the bottom bar and call button go; with a passenger but no phone, the
        // call and message controls go.
        if (passenger == null) {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(passenger.getPhoneNo())) {
            binding.ivCall.setVisibility(View.INVISIBLE);
            binding.tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(trip.getNotes())) {
            binding.tvNotes.setText(trip.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built once, but its OK and Cancel listeners are set again on every show.
     * Reasons are fetched only while cancelReasons is null, so a failed fetch is retried on the
     * next open.
     */
    private void showCancelReasonDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            cancelBinding = DataBindingUtil.inflate(cancelDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);
            cancelDialog.setContentView(cancelBinding.getRoot());
            cancelBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<CancelReasons.CancelReason>(), TripPickupActivity.this);
            cancelBinding.recyclerView.setAdapter(cancelReasonAdapter);
        }
        cancelBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset so that a choice from an earlier opening is not reused; the first selected
                // reason in adapter order wins. With none selected, a toast appears and the dialog
                // stays open.
                cancelReason = "";
                for (CancelReasons.CancelReason reason : cancelReasonAdapter.getReasons()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cancelReason)) {
                    helper.showToast(getString(R.string.select_cancel_reason));
                } else {
                    cancelDialog.dismiss();
                    cancelTrip(cancelReason);
                }
            }
        });

        cancelBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
        if (cancelReasons == null) {
            fetchCancelReasons();
        }
    }

    /**
     * Shows the dialog's progress bar while loading and adds the parsed reasons to the shared
     * adapter. An empty body or a parse failure is caught, which leaves the list empty.
     */
    private void fetchCancelReasons() {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                cancelBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject res) {
                cancelBinding.progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    cancelReasons = TextUtils.isEmpty(res.toString()) ? null : gson.fromJson(res.toString(), CancelReasons.class);
                    assert cancelReasons != null;
                    cancelReasonAdapter.addReasons(cancelReasons.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int statusCode, String err) {
                cancelBinding.progressBar.setVisibility(View.GONE);
                helper.showLongSnackbar(binding.tvPickupAddress, err);
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    /**
     * Applies only on API 23 and later, when overlays are not yet allowed and ask_for_overlay is
     * still true. Allow opens the system overlay screen, Not Now does nothing and Never ask stores
     * false so later launches skip the dialog.
     */
    private void requestOverlayPermission() {
        //Overlay Permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                if (preferences.getBoolean("ask_for_overlay", true)) {
                    new AlertDialog.Builder(this)
                            .setTitle("Requires overlay permission")
                            .setMessage("Please allow us to draw overlay permission to use floating type button")
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, overlayRequestCode);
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
                            .create()
                            .show();
                }
            }
        }

    }

    /**
     * Requests a route from the driver to the ride origin and hands the reply to drawRoute; errors
     * are ignored. routeDrawn is set before the call is sent.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(com.telteren.core.config.ApiClient.directionsUrl).build();
        // Returns early without setting routeDrawn, so the next location update tries again once
        // trip and driverLocation exist.
        if (trip == null || driverLocation == null || trip.getLocation().getOrigin() == null || TextUtils.isEmpty(trip.getLocation().getOrigin().getLocation())) {
            return;
        }
        String pickupLatitude = trip.getLocation().getOrigin().getLatitude();
        String pickupLongitude = trip.getLocation().getOrigin().getLongitude();
        routeDrawn = true;
        ApiService service = retrofit.create(ApiService.class);
        try {
            service.get(buildDirectionsUrl(new LatLng(driverLocation.latitude, driverLocation.longitude), new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude))))
                    .enqueue(new ApiCallback(this) {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        protected void onSuccess(int requestCode, JSONObject response) {
                            drawRoute(response);
                        }

                        @Override
                        protected void onErrorMessage(int requestCode, String err) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only while googleMap is null. Once the map is ready it applies the raw style, turns
     * off traffic and the listed UI controls and gestures, and then requests trip details. The
     * my-location layer is enabled only if fine or coarse permission is granted.
     */
    public void setupMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(TripPickupActivity.this, R.raw.map_style));
                    if (!success) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    TripPickupActivity.this.googleMap = googleMap;
                    TripPickupActivity.this.googleMap.setTrafficEnabled(false);
                    TripPickupActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    TripPickupActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                    TripPickupActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    TripPickupActivity.this.googleMap.getUiSettings().setCompassEnabled(false);
                    TripPickupActivity.this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    TripPickupActivity.this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    TripPickupActivity.this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    // The detail request starts here; its success calls setupMap again, which now
                    // does nothing because googleMap is set.
                    fetchTripDetail(String.valueOf(preferences.getTripId()));
                    if (ActivityCompat.checkSelfPermission(TripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    TripPickupActivity.this.googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * The positive button opens the app settings so the user can grant location there; the
     * negative button only closes the dialog.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.go_permission_settings);
        builder.setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Checks that device settings fit createLocationRequest. If they do, the driver's location is
     * fetched. On RESOLUTION_REQUIRED the system dialog is shown, and its result comes back to
     * onActivityResult with locationRequestCode.
     */
    public void checkLocationSettings() {
        LocationRequest mLocationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(
                new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        fetchLastLocation();
                    }
                });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Casts the failure to ApiException; other statuses are ignored, and a failure to
                // launch the resolution is dropped.
                if (((ApiException) e).getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(TripPickupActivity.this, locationRequestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Shrinks the view linearly to zero height, then hides it along with the divider line. The
     * arrow turns from 180 to 0 degrees over 200 ms, and fillAfter keeps it there.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    binding.viewLineMoreOptions.setVisibility(View.GONE);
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
        // Collapse speed of 1dp/ms
        anim.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
        RotateAnimation rotate =new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * Starts PingService unless it already runs, so repeated onCreate calls do not start it twice.
     */
    public void startLocationService() {
        boolean isServiceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isServiceRunning);
        if (isServiceRunning) return;
        Intent startServer = new Intent(this, PingService.class);
        startService(startServer);
    }

    /**
     * Measures the target height, then starts at height 1 and grows linearly. On the last frame
     * the height switches to WRAP_CONTENT so later content changes still resize the view. For
     * example, 450 px at density 2.5 gives 180 ms.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        binding.viewLineMoreOptions.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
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
        // Expansion speed of 1dp/ms
        anim.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
        RotateAnimation rotate =new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * After the user accepts the location-settings change, the permission flow runs again, which
     * re-checks settings and fetches the location, and the my-location layer is turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == locationRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(TripPickupActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Back does not leave the screen; it opens the cancel-reason dialog instead.
     */
    @Override
    public void onBackPressed() {
        showCancelReasonDialog();
    }

    /**
     * A ReceiptEvent clears the trip id, stops the floating button and shows the admin-cancel
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        shouldShowFloating = false;
        showCancelledByAdminDialog();
    }

    /**
     * A BookingEvent clears the trip id and shows the user-cancel dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent bookingEvent) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setTripId("-1");
        showCancelledByUserDialog();
        shouldShowFloating = false;
    }

    /**
     * Until a trip is loaded, any tap only re-requests the trip details and the tapped action is
     * dropped.
     */
    @Override
    public void onClick(View view) {
        if (trip == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = view.getId();
        if (id == R.id.ivCall) {
            callDriver();

        } else if (id == R.id.tvNavigate) {
            showNavigateSheet(trip.getLocation().getOrigin().getLatitude(), trip.getLocation().getOrigin().getLongitude());

        } else if (id == R.id.btnStartTrip) {
            onStartTripClick();

        } else if (id == R.id.llTripInfo) {
            if (binding.llMoreOptions.isShown()) {
                collapse(binding.llMoreOptions);
            } else {
                expand(binding.llMoreOptions);
            }
        } else if (R.id.tvChat == id) {
            shouldShowFloating = false;
            // Uses the loaded trip and passenger ids.
            ChatActivity.start(this, trip.getId(), passenger.getId());

        } else if (R.id.tvMessage == id) {
            if (passenger != null) {
                try {
                    // Uses the number without a dial code, unlike callDriver, and prefers the
                    // additional passenger's number when there is one.
                    String phoneNo = tripResponse.getAdditionalPassengerInfo() == null
                            ? passenger.getPhoneNo()
                            : tripResponse.getAdditionalPassengerInfo().getPhoneNumber();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNo, null)));
                } catch (ActivityNotFoundException activityException) {
                    activityException.printStackTrace();
                    helper.showLongSnackbar(binding.tvPickupAddress, getString(R.string.message_app_not_found));
                }
            }
        } else if (R.id.tvCancel == id) {
            showCancelReasonDialog();
        }
    }

    /**
     * When launched from a notification, chat opens before the layout is set. initViews must come
     * before setupMap because the map and location callbacks use handler and locationClient. The
     * button reflects the stored trip screen before any network reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        initViews();
        setupMap();
        updateStatusButton();
        startLocationService();
    }

    /**
     * Unregisters from the bus, stops the countdown and removes queued camera updates so that none
     * run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
        handler.removeCallbacks(cameraUpdater);
        super.onDestroy();
    }

    /**
     * Hides loading and redraws the button from the stored trip screen, which may have changed
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Events.OrderEvent orderEvent) {
        DebugLog.logError("Socket DriverArriving Event Bus");
        hideProgress();
        updateStatusButton();
    }

    /**
     * Each LatLngEvent updates driverLocation. When draw_path_on_ride_enable is set, a route is
     * requested if none has been requested yet, or if the driver is more than 100 m off
     * routePoints while the screen is not 4. After that come a time/distance refresh, when that
     * flag is on, and a camera update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent locationEvent) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        driverLocation = locationEvent.getLocation();
        if (preferences.getBoolean("draw_path_on_ride_enable", false)) {
            // isLocationOnPath with geodesic true and 100 m tolerance: a driver 40 m from the line
            // counts as on the path, while one 150 m away triggers requestDirections.
            if (trip != null && (!routeDrawn || (routePoints != null && preferences.getTripScreen() != 4 && !PolyUtil.isLocationOnPath(new LatLng(driverLocation.latitude, driverLocation.longitude), routePoints, true, 100)))) {
                requestDirections();
            }
        }

        if (preferences.getBoolean("call_distance_api_multiple", false)) {
            fetchTimeDistance(String.valueOf(driverLocation.latitude), String.valueOf(driverLocation.longitude));
        }
        fitCameraToRoute();
    }

    /**
     * Copies trip_id and passengerID into the current intent because openChat reads them from
     * getIntent(), not from the new intent.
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
     * Starts the floating button service only when the flag is still true, on API 23 or later, and
     * with overlay permission. The flag is then reset for the next pause, and the socket
     * disconnects until onResume.
     */
    @Override
    protected void onPause() {
        //Start Floating Button Service.
        if (shouldShowFloating && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Intent serviceIntent = new Intent(TripPickupActivity.this, FloatingButtonService.class);
                startService(serviceIntent);
            }
        }
        shouldShowFloating = true;
        SocketManager.disconnect();
        super.onPause();
    }

    /**
     * An AvatarEvent hides loading and refreshes the button from the stored trip screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Events.AvatarEvent avatarEvent) {
        DebugLog.logError("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        updateStatusButton();
    }

    /**
     * Returns to MainActivity with the trip id cleared and without the floating button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Events.VoucherEvent voucherEvent) {
        DebugLog.logError("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        shouldShowFloating = false;
        preferences.setTripId("-1");
        MainActivity.start(TripPickupActivity.this);
        finish();
    }

    /**
     * Reconnects the socket and stops any floating button service, since this screen is visible
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SocketManager.connect();
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            Intent stopIntent = new Intent(this, FloatingButtonService.class);
            stopService(stopIntent);
        }
    }

    /**
     * Declares no threadMode, so it runs on the posting thread. It stores the Ride and User JSON
     * before leaving for DropOffActivity; if saving throws, the exception is caught and the screen
     * stays.
     */
    @Subscribe
    public void onRideStarted(Events.VehicleEvent vehicleEvent) {
        hideProgress();
        try {
            JSONObject jsonObject = new JSONObject(vehicleEvent.getVehicle());
            preferences.setTripStarted(true);
            saveRideAndUser(jsonObject);
            shouldShowFloating = false;
            DropOffActivity.launch(TripPickupActivity.this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "type" from the event's JSON and performs the matching action through its HTTP
     * endpoint: 3 starts the trip, 2 marks arrival and 8 cancels with cancelReason. Other types
     * are ignored, and trip must already be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent typedPositionEvent) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String errorString = typedPositionEvent.toJson();
        if (errorString != null) {
            try {
                int err = new JSONObject(errorString).getInt("type");
                switch (err) {
                    case 3: {
                        startTrip(String.valueOf(trip.getId()));
                    }
                    break;
                    case 2: {
                        notifyArrived(String.valueOf(trip.getId()));
                    }
                    break;
                    case 8: {
                        cancelTripByDriver(String.valueOf(trip.getId()));
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the server message from the event unless the activity is already finishing, which
     * prevents showing a dialog on a closing window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent zoneEvent) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing()) {
            showRideCancelledDialog(zoneEvent.getZone());
        }
    }

    /**
     * Registers on the bus only once, since onStart can run several times before onDestroy
     * unregisters.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    /**
     * Ignores the passed resources and always applies slide_in_top and slide_out_bottom to every
     * transition requested through this method.
     */
    @Override
    public void overridePendingTransition(int startResource, int finishResource) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
