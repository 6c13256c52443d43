/*
 * Drives the driver's pickup screen for an out-station trip, from loading the trip until the ride
 * starts or is cancelled. Once the map is ready, the trip detail is fetched and bound. Binding
 * starts the location permission, settings and last-location chain, which frames the camera and
 * shows time and distance to the pickup point. The start button follows the stored trip screen
 * value: it either reports arrival or starts the trip, after an OTP check when one exists. Either
 * action goes out as a bus event while PingService runs, and as a REST call otherwise. EventBus
 * subscribers handle results, cancellations and location events, and the route is redrawn when the
 * driver leaves it.
 */
package com.telteren.bookingnormal.ui.activities.outstation;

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
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.telteren.bookingnormal.R.layout;
import com.telteren.bookingnormal.R.string;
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
import com.telteren.core.R;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.ApiService;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.ApiCallback;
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
 * Registers itself as the click listener for the views wired in initViews; onClick dispatches by
 * view id once the trip is loaded.
 */
public class OutStationTripPickupActivity extends BaseActivity implements View.OnClickListener {

    private TripInfoBindingBase binding;
    private GoogleMap map;

    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult so a
     * successful resolution restarts the permission chain.
     */
    private final int LOCATION_REQUEST_CODE = 1000;
    /**
     * Request code for the overlay-permission settings screen opened from
     * requestOverlayPermission.
     */
    private final int OVERLAY_REQUEST_CODE = 1001;
    /**
     * Latest driver position, set from the last known location or from bus location events. While
     * it is null, camera fitting uses only the pickup point and requestDirections sends nothing.
     */
    private LatLng currentLocation;
    /**
     * Main-thread handler that schedules locationUpdateRunnable; pending posts are removed in
     * onDestroy.
     */
    private Handler handler;
    /**
     * OTP of type 1 copied from the trip detail by findOtp; while it is empty, starting the trip
     * skips the OTP dialog.
     */
    private String otp = "";
    private RideDetails tripDetail;
    private RideDetails.RideUser userInfo;
    private RideDetails.Ride tripInfo;
    /**
     * Becomes true after the first successful bounds fit; after that, moveCameraToBounds only
     * follows the driver.
     */
    private boolean cameraFitted;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Checked in onPause: when true, the floating button service is started. Paths that leave for
     * chat, the drop-off screen or a cancellation set it false just before, and onPause puts it
     * back to true.
     */
    private boolean keepServiceOnPause = true;
    private AppCompatDialog cancelDialog;
    private AbstractProgressListBinding cancelDialogBinding;
    /**
     * Parsed cancel reasons. It stays null until a fetch succeeds, so showCancelReasonsDialog
     * fetches again on each opening until then.
     */
    private CancelReasons cancelReasonResponse;
    /**
     * Id of the chosen cancel reason, written by the dialog's OK button. cancelTripByDriver also
     * sends it as reason_for_cancel, so it is empty there unless the dialog ran first.
     */
    private String cancelReason = "";
    private CancelReasonsAdapter cancelReasonAdapter;
    /**
     * Set when the first directions request is sent; afterwards a new route is requested only when
     * the driver is off the drawn path.
     */
    private boolean directionsRequested = false;
    private Polyline routePolyline;
    /**
     * Points of the last parsed route, used by the on-path test in onDriverLocationUpdate.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Pickup coordinates parsed from the trip origin. They serve as the far end for the
     * time-distance request and for the camera bounds, and both are 0.0 until bindTripDetails
     * runs.
     */
    private double destLatitude, destLongitude;

    public static void start(Context context) {
        Intent intent = new Intent(context, OutStationTripPickupActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so this screen
        // becomes the task root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification launch opens chat before the layout is even set. It also clears
        // keepServiceOnPause, so the first pause does not start the floating button.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        binding = DataBindingUtil.setContentView(this, layout.activity_pick_up);
        // initViews creates the handler and the fused location client that the location chain
        // later needs, and it wires the click listeners.
        initViews();
        initMap();
        // Button text and enabled state come from the stored trip screen, not from the fetched
        // detail, so they are set before the detail request returns.
        updateStartButton();
        // Whether PingService is running later decides if start and arrival go out as bus events
        // or as REST calls.
        startPingService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the first intent, so the new extras are copied onto it;
        // openChatFromNotification reads trip_id and passengerID from getIntent.
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus throws when the same subscriber registers
        // twice. Unregistering happens only in onDestroy, so events keep arriving while the screen
        // is stopped.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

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
        // With the floating button option on, the service's pickupMode is set to 4 and overlay
        // permission is requested when it is missing.
        if (preferences.getBoolean("floating_button_enabled", false)) {
            FloatingButtonService.pickupMode = 4;
            requestOverlayPermission();
        }
    }

    /**
     * Maps the stored trip screen to the button. 20 gives an enabled start label, 22 an enabled
     * arrived label and 21 a disabled arrived label. Any other value leaves the button as it was.
     */
    private void updateStartButton() {
        switch (preferences.getTripScreen()) {
            case 20:
                binding.btnStartTrip.setEnabled(true);
                binding.btnStartTrip.setText(string.start);
                break;
            case 22:
                binding.btnStartTrip.setEnabled(true);
                binding.btnStartTrip.setText(string.arrived_);
                break;
            case 21:
                binding.btnStartTrip.setEnabled(false);
                binding.btnStartTrip.setText(string.arrived_);
                break;
        }
    }

    /**
     * Builds the trip and company payload once, then routes it by trip screen: at 22 the click
     * reports arrival, otherwise it starts the trip. Example: at screen 20 with otp 1234, the OTP
     * dialog opens; with an empty otp, the trip starts at once.
     */
    private void onStartTripClicked() {
        try {
            JSONObject object = new JSONObject();
            object.put("trip_id", String.valueOf(tripInfo.getId()));
            // company_id falls back to AppUtils.defaultCompanyId when the preference is unset.
            object.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

            if (preferences.getTripScreen() == 22) {
                // While PingService runs, the payload goes out as a bus event and only the loading
                // indicator is shown here. No request is sent from this screen in that case, and
                // hideProgress is called from the subscribers further down.
                if (AppUtils.isServiceRunning(this, PingService.class)) {
                    showLoading();
                    Events.EmailEvent emailEvent = new Events.EmailEvent(object.toString());
                    BusHolder.getBus().post(emailEvent);
                } else {
                    notifyArrived(String.valueOf(tripInfo.getId()));
                }
            } else {
                // An empty otp means findOtp found no entry of type 1, so no code is asked for.
                if (TextUtils.isEmpty(otp)) {
                    if (AppUtils.isServiceRunning(this, PingService.class)) {
                        Events.ReasonEvent reasonEvent = new Events.ReasonEvent(object.toString());
                        BusHolder.getBus().post(reasonEvent);
                        showLoading();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                } else {
                    showOtpDialog(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the GoogleMap only while map is null, so the second call from fetchTripDetail's
     * success path does nothing once the map is assigned.
     */
    public void initMap() {
        if (map == null) {
            ((MapFragment) getFragmentManager().findFragmentById(com.telteren.bookingnormal.R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The style comes from a raw resource; if parsing fails, the failure is logged
                    // and the default style stays.
                    boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(OutStationTripPickupActivity.this, com.telteren.bookingnormal.R.raw.map_style));

                    if (!success) {
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");
                    }
                    map = googleMap;
                    // Traffic, zoom buttons, the my-location button, compass, rotation, indoor
                    // picker and tilt are all turned off; scrolling and zoom gestures stay on.
                    map.setTrafficEnabled(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(false);
                    map.getUiSettings().setTiltGesturesEnabled(false);

                    // The trip detail is fetched here, after map is assigned, because
                    // bindTripDetails adds the pickup marker to map.
                    fetchTripDetail(String.valueOf(preferences.getTripId()));

                    // The blue location dot needs fine or coarse permission; without either it
                    // stays off for now.
                    if (ActivityCompat.checkSelfPermission(OutStationTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(OutStationTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Takes the first OTP entry of type 1 and stops. With no detail, no list or no match, otp
     * keeps its previous value, which is empty at start.
     */
    private void findOtp() {
        if (tripDetail != null && tripDetail.getOtps() != null) {
            for (RideDetails.OtpInfo info : tripDetail.getOtps()) {
                if (info.getType() == 1) {
                    otp = String.valueOf(info.getOtp());
                    break;
                }
            }
        }
    }

    /**
     * Shows an OTP prompt that cannot be dismissed by back or outside taps. Its OK button checks
     * the typed code, then starts the trip the same way onStartTripClicked does when there is no
     * OTP.
     */
    private void showOtpDialog(final JSONObject object) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout.dialog_otp);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            // The keyboard is asked to appear with the dialog, and the window is stretched to full
            // width with content height.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
        dialog.setCancelable(false);

        TextView tvDialogTitle = dialog.findViewById(com.telteren.bookingnormal.R.id.tvTitle);
        tvDialogTitle.setText(string.otp_start_title);

        final EditText otpEditText = dialog.findViewById(com.telteren.bookingnormal.R.id.etOTP);
        final TextInputLayout otpLayout = dialog.findViewById(com.telteren.bookingnormal.R.id.tilOTP);

        dialog.findViewById(com.telteren.bookingnormal.R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userOtp = otpEditText.getText().toString();
                // An empty entry shows the val_otp error and keeps the dialog open.
                if (TextUtils.isEmpty(userOtp)) {
                    otpLayout.setError(getString(string.val_otp));
                    otpLayout.requestFocus();
                    return;
                }
                // The typed code must equal otp, ignoring case; on a mismatch the val_otp_match
                // error shows and the dialog stays open.
                if (!userOtp.equalsIgnoreCase(otp)) {
                    otpLayout.setError(getString(string.val_otp_match));
                    otpLayout.requestFocus();
                    return;
                }
                // The keyboard is hidden before dismissing, because hideKeyboard needs the dialog
                // window's focused view.
                hideKeyboard(dialog);
                dialog.dismiss();

                // Same split as onStartTripClicked: a bus event plus the loading indicator while
                // PingService runs, otherwise the outstation/start request.
                if (AppUtils.isServiceRunning(OutStationTripPickupActivity.this, PingService.class)) {
                    Events.ReasonEvent reasonEvent = new Events.ReasonEvent(object.toString());
                    BusHolder.getBus().post(reasonEvent);
                    showLoading();
                } else {
                    startTrip(String.valueOf(tripInfo.getId()));
                }
            }
        });

        // Cancel only closes the prompt; nothing is sent.
        dialog.findViewById(com.telteren.bookingnormal.R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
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
     * Posts the trip and company ids to outstation/arrived. onComplete shows the loading
     * indicator, and both onError and onSuccess hide it.
     */
    private void notifyArrived(String trip_id) {
        ApiRequest request = new ApiRequest(this, "outstation/arrived");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideProgress();
                // On error the trip screen is not changed, so the button keeps its arrived state
                // and can be tapped again.
                helper.showLongSnackbar(binding.getRoot(), errMsg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                // Success stores screen 20, and updateStartButton then turns the button into the
                // enabled start button.
                preferences.setTripScreen(20);
                updateStartButton();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", trip_id);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    /**
     * Posts to outstation/start with the trip and company ids, using the same loading pattern as
     * notifyArrived.
     */
    private void startTrip(String trip_id) {
        ApiRequest request = new ApiRequest(this, "outstation/start");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), errMsg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                preferences.setTripStarted(true);
                // Cleared so the pause caused by finishing does not start the floating button
                // before the drop-off screen appears.
                keepServiceOnPause = false;
                OutStationDropOffActivity.start(OutStationTripPickupActivity.this);
                finish();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", trip_id);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    /**
     * Requests travel time and distance from the given driver position, sent as pickup_ fields, to
     * the trip origin, sent as dropoff_ fields. No no-internet message is shown. Errors are
     * ignored, so the labels keep their old text.
     */
    private void fetchTimeDistance(String latitude, String longitude) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                if (result != null) {
                    // Both values start at 0, so a missing or unparsable field shows 0. Integer
                    // division truncates: a duration of 754 seconds shows 12 min, and a distance
                    // of 5432 metres shows 5 km.
                    int timeInSecond = 0, distance = 0;
                    try {
                        timeInSecond = Integer.parseInt(result.optString("duration"));
                        distance = Integer.parseInt(result.optString("distance"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(timeInSecond / 60), getString(string.space), getString(string.min)));
                    binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000), getString(string.space), getString(string.km_only)));
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", latitude);
        params.put("pickup_longitude", longitude);
        params.put("dropoff_latitude", String.valueOf(destLatitude));
        params.put("dropoff_longitude", String.valueOf(destLongitude));
        request.sendWithoutFiles(params);
    }

    /**
     * Loads the trip by id from outstation/detail. On success it parses the JSON with Gson into
     * tripDetail, then takes tripInfo and userInfo from it before findOtp and bindTripDetails. Any
     * exception while parsing or binding is only printed, which leaves the rest of the screen
     * unbound.
     */
    private void fetchTripDetail(String trip_id) {
        ApiRequest request = new ApiRequest(this, "outstation/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideProgress();
                // Errors are shown as a snackbar anchored on the pickup address view; the trip
                // fields stay null, so the next tap in onClick fetches again.
                helper.showLongSnackbar(binding.tvPickupAddress, errMsg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                // initMap runs again here; it requests the map only when map is still null.
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    tripDetail = TextUtils.isEmpty(result.toString()) ? null : gson.fromJson(result.toString(), RideDetails.class);
                    assert tripDetail != null;
                    tripInfo = tripDetail.getRide();
                    userInfo = tripDetail.getUser();
                    findOtp();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", trip_id);
        request.sendWithoutFiles(params);
    }

    /**
     * Lets the driver pick Waze or Google Maps for navigation to the given point; each choice
     * dismisses the sheet before handing off.
     */
    private void showNavigateSheet(final String latitude, final String longitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        MapButtonsBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(sheetBinding.getRoot());
        sheetBinding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.dismiss();
                openWaze(latitude, longitude);
            }
        });
        sheetBinding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.dismiss();
                openGoogleMaps(latitude, longitude);
            }
        });
        sheet.show();
    }

    /**
     * Opens a Waze navigation URI with the point. When no app handles it, the
     * ActivityNotFoundException leads to the Waze store listing instead.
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

    private void openGoogleMaps(String latitude, String longitude) {
        try {
            // q is the destination and mode=d asks for driving. Pinning the intent to the Google
            // Maps package makes the start throw on devices without that app; the exception is
            // only printed, so the tap then does nothing.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears keepServiceOnPause so the pause caused by opening chat does not start the floating
     * button. The trip and passenger ids come from the current intent, which onNewIntent keeps up
     * to date.
     */
    private void openChatFromNotification() {
        keepServiceOnPause = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    @Override
    public void onClick(View view) {
        // Until tripInfo is loaded, any tap only requests the trip detail again and does nothing
        // else.
        if (tripInfo == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = view.getId();
        if (id == com.telteren.bookingnormal.R.id.ivCall) {
            callPassenger();
        } else if (id == com.telteren.bookingnormal.R.id.tvNavigate) {
            // Navigation targets the trip origin, the same point the pickup marker marks.
            showNavigateSheet(tripInfo.getLocation().getOrigin().getLatitude(), tripInfo.getLocation().getOrigin().getLongitude());
        } else if (id == com.telteren.bookingnormal.R.id.btnStartTrip) {
            onStartTripClicked();
        } else if (id == com.telteren.bookingnormal.R.id.llTripInfo) {
            // Toggles the extra options panel based on whether it is shown, animating its height
            // and the arrow.
            if (binding.llMoreOptions.isShown()) {
                collapse(binding.llMoreOptions);
            } else {
                expand(binding.llMoreOptions);
            }
        } else if (id == com.telteren.bookingnormal.R.id.tvChat) {
            // Leaving for chat must not start the floating button in onPause.
            keepServiceOnPause = false;
            ChatActivity.start(this, tripInfo.getId(), userInfo.getId());
        } else if (id == com.telteren.bookingnormal.R.id.tvMessage) {
            try {
                // Opens an SMS composer addressed to the passenger's phone number; if no app
                // handles it, a snackbar says no message app was found.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", userInfo.getPhoneNo(), null));
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                helper.showLongSnackbar(binding.tvPickupAddress, getString(string.message_app_not_found));
            }
        } else if (id == com.telteren.bookingnormal.R.id.tvCancel) {
            showCancelReasonsDialog();
        }
    }

    /**
     * Builds the cancel dialog, its recycler view and its adapter once and reuses them; the OK and
     * cancel listeners are set again on every call.
     */
    private void showCancelReasonsDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            LayoutInflater inflater = cancelDialog.getLayoutInflater();
            cancelDialogBinding = DataBindingUtil.inflate(inflater, layout.dialog_for_cancel_reasons, null, false);
            cancelDialog.setContentView(cancelDialogBinding.getRoot());
            cancelDialogBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<CancelReasons.CancelReason>(), this);
            cancelDialogBinding.recyclerView.setAdapter(cancelReasonAdapter);
        }
        cancelDialogBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the id of the first selected reason. With none selected, a toast asks for
                // one and the dialog stays open.
                cancelReason = "";
                for (CancelReasons.CancelReason reason : cancelReasonAdapter.getReasons()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cancelReason)) {
                    helper.showToast(getString(string.select_cancel_reason));
                } else {
                    cancelDialog.dismiss();
                    // cancelReason stays set after this call, so a later cancelTripByDriver sends
                    // the same id.
                    cancelTripAsUser(cancelReason);
                }
            }
        });
        cancelDialogBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
        // The fetch starts after show, so the dialog's progress bar is already visible while
        // reasons load; once parsed, they are not fetched again.
        if (cancelReasonResponse == null) {
            fetchCancelReasons();
        }
    }

    /**
     * Gets the reasons from driver/cancelreason with no parameters. The dialog's progress bar is
     * shown in onComplete and hidden in both onError and onSuccess.
     */
    private void fetchCancelReasons() {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                cancelDialogBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                cancelDialogBinding.progressBar.setVisibility(View.GONE);
                helper.showLongSnackbar(binding.tvPickupAddress, errMsg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                cancelDialogBinding.progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    cancelReasonResponse = TextUtils.isEmpty(result.toString()) ? null : gson.fromJson(result.toString(), CancelReasons.class);
                    assert cancelReasonResponse != null;
                    // Parsed reasons are appended to the adapter the dialog already shows.
                    cancelReasonAdapter.addReasons(cancelReasonResponse.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    /**
     * Dials the additional passenger when that info exists, otherwise the user. Example: dial code
     * +1 and number 5550100 give tel:+15550100. ACTION_DIAL only opens the dialer, and
     * resolveActivity skips the start when no app can handle it. Nothing happens before the trip
     * detail is loaded.
     */
    private void callPassenger() {
        if (tripDetail != null && userInfo != null) {
            String phone = (tripDetail.getAdditionalPassengerInfo() == null ?
                    (userInfo.getDialCode() + userInfo.getPhoneNo()) : (tripDetail.getAdditionalPassengerInfo().getDialCode() + tripDetail.getAdditionalPassengerInfo().getPhoneNumber()));

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Hands the directions JSON to DirectionsTask; in onRouteParsed the parsed points are kept in
     * routePoints for the off-path test, and the previous polyline is replaced.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject object) {
        new DirectionsTask(object) {
            @Override
            public void onRouteParsed(ArrayList<LatLng> points, String dist, String time) {
                routePoints = points;
                try {
                    // Removing the old polyline first keeps a single route on the map after each
                    // new request.
                    if (routePolyline != null) routePolyline.remove();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // The route is 10 pixels wide in colorTextPrimary.
                    polylineOptions.width(10).color(ContextCompat.getColor(OutStationTripPickupActivity.this, com.telteren.bookingnormal.R.color.colorTextPrimary)).addAll(points);
                    routePolyline = map.addPolyline(polylineOptions);
                    routePolyline.setPoints(points);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Returns a relative path that Retrofit resolves against ApiClient.directionsUrl. Example:
     * origin 10.5,76.2 and pickup 10.6,76.3 give json?origin=10.5,76.2&destination=10.6,76.3,
     * followed by the sensor and key parameters.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        // The key comes from the google_api_key preference and falls back to the google_maps_key
        // resource when that preference is unset or empty.
        String google_api_key = preferences.getString("google_api_key", getString(R.string.google_maps_key));
        if (TextUtils.isEmpty(google_api_key)) {
            google_api_key = getString(R.string.google_maps_key);
        }
        return "json?origin=" + origin.latitude + "," + origin.longitude + "&destination=" + dest.latitude + "," + dest.longitude + "&sensor=false&key=" + google_api_key;
    }

    /**
     * Asks Dexter for fine and coarse location. The chain continues to checkLocationSettings only
     * when both are granted; a plain denial ends it without feedback.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // When a rationale is due, the pending request is cancelled and the
                        // settings dialog below is offered instead.
                        token.cancelPermissionRequest();
                        showLocationPermissionRationale();
                    }
                }).check();
    }

    /**
     * The positive button opens the app settings; the negative button only closes the dialog.
     */
    public void showLocationPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(string.go_permission_settings)
                .setPositiveButton(string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Checks the device settings against the same high-accuracy request used for updates. If the
     * settings match, fetchLastLocation runs next.
     */
    public void checkLocationSettings() {
        LocationRequest locationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        com.google.android.gms.location.SettingsClient client = LocationServices.getSettingsClient(OutStationTripPickupActivity.this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize location
                // requests here.
                fetchLastLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception ex) {
                // Only RESOLUTION_REQUIRED is acted on: the system dialog starts with
                // LOCATION_REQUEST_CODE, and onActivityResult restarts the chain on RESULT_OK.
                // Other statuses end the chain without feedback.
                if (((ApiException) ex).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the
                        // result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) ex;
                        resolvable.startResolutionForResult(OutStationTripPickupActivity.this, LOCATION_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    /**
     * High-accuracy request that asks for updates every 10 s and accepts them as often as every 5
     * s.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Passes the request to requestLocationUpdates, then reads the last known location. The
     * permission check above only logs, and a SecurityException is caught and logged.
     */
    private void fetchLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> lastLocation = fusedLocationClient.getLastLocation();
            lastLocation.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    // A null last location changes nothing. A real one becomes currentLocation,
                    // frames the camera and triggers the time-distance request.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location location = task.getResult();
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        moveCameraToBounds();
                        fetchTimeDistance(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                    }
                }
            });
            lastLocation.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    int errorCode;
                    if (e instanceof ApiException) {
                        errorCode = ((ApiException) e).getStatusCode();
                        // Only a network error gets a toast; other failures just hide progress.
                        if (errorCode == LocationSettingsStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(OutStationTripPickupActivity.this, getText(string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Re-centres the camera at zoom 15 on the last known location, and leaves the camera alone
     * when that location is null. The listener is bound to this activity, so the Tasks API drops
     * it when the activity stops.
     */
    private Runnable locationUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            fusedLocationClient.getLastLocation().addOnSuccessListener(OutStationTripPickupActivity.this,
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                        location.getLongitude()), 15f));
                            }
                        }
                    });
        }
    };

    /**
     * The first successful call fits the pickup point, plus the driver if known, on screen. Later
     * calls animate to the driver at zoom 15 and schedule locationUpdateRunnable 4300 ms later.
     */
    private void moveCameraToBounds() {
        if (cameraFitted) {
            if (currentLocation != null)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15f));
            handler.postDelayed(locationUpdateRunnable, 4300);
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // With no driver position yet, the bounds hold only the pickup point.
            builder.include(new LatLng(destLatitude, destLongitude));

            if (currentLocation != null) builder.include(currentLocation);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            // Padding is 20% of the screen width: a 1080 px wide screen gives 216 px. Passing
            // width and height lets newLatLngBounds work before the map view is laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.2));
            map.moveCamera(cu);
            cameraFitted = true;
        } catch (Exception e) {
            // If the fit throws, cameraFitted stays false, so the next call tries the fit again.
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the view from its measured height to zero, then hides it and the divider line. The
     * arrow turns from 180° back to 0° over 200 ms, and fillAfter keeps that angle.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the view becomes GONE instead of being left at zero height.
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
        // The duration is one millisecond per dp of height: 300 px at density 2.0 takes 150 ms.
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);

        RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotateAnimation);
    }

    /**
     * Skips startService when PingService already runs, so creating this screen again does not
     * send another start.
     */
    public void startPingService() {
        boolean isServerRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isServerRunning);
        if (isServerRunning) return;
        Intent service = new Intent(this, PingService.class);
        startService(service);
    }

    /**
     * Measures the natural height, shows the view and the divider, and grows the view from 1 px to
     * that height. The arrow turns from 0° to 180° over 200 ms.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        binding.viewLineMoreOptions.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT instead of the measured number, so later
                // content changes still resize the panel.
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
        // Same one-millisecond-per-dp rule as collapse, based on the measured target height.
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.ivDownArrow.startAnimation(rotateAnimation);
    }

    /**
     * Handles only a successful location-settings resolution. With fine permission granted, the
     * permission chain runs again, leading to the last-location fetch, and the my-location layer
     * is turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Ignores the animations passed in and always uses slide-in-from-top and slide-out-to-bottom
     * for transitions that go through this method.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(com.telteren.bookingnormal.R.anim.slide_in_top, com.telteren.bookingnormal.R.anim.slide_out_bottom);
    }

    /**
     * Back never leaves the screen directly; it opens the cancel-reason dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelReasonsDialog();
    }

    /**
     * Fills the screen from the fetched trip. A status of 12 shows the admin-cancelled dialog, but
     * binding still continues.
     */
    private void bindTripDetails() {
        if (tripInfo.getStatus() == 12) {
            keepServiceOnPause = false;
            showAdminCancelledDialog();
        }

        // The origin strings are parsed into the coordinate fields. A null or malformed value
        // throws, which fetchTripDetail's catch prints, skipping the rest of the binding.
        destLatitude = Double.parseDouble(tripInfo.getLocation().getOrigin().getLatitude());
        destLongitude = Double.parseDouble(tripInfo.getLocation().getOrigin().getLongitude());

        LatLng latLng = new LatLng(destLatitude, destLongitude);
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(com.telteren.bookingnormal.R.drawable.ic_pick_up)));
        // Adding the marker first and then starting the permission chain means the first camera
        // fit already has the pickup coordinates.
        requestLocationPermission();

        binding.tvPickupAddress.setText(tripInfo.getLocation().getOrigin() == null ? "" : tripInfo.getLocation().getOrigin().getLocation());
        String name = "";

        // Additional passenger info takes precedence, and only its first name is shown. Otherwise
        // first and last names are joined with a space; a missing first name leaves a leading
        // space that trim removes. A blank result shows the guest string.
        if (tripDetail.getAdditionalPassengerInfo() != null) {
            name = tripDetail.getAdditionalPassengerInfo().getFirstName();
        } else if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getFirstName())) {
                name = userInfo.getFirstName();
            }
            if (!TextUtils.isEmpty(userInfo.getLastName())) {
                name += (getString(string.space) + userInfo.getLastName());
            }
            // The user photo loads only on this branch, with an empty string when no image is set.
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), (userInfo.getImage() == null ? "" : userInfo.getImage()), binding.ivUserImage);
        }
        name = TextUtils.isEmpty(name.trim()) ? getString(string.guest) : name;
        binding.tvName.setText(name.trim());

        // Without a user, the whole bottom bar is hidden. With a user but no phone, only call and
        // message are hidden. INVISIBLE keeps the call icon's space in the layout.
        if (userInfo == null) {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(userInfo.getPhoneNo())) {
            binding.ivCall.setVisibility(View.INVISIBLE);
            binding.tvMessage.setVisibility(View.GONE);
        }

        // The notes row stays in its layout state unless the trip has notes.
        if (!TextUtils.isEmpty(tripInfo.getNotes())) {
            binding.tvNotes.setText(tripInfo.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears stored trip data, then posts the trip id, company id and reason as a bus event and
     * shows loading. tripInfo is still held in memory, so the id is available after the clear.
     * This method sends no request itself and does not hide the loading indicator.
     */
    private void cancelTripAsUser(String reason) {
        try {
            preferences.clearTripData();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", String.valueOf(tripInfo.getId()));
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            jsonObject.put("reason_for_cancel", reason);
            Events.TitleEvent tripEvent = new Events.TitleEvent(jsonObject.toString());
            BusHolder.getBus().post(tripEvent);
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an integer type from the event's JSON and falls back to REST calls: 2 reports arrival,
     * 3 starts the trip and 8 cancels through outstation/cancelbydriver. Other values are ignored,
     * and a missing type throws JSONException, which is printed.
     */
    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        DebugLog.logError("Socket On SocketError Event Bus");
        String error = event.toJson();
        if (error != null) {
            try {
                JSONObject object = new JSONObject(error);
                switch (object.getInt("type")) {
                    case 2:
                        notifyArrived(String.valueOf(tripInfo.getId()));
                        break;
                    case 3:
                        startTrip(String.valueOf(tripInfo.getId()));
                        break;
                    case 8:
                        cancelTripByDriver(String.valueOf(tripInfo.getId()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every event ends in a camera update. Route work happens only when path drawing is enabled
     * and the trip is loaded.
     */
    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent event) {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");
        if (preferences.getBoolean("draw_path_on_ride_enable", false) && tripInfo != null) {
            // The first event requests directions. Later events request a new route only when the
            // driver is more than 100 m from the drawn path, measured geodesically, and the trip
            // screen is not 4.
            if (!directionsRequested) {
                currentLocation = event.getLocation();
                requestDirections();
            }else{
                currentLocation = event.getLocation();
                // routePoints is null until the first route is parsed, so no extra request is made
                // while one is pending.
                if (routePoints != null && preferences.getTripScreen() != 4) {
                    boolean passed = PolyUtil.isLocationOnPath(new LatLng(currentLocation.latitude, currentLocation.longitude), routePoints, true, 100);
                    if (!passed) {
                        requestDirections();
                    }
                }
            }
        }
        moveCameraToBounds();
    }

    /**
     * Sends nothing unless there is a trip, a driver position and a non-empty origin address. The
     * local destLatitude and destLongitude strings hide the fields of the same name. Errors are
     * ignored, so a failed request leaves the old route on the map.
     */
    private void requestDirections() {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(com.telteren.core.config.ApiClient.directionsUrl).build();
        if (tripInfo != null && currentLocation != null && tripInfo.getLocation().getOrigin() != null && !TextUtils.isEmpty(tripInfo.getLocation().getOrigin().getLocation())) {
            String destLatitude = tripInfo.getLocation().getOrigin().getLatitude();
            String destLongitude = tripInfo.getLocation().getOrigin().getLongitude();
            // Set before the call returns, so later location events take the off-path branch.
            directionsRequested = true;
            ApiService service = retrofit.create(ApiService.class);
            try {
                service.get(buildDirectionsUrl(new LatLng(currentLocation.latitude, currentLocation.longitude),
                        new LatLng(Double.parseDouble(destLatitude), Double.parseDouble(destLongitude))))
                        .enqueue(new ApiCallback(this) {
                    @Override
                    protected void onSuccess(int responseCode, JSONObject response) {
                        drawRoute(response);
                    }

                    @Override
                    protected void onErrorMessage(int resultCode, String message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard through the dialog's focused view; it returns quietly when the
     * window, the focus or the input manager is missing.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Window window = dialog.getWindow();
        if (window == null) return;
        View currentFocusedView = window.getCurrentFocus();
        if (currentFocusedView == null || manager == null) return;
        manager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Posts the trip id, cancelReason and company id to outstation/cancelbydriver. On success it
     * resets the stored trip id to -1, opens the main screen, clears the out-station request flag
     * and finishes.
     */
    private void cancelTripByDriver(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/cancelbydriver");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, errMsg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                try {
                    preferences.setTripId("-1");
                    MainActivity.start(OutStationTripPickupActivity.this);
                    preferences.setOutStationRequest(false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("reason_for_cancel", cancelReason);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    /**
     * Clears the trip state as soon as the dialog appears, not when OK is tapped. The dialog
     * cannot be dismissed any other way, so OK leads on to the main screen.
     */
    private void showRequestCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog
                .Builder(this)
                .setCancelable(false)
                .setTitle(string.request_cancelled)
                .setMessage(string.user_cancel_request_text)
                .setPositiveButton(string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(OutStationTripPickupActivity.this);
                        preferences.setOutStationRequest(false);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Same flow as showRequestCancelledDialog with the admin texts; it is also reached from
     * bindTripDetails when the trip status is 12.
     */
    private void showAdminCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        new android.support.v7.app.AlertDialog
                .Builder(this)
                .setCancelable(false)
                .setTitle(string.request_cancelled_admin)
                .setMessage(string.user_cancel_request_text_admin)
                .setPositiveButton(string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(OutStationTripPickupActivity.this);
                        preferences.setOutStationRequest(false);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Unlike the two dialogs above, the trip id and started flag are reset only when OK is tapped;
     * the message comes from the caller.
     */
    private void showRideCancelledDialog(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        preferences.setTripId("-1");
                        preferences.setTripStarted(false);
                        MainActivity.start(OutStationTripPickupActivity.this);
                        preferences.setOutStationRequest(false);
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and removes pending locationUpdateRunnable posts so no camera
        // update runs after destruction.
        if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
        handler.removeCallbacks(locationUpdateRunnable);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        // Resets the trip id to -1 before the dialog clears the rest of the trip data.
        preferences.setTripId("-1");
        showRequestCancelledDialog();
        // Cleared so the pause caused by leaving for the main screen does not start the floating
        // button.
        keepServiceOnPause = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");
        preferences.setTripId("-1");
        // Cleared before the dialog so leaving for the main screen skips the floating button.
        keepServiceOnPause = false;
        showAdminCancelledDialog();
    }

    /**
     * Hides loading and re-reads the stored trip screen into the button; the new state comes from
     * preferences, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Events.OrderEvent event) {
        DebugLog.logError("Socket DriverArriving Event Bus");
        hideProgress();
        updateStartButton();
    }

    /**
     * Same handling as onDriverArriving: the button follows the stored trip screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Events.AvatarEvent event) {
        DebugLog.logError("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        updateStartButton();
    }

    /**
     * Goes straight to the main screen without a dialog, resetting the trip id and the out-station
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Events.VoucherEvent event) {
        DebugLog.logError("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        keepServiceOnPause = false;
        preferences.setTripId("-1");
        MainActivity.start(this);
        preferences.setOutStationRequest(false);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        hideProgress();
        // The event's getZone text becomes the dialog message; no dialog is shown on a screen that
        // is already finishing.
        if (!isFinishing()) {
            showRideCancelledDialog(event.getZone());
        }
    }

    @Override
    protected void onPause() {
        // With the flag still true, the floating button service starts, but only on API 23 and
        // later with overlay permission granted.
        if (keepServiceOnPause) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(this, FloatingButtonService.class));
                }
            }
        }
        // Reset so a path that cleared the flag affects only this one pause.
        keepServiceOnPause = true;
        // The socket disconnects here and reconnects in onResume, so it is open only while this
        // screen is in front.
        SocketManager.disconnect();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocketManager.connect();
        // Stops any floating button service that the previous pause started.
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
    }

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread instead of the main
     * thread. It parses the event's JSON, stores the Ride and User objects and moves to the
     * drop-off screen.
     */
    @Subscribe
    public void onRideStarted(Events.VehicleEvent event) {
        hideProgress();
        try {
            JSONObject object = new JSONObject(event.getVehicle());
            // tripStarted is set before saving, so it stays true even when a missing key makes
            // saveRideAndUser throw and the screen stays open.
            preferences.setTripStarted(true);
            saveRideAndUser(object);
            keepServiceOnPause = false;
            OutStationDropOffActivity.start(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws JSONException if either key is missing. Ride is saved before User, so a missing User
     * leaves only the ride stored.
     */
    private void saveRideAndUser(JSONObject object) throws JSONException {
        preferences.setRideData(object.getJSONObject("Ride").toString());
        preferences.setPassengerData(object.getJSONObject("User").toString());
    }

    /**
     * On API 23 and later without overlay permission, shows a prompt unless ask_for_overlay has
     * been turned off. Lower API levels get no prompt from here.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                if (preferences.getBoolean("ask_for_overlay", true)) {
                    new AlertDialog.Builder(this)
                            .setTitle("Requires overlay permission")
                            .setMessage("Please allow us to draw overlay permission to use floating type button")
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's overlay settings page with
                                    // OVERLAY_REQUEST_CODE.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, OVERLAY_REQUEST_CODE);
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
                                    // Never ask stores false, so the prompt is skipped on later
                                    // launches; Not Now leaves the preference unchanged, so the
                                    // prompt returns.
                                    preferences.setAppBoolean("ask_for_overlay", false);
                                }
                            })
                            .create().show();
                }
            }
        }
    }
}
