/*
 * Runs the pickup screen of a corporate trip, from reaching the pickup point until the trip starts
 * or is cancelled. Once the map is ready it loads the trip detail over HTTP, binds passenger and
 * pickup data and pins the pickup point. It then asks for location permission and settings before
 * reading the device position, which it uses to fit the camera and fetch time and distance. The
 * start button follows a stored trip-screen value, and each action goes as a bus event when
 * PingService runs or as a direct HTTP call otherwise. Bus subscribers move on to drop-off or back
 * to MainActivity, while async callbacks fill shared fields such as ride, currentLatLng and
 * routePoints.
 */
package com.telteren.bookingnormal.ui.activities.corporate;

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
import android.os.Looper;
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
import com.google.android.gms.location.LocationCallback;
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

public class CorporateTripPickupActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Views of activity_pick_up, set in onCreate; every later view access goes through it.
     */
    private TripInfoBindingBase binding;

    /**
     * Parsed trip-detail response, null until loadTripDetail succeeds; ride and rideUser are taken
     * from it.
     */
    private RideDetails rideDetails;

    /**
     * Trip part of the detail. While it is null, onClick reloads the detail instead of acting,
     * since nearly every action reads its id or origin.
     */
    private RideDetails.Ride ride;

    /**
     * Passenger account from the detail. It may stay null, and then bindTripDetails hides the call
     * icon and the bottom controls.
     */
    private RideDetails.RideUser rideUser;

    private GoogleMap googleMap;

    /**
     * When true, the next onPause starts the floating button service. Flows that leave for chat or
     * drop-off, or that end the trip, set it false, and onPause sets it back to true afterwards,
     * so a false value covers one pause only.
     */
    private boolean allowFloatingButton = true;

    /**
     * Pickup origin parsed from the trip detail; both stay 0.0 until bindTripDetails runs. They
     * serve as the map marker, a corner of the camera bounds and the dropoff values sent by
     * loadTimeAndDistance.
     */
    private double rideLatitude, rideLongitude;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * The same instance is passed to requestLocationUpdates and to removeLocationUpdates in
     * onDestroy, so it must not be replaced.
     */
    private final LocationCallback locationCallback = new LocationCallback()
    {
    };

    /**
     * Latest known device position, from the fused provider's last location or from a LatLngEvent
     * on the bus. It is null until one arrives, and requestDirections and fitMapToBounds check it.
     */
    private LatLng currentLatLng;

    /**
     * False until fitMapToBounds first frames pickup and position together; after that each call
     * recentres instead.
     */
    private boolean cameraFitted;

    /**
     * Built once by showCancelDialog and reused, together with its binding and adapter, for every
     * later opening.
     */
    private AppCompatDialog cancelReasonsDialog;

    private AbstractProgressListBinding cancelReasonsBinding;

    private CancelReasonsAdapter cancelReasonsAdapter;

    /**
     * Fetched reasons. While this is null, each opening of the cancel dialog calls
     * loadCancelReasons, so a failed fetch is retried the next time.
     */
    private CancelReasons cancelReasons;

    /**
     * Route currently drawn, kept so drawRoute can remove it before adding the replacement.
     */
    private Polyline routePolyline;

    /**
     * Points of the last parsed route, read by onDriverLocationUpdate to test whether the position
     * is still on the route.
     */
    private ArrayList<LatLng> routePoints;

    /**
     * Handler made in initViews; fitMapToBounds posts locationRunnable on it and onDestroy removes
     * those posts.
     */
    private Handler handler;

    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches on it.
     */
    private final int locationSettingsRequestCode = 1000;

    /**
     * Request code for the overlay-permission settings screen; onActivityResult has no branch for
     * it.
     */
    private final int overlayRequestCode = 1001;

    /**
     * Set by requestDirections once a directions call is made. From then on,
     * onDriverLocationUpdate asks again only when the position leaves the route.
     */
    private boolean directionsRequested = false;

    /**
     * otp holds the code of the first OTP entry with type 1, or stays empty, which makes the start
     * button skip the OTP dialog. cancelReason keeps the last chosen reason id so
     * cancelTripByDriver can send it when the cancel is replayed over HTTP.
     */
    private String otp = "", cancelReason = "";

    /**
     * Opens the pickup screen as the only activity of a fresh task. NEW_TASK lets a non-activity
     * context launch it, and CLEAR_TASK drops any activities already in that task.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, CorporateTripPickupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * A notification tap opens chat before the layout is even set, so chat ends up on top.
     * initViews must run before initMap, because the map callback and the location code use the
     * handler and location client it creates. updateStartButton shows the stored trip-screen value
     * before any trip data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("is_from_notification", false))
        {
            openChat();
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);

        initViews();

        initMap();

        updateStartButton();

        ensurePingService();
    }

    /**
     * Besides routing taps to onClick, it sets the floating service's static pickupMode to 5 and
     * offers the overlay permission when the floating_button_enabled preference is on.
     */
    private void initViews()
    {
        handler = new Handler();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        binding.ivCall.setOnClickListener(this);
        binding.tvChat.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvNavigate.setOnClickListener(this);
        binding.llTripInfo.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);

        if (preferences.getBoolean("floating_button_enabled", false))
        {
            FloatingButtonService.pickupMode = 5;
            showOverlayPermissionDialog();
        }
    }

    /**
     * Acts only while googleMap is null, so the later call from loadTripDetail's success does
     * nothing once the map has loaded. The trip detail is first requested from onMapReady, so the
     * first bindTripDetails finds a map ready for its marker.
     */
    public void initMap()
    {
        if (googleMap == null)
        {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

            mapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap map)
                {
                    // A style that fails to parse is only logged, and the map keeps its default
                    // look.
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(CorporateTripPickupActivity.this, R.raw.map_style));

                    if (!success)
                        DebugLog.logErrorWithDefaultTag("Style parsing failed.");

                    googleMap = map;

                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    loadTripDetail(String.valueOf(preferences.getTripId()));

                    // The my-location layer needs either location permission. Without one it stays
                    // off until onActivityResult turns it on after the settings dialog.
                    if (ActivityCompat.checkSelfPermission(CorporateTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(CorporateTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }

                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Posts trip_id to corporate/detail. The listener's onComplete shows the loading indicator,
     * and onError and onSuccess hide it. Any exception while parsing or binding the response is
     * caught and only printed, which leaves the screen partly bound.
     */
    private void loadTripDetail(String tripId)
    {
        ApiRequest request = new ApiRequest(this, "corporate/detail");

        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String message)
            {
                hideProgress();
                helper.showLongSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                hideProgress();

                initMap();

                try
                {
                    Gson gson = new GsonBuilder().create();

                    rideDetails = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(),
                            RideDetails.class);

                    assert rideDetails != null;

                    ride = rideDetails.getRide();

                    rideUser = rideDetails.getUser();

                    // The OTP is read before the details are bound, so a binding failure does
                    // not leave otp empty and skip the OTP dialog.
                    extractOtp();

                    bindTripDetails();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("trip_id", tripId);

        request.sendWithoutFiles(hashMap);
    }

    /**
     * Scans the OTP list in order and keeps the first entry whose type is 1. With no list or no
     * such entry, otp keeps its previous value, which is empty on a fresh screen.
     */
    private void extractOtp()
    {
        if (rideDetails != null && rideDetails.getOtps() != null)
        {
            for (RideDetails.OtpInfo otp : rideDetails.getOtps())
            {
                if (otp.getType() == 1)
                {
                    this.otp = String.valueOf(otp.getOtp());
                    break;
                }
            }
        }
    }

    /**
     * Needs ride and a ready googleMap. A status of 12 opens the admin-cancelled dialog, yet
     * binding still goes on underneath it. The origin coordinates arrive as strings, and a
     * non-numeric value throws NumberFormatException before the marker is placed; loadTripDetail's
     * catch absorbs it.
     */
    private void bindTripDetails()
    {
        if (ride.getStatus() == 12)
        {
            allowFloatingButton = false;
            showAdminCancelledDialog();
        }

        rideLatitude = Double.parseDouble(ride.getLocation().getOrigin().getLatitude());

        rideLongitude = Double.parseDouble(ride.getLocation().getOrigin().getLongitude());

        LatLng destinationLatLng = new LatLng(rideLatitude, rideLongitude);

        googleMap.addMarker(new MarkerOptions().position(destinationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)));

        // Permission is asked only once a trip is bound, so the position fetch it leads to already
        // has the pickup coordinates set.
        requestLocationPermissions();

        binding.tvPickupAddress.setText(ride.getLocation().getOrigin() == null ? "" : ride.getLocation().getOrigin().getLocation());

        // The additional passenger's first name wins over the account name; otherwise first and
        // last name are joined with a space. An empty first name with last name X gives a space
        // followed by X, which the trim below reduces to X. The photo is loaded only in the
        // account branch.
        String name = "";

        if (rideDetails.getAdditionalPassengerInfo() != null)
        {
            name = rideDetails.getAdditionalPassengerInfo().getFirstName();
        }
        else
        {
            if (rideUser != null)
            {
                if (!TextUtils.isEmpty(rideUser.getFirstName()))
                {
                    name = rideUser.getFirstName();
                }

                if (!TextUtils.isEmpty(rideUser.getLastName()))
                {
                    name = name + getString(R.string.space) + rideUser.getLastName();
                }

                ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), rideUser.getImage() == null ? "" : rideUser.getImage(), binding.ivUserImage);
            }
        }

        // A name that is blank after trimming, as when every source is empty, shows the guest
        // string.
        if (TextUtils.isEmpty(name.trim()))
        {
            name = getString(R.string.guest);
        }

        binding.tvName.setText(name.trim());

        // With no account, the bottom bar and call icon are hidden; an account without a phone
        // number hides the call icon and the message action. INVISIBLE keeps the call icon's space
        // in the layout, while GONE removes it.
        if (rideUser == null)
        {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        }
        else if (TextUtils.isEmpty(rideUser.getPhoneNo()))
        {
            binding.ivCall.setVisibility(View.INVISIBLE);
            binding.tvMessage.setVisibility(View.GONE);
        }

        // Notes stay hidden unless the text is non-empty.
        if (!TextUtils.isEmpty(ride.getNotes()))
        {
            binding.tvNotes.setText(ride.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the action from the stored trip-screen value. With 26, the tap reports arrival: as a
     * NoteEvent on the bus when PingService runs, otherwise through notifyArrived over HTTP. With
     * any other value, the tap starts the trip, but a found OTP must be entered first in the OTP
     * dialog. Without an OTP it posts an AddressEvent when PingService runs, or calls startTrip.
     * Both payloads carry trip_id and company_id, the latter defaulting to
     * AppUtils.defaultCompanyId.
     */
    private void onStartTripClicked()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("trip_id", String.valueOf(ride.getId()));

            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

            //Socket will be used to start ride
            if (preferences.getTripScreen() == 26)
            {
                if (AppUtils.isServiceRunning(this, PingService.class))
                {
                    showLoading();
                    Events.NoteEvent event = new Events.NoteEvent(jsonObject.toString());
                    BusHolder.getBus().post(event);
                }
                else
                {
                    notifyArrived(String.valueOf(ride.getId()));
                }
            }
            else
            {
                if (TextUtils.isEmpty(otp))
                {
                    if (AppUtils.isServiceRunning(this, PingService.class))
                    {
                        Events.AddressEvent event = new Events.AddressEvent(jsonObject.toString());
                        BusHolder.getBus().post(event);
                        showLoading();
                    }
                    else
                    {
                        startTrip(String.valueOf(ride.getId()));
                    }
                }
                else
                {
                    showOtpDialog(jsonObject);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * DirectionsTask parses the directions response and hands the points to onRouteParsed. The
     * points are stored even if drawing then fails, so the on-route test uses the newest route.
     * The previous polyline is removed first, so only one route is drawn at a time.
     */
    @SuppressLint("StaticFieldLeak")
    private void drawRoute(JSONObject response)
    {
        new DirectionsTask(response)
        {
            @Override
            public void onRouteParsed(ArrayList<LatLng> routePoints, String totalDistance, String totalTime)
            {
                CorporateTripPickupActivity.this.routePoints = routePoints;

                try
                {
                    if (routePolyline != null)
                    {
                        routePolyline.remove();
                    }

                    PolylineOptions options = new PolylineOptions();

                    options.width(10).color(ContextCompat.getColor(CorporateTripPickupActivity.this, R.color.colorTextPrimary)).addAll(routePoints);

                    routePolyline = googleMap.addPolyline(options);

                    routePolyline.setPoints(routePoints);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Receives the started ride as a JSON string holding Ride and User objects. It marks the trip
     * started, stores both objects, suppresses the floating button for the coming pause, opens
     * drop-off and finishes. If either object is missing, the JSONException stops it after
     * setTripStarted and nothing navigates. It declares no thread mode, so EventBus calls it on
     * the posting thread.
     */
    @Subscribe
    public void onRideStarted(Events.VehicleEvent jsonObject)
    {
        hideProgress();

        try
        {
            JSONObject rideObject = new JSONObject(jsonObject.getVehicle());

            preferences.setTripStarted(true);

            saveRideAndUser(rideObject);

            allowFloatingButton = false;

            CorporateDropOffActivity.start(this);

            finish();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * It manages the route only when draw_path_on_ride_enable is on and a ride is loaded. The
     * first update requests directions. A later update requests again only when the trip screen is
     * not 4 and the position lies more than 100 m from the drawn route, measured along geodesic
     * segments. The camera follows every update through fitMapToBounds, whatever the setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationUpdate(Events.LatLngEvent jsonObject)
    {
        DebugLog.logError("Socket onDriverLocationUpdate Event Bus");

        if (preferences.getBoolean("draw_path_on_ride_enable", false) && ride != null)
        {
            if (!directionsRequested)
            {
                // Stored before requestDirections, which reads currentLatLng as the route origin.
                currentLatLng = jsonObject.getLocation();

                requestDirections();
            }
            else
            {
                currentLatLng = jsonObject.getLocation();

                // Request a new route once the driver has left the drawn one
                if (routePoints != null && preferences.getTripScreen() != 4)
                {
                    boolean locationOnPath = PolyUtil.isLocationOnPath(new LatLng(currentLatLng.latitude, currentLatLng.longitude), routePoints, true, 100);

                    if (!locationOnPath)
                    {
                        requestDirections();
                    }
                }
            }
        }

        fitMapToBounds();
    }

    /**
     * Hides the spinner and re-reads the stored trip-screen value into the start button. Within
     * this class, that value is written only by notifyArrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Events.OrderEvent orderEvent)
    {
        DebugLog.logError("Socket DriverArriving Event Bus");

        hideProgress();
        updateStartButton();
    }

    /**
     * Clears the stored trip id to -1 and shows the admin dialog, which also clears ride state and
     * leads back to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event)
    {
        DebugLog.logError("Socket Cancelled Request By Admin Event Bus");

        preferences.setTripId("-1");

        allowFloatingButton = false;

        showAdminCancelledDialog();
    }

    /**
     * Same handling as the admin case, but with the user-cancelled dialog, which also resets the
     * corporate request flag when it is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent zoneEvent)
    {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");

        preferences.setTripId("-1");

        showUserCancelledDialog();

        allowFloatingButton = false;
    }

    /**
     * Shows the cancel message carried in the event's zone string, unless the activity is already
     * finishing, so no dialog opens for a screen on its way out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event)
    {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");

        hideProgress();

        if (!isFinishing())
        {
            showRideCancelledDialog(event.getZone());
        }
    }

    /**
     * Same handling as onDriverArriving, for a different event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Events.AvatarEvent event)
    {
        DebugLog.logError("Socket ReceiveDriverArrived Event Bus");

        hideProgress();
        updateStartButton();
    }

    /**
     * Returns to MainActivity at once, with no dialog, after clearing the trip id and the
     * corporate request flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Events.VoucherEvent event)
    {
        DebugLog.logError("Socket Cancelled Request By Driver Event Bus");

        hideProgress();

        allowFloatingButton = false;

        preferences.setTripId("-1");

        MainActivity.start(this);

        preferences.setCorporateRequest(false);

        finish();
    }

    /**
     * Reads the integer type from the event's JSON and replays the matching action over HTTP. Type
     * 2 calls notifyArrived, 3 calls startTrip, and 8 calls cancelTripByDriver with the stored
     * cancelReason. Any other type does nothing, and JSON without a type only prints the
     * JSONException. All three branches need ride to be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent navigationEvent)
    {
        DebugLog.logError("Socket On SocketError Event Bus");

        String socketError = navigationEvent.toJson();

        if (socketError != null)
        {
            try
            {
                JSONObject socketObject = new JSONObject(socketError);

                int eventName = socketObject.getInt("type");

                switch (eventName)
                {
                    case 2:
                        notifyArrived(String.valueOf(ride.getId()));
                        break;
                    case 3:
                        startTrip(String.valueOf(ride.getId()));
                        break;
                    case 8:
                        cancelTripByDriver(String.valueOf(ride.getId()));
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog, binding and adapter are built only on the first call, while the click listeners
     * are attached again on each call. The dialog is not cancelable, so only its two buttons close
     * it. Reasons are fetched after show(), and only while none have been loaded.
     */
    private void showCancelDialog()
    {
        if (cancelReasonsDialog == null)
        {
            cancelReasonsDialog = new AppCompatDialog(CorporateTripPickupActivity.this);

            cancelReasonsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            cancelReasonsDialog.setCancelable(false);

            cancelReasonsBinding = DataBindingUtil.inflate(cancelReasonsDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);

            cancelReasonsDialog.setContentView(cancelReasonsBinding.getRoot());

            cancelReasonsBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CorporateTripPickupActivity.this));

            cancelReasonsAdapter = new CancelReasonsAdapter(new ArrayList<>(), CorporateTripPickupActivity.this);

            cancelReasonsBinding.recyclerView.setAdapter(cancelReasonsAdapter);
        }

        cancelReasonsBinding.okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reset first, so an id from an earlier opening is never sent; the first selected
                // reason in adapter order wins.
                cancelReason = "";

                for (CancelReasons.CancelReason reason : cancelReasonsAdapter.getReasons())
                {
                    if (reason.isSelected())
                    {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }

                if (TextUtils.isEmpty(cancelReason))
                {
                    helper.showToast(getString(R.string.select_cancel_reason));
                }
                else
                {
                    cancelReasonsDialog.dismiss();
                    postCancelEvent(cancelReason);
                }
            }
        });

        cancelReasonsBinding.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelReasonsDialog.dismiss();
            }
        });

        cancelReasonsDialog.show();

        if (cancelReasons == null)
        {
            loadCancelReasons();
        }
    }

    /**
     * Clears the stored ride state before anything is sent. It then posts a TokenEvent with
     * trip_id, company_id and reason_for_cancel on the bus and shows the loading indicator. Unlike
     * arrival and start, this method has no HTTP path when PingService is not running; the HTTP
     * cancel runs only from onSocketError with type 8.
     */
    private void postCancelEvent(String reason)
    {
        try
        {
            preferences.clearRideState();

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("trip_id", String.valueOf(ride.getId()));

            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

            jsonObject.put("reason_for_cancel", reason);

            Events.TokenEvent event = new Events.TokenEvent(jsonObject.toString());

            BusHolder.getBus().post(event);

            showLoading();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty body to driver/cancelreason and appends the parsed reasons to the adapter. It
     * uses cancelReasonsBinding, so it may only run after showCancelDialog has built the dialog.
     * An error hides the spinner and shows the message on the main screen.
     */
    private void loadCancelReasons()
    {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");

        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {
                cancelReasonsBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int responseCode, String message)
            {
                cancelReasonsBinding.progressBar.setVisibility(View.GONE);
                helper.showLongSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                cancelReasonsBinding.progressBar.setVisibility(View.GONE);

                try
                {
                    Gson gson = new GsonBuilder().create();

                    cancelReasons = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), CancelReasons.class);

                    assert cancelReasons != null;

                    cancelReasonsAdapter.addReasons(cancelReasons.getReasons());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        request.sendWithoutFiles(new HashMap<String, String>());
    }

    /**
     * Posts trip_id and company_id to corporate/arrived. On success it stores trip screen 24 and
     * refreshes the button, which then shows the start label enabled, so the next tap in
     * onStartTripClicked takes the start path.
     */
    private void notifyArrived(String tripId)
    {
        ApiRequest request = new ApiRequest(this, "corporate/arrived");

        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String message)
            {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                hideProgress();
                preferences.setTripScreen(24);
                updateStartButton();
            }
        });

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("trip_id", tripId);

        hashMap.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

        request.sendWithoutFiles(hashMap);
    }

    /**
     * Posts trip_id and company_id to corporate/start. On success it marks the trip started and
     * replaces this screen with CorporateDropOffActivity. It clears allowFloatingButton so the
     * pause caused by leaving does not start the floating button.
     */
    private void startTrip(String tripId)
    {
        ApiRequest request = new ApiRequest(this, "corporate/start");

        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String message)
            {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                hideProgress();

                preferences.setTripStarted(true);

                allowFloatingButton = false;

                CorporateDropOffActivity.start(CorporateTripPickupActivity.this);

                finish();
            }
        });

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("trip_id", tripId);

        hashMap.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

        request.sendWithoutFiles(hashMap);
    }

    /**
     * Posts trip_id, company_id and the cancelReason field to corporate/cancelbydriver. That field
     * holds whatever showCancelDialog last stored, or empty if no reason was ever chosen. Success
     * clears the trip id, opens MainActivity, resets the corporate request flag and finishes.
     */
    private void cancelTripByDriver(String tripId)
    {
        ApiRequest request = new ApiRequest(this, "corporate/cancelbydriver");

        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String message)
            {
                hideProgress();
                helper.showLongSnackbar(binding.ivUserImage, message);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                hideProgress();


                try
                {
                    preferences.setTripId("-1");

                    MainActivity.start(CorporateTripPickupActivity.this);

                    preferences.setCorporateRequest(false);

                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("trip_id", tripId);

        hashMap.put("reason_for_cancel", cancelReason);

        hashMap.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));

        request.sendWithoutFiles(hashMap);
    }

    /**
     * Maps the stored trip-screen value to the button: 24 shows the start label enabled, 26 the
     * arrived label enabled, and 25 the arrived label disabled. Any other value leaves the label
     * and enabled state as the layout or an earlier call set them.
     */
    private void updateStartButton()
    {
        switch (preferences.getTripScreen())
        {
            case 24:
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;
            case 26:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;
            case 25:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
        }
    }

    /**
     * Until the trip detail has loaded, any tap only retries loadTripDetail, because every branch
     * below reads ride. The more-options panel toggles on whether it is currently shown.
     */
    @Override
    public void onClick(View v)
    {
        if (ride == null)
        {
            loadTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }

        int id = v.getId();

        if (id == R.id.ivCall)
        {
            callPassenger();
        }
        else if (id == R.id.tvNavigate)
        {
            showNavigationSheet(ride.getLocation().getOrigin().getLatitude(), ride.getLocation().getOrigin().getLongitude());
        }
        else if (id == R.id.btnStartTrip)
        {
            onStartTripClicked();
        }
        else if (id == R.id.llTripInfo)
        {
            if (binding.llMoreOptions.isShown())
            {
                collapse(binding.llMoreOptions);
            }
            else
            {
                expand(binding.llMoreOptions);
            }
        }
        else if (id == R.id.tvChat)
        {
            // Cleared before chat opens, so the pause it causes does not start the floating
            // button.
            allowFloatingButton = false;

            ChatActivity.start(CorporateTripPickupActivity.this, ride.getId(), rideUser.getId());
        }
        else if (id == R.id.tvMessage)
        {
            // Opens an sms URI for the account phone number. With no app to handle it, the
            // ActivityNotFoundException becomes a snackbar.
            try
            {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                Uri uri = Uri.fromParts("sms", rideUser.getPhoneNo(), null);

                smsIntent.setData(uri);

                startActivity(smsIntent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
                helper.showLongSnackbar(binding.tvPickupAddress, getString(R.string.message_app_not_found));
            }
        }
        else if (id == R.id.tvCancel)
        {
            showCancelDialog();
        }
    }

    /**
     * Builds the number as dial code followed by phone number, from the additional passenger when
     * present and from the account otherwise. It still needs rideUser even when the additional
     * passenger's number is used. Dial code +1 and number 5550100 give tel:+15550100. ACTION_DIAL
     * only fills in the dialer, and resolveActivity skips the launch when no dialer exists.
     */
    private void callPassenger()
    {
        if (rideDetails != null)
        {
            if (rideUser != null)
            {
                String phoneNo = rideDetails.getAdditionalPassengerInfo() == null ?
                        rideUser.getDialCode() + rideUser.getPhoneNo() :
                        rideDetails.getAdditionalPassengerInfo().getDialCode() + rideDetails.getAdditionalPassengerInfo().getPhoneNumber();

                Intent intent = new Intent(Intent.ACTION_DIAL);

                intent.setData(Uri.parse("tel:" + phoneNo));

                if (intent.resolveActivity(getPackageManager()) != null)
                {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Offers two navigation apps in a bottom sheet. Each choice dismisses the sheet before
     * launching, and both apps get the pickup origin as the raw coordinate strings.
     */
    private void showNavigationSheet(final String latitude, final String longitude)
    {
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);

        final MapButtonsBinding binder = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);

        bottomSheet.setContentView(binder.getRoot());

        binder.waze.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheet.dismiss();
                openWaze(latitude, longitude);
            }
        });

        binder.googleMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheet.dismiss();
                openGoogleMapsNavigation(latitude, longitude);
            }
        });

        bottomSheet.show();
    }

    /**
     * The deep link carries the coordinates as ll with navigate=yes. When no app handles it, the
     * catch opens the Waze store listing through a market URI instead.
     */
    private void openWaze(String latitude, String longitude)
    {
        String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * Starts turn-by-turn navigation in driving mode (mode d). setPackage limits the intent to the
     * Google Maps app, and any failure to launch is printed and ignored.
     */
    private void openGoogleMapsNavigation(String latitude, String longitude)
    {
        try
        {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

            mapIntent.setPackage("com.google.android.apps.maps");

            startActivity(mapIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads trip_id and passengerID from the activity's current intent, which onNewIntent
     * refreshes before calling here.
     */
    private void openChat()
    {
        allowFloatingButton = false;

        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * Stores the Ride and User objects as JSON strings in preferences, ride first. A missing key
     * throws JSONException to the caller, which leaves nothing saved, or only the ride if User is
     * the missing key.
     */
    private void saveRideAndUser(JSONObject rideObject) throws JSONException
    {
        preferences.setRideData(rideObject.getJSONObject("Ride").toString());

        preferences.setPassengerData(rideObject.getJSONObject("User").toString());
    }

    /**
     * Starts PingService if AppUtils reports it is not running. Later, the arrival and start paths
     * use the same check to choose between the bus and HTTP.
     */
    public void ensurePingService()
    {
        boolean running = AppUtils.isServiceRunning(this, PingService.class);

        DebugLog.logError("Server Running : " + running);

        if (!running)
            startService(new Intent(this, PingService.class));
    }

    /**
     * The floating button is started only on Android 6.0 and later, and only with overlay
     * permission; on older versions this method never starts it. allowFloatingButton is then
     * reset, so one suppression lasts for a single pause. The socket is disconnected while the
     * screen is in the background and reconnected in onResume.
     */
    @Override
    protected void onPause()
    {
        if (allowFloatingButton)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                //Check if the application has draw over other apps permission or not?
                if (Settings.canDrawOverlays(this))
                {
                    startService(new Intent(this, FloatingButtonService.class));
                }
            }
        }
        allowFloatingButton = true;

        SocketManager.disconnect();

        super.onPause();
    }

    /**
     * Reconnects the socket and stops the floating button service, so the button exists only while
     * this screen is paused.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        SocketManager.connect();

        //Close the service and remove the button from the interface
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class))
        {
            this.stopService(new Intent(this, FloatingButtonService.class));
        }
    }

    /**
     * Unregisters from the bus, drops any pending camera recentring and stops the location updates
     * started in fetchLastLocation.
     */
    @Override
    protected void onDestroy()
    {
        if (BusHolder.getBus().isRegistered(this))
        {
            BusHolder.getBus().unregister(this);
        }

        handler.removeCallbacks(locationRunnable);

        fusedLocationClient.removeLocationUpdates(locationCallback);

        super.onDestroy();
    }

    /**
     * Registration is guarded because onStart runs on every return to the foreground, while
     * unregistering happens only in onDestroy.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        if (!BusHolder.getBus().isRegistered(this))
        {
            BusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // trip_id and passengerID are copied from the new intent, where openChat reads them.
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));

        if (intent.getBooleanExtra("is_from_notification", false))
        {
            openChat();
        }
    }

    /**
     * Back never leaves the screen directly; it opens the cancel-reason dialog.
     */
    @Override
    public void onBackPressed()
    {
        showCancelDialog();
    }

    /**
     * Ignores the animations the caller passes and always uses slide-in-top and slide-out-bottom.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Asks for high-accuracy fixes every 10 s and accepts them as often as every 5 s. The same
     * request drives both the settings check and the updates.
     */
    private LocationRequest createLocationRequest()
    {
        LocationRequest locationRequest = new LocationRequest();

        locationRequest.setInterval(10000);

        locationRequest.setFastestInterval(5000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return locationRequest;
    }

    /**
     * Uses Dexter to ask for fine and coarse location together, and goes on to
     * checkLocationSettings only when both are granted. A denial that needs no rationale ends
     * silently. When a rationale applies, the request is cancelled and the settings dialog is
     * shown instead.
     */
    private void requestLocationPermissions()
    {
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                                  Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener()
                {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report)
                    {
                        if (report.areAllPermissionsGranted())
                        {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
                    {
                        token.cancelPermissionRequest();
                        showLocationPermissionRationale();
                    }
                }).check();
    }

    /**
     * Offers to open the app's settings page through openAppSettings, so the user can grant
     * location manually; Cancel only closes the dialog.
     */
    public void showLocationPermissionRationale()
    {
        new AlertDialog.Builder(this).setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On success it goes straight to fetchLastLocation. On failure the exception is cast to
     * ApiException, and only RESOLUTION_REQUIRED is handled, by showing the system dialog under
     * locationSettingsRequestCode. Any other status, or a failure to send that dialog, ends the
     * chain without a position.
     */
    public void checkLocationSettings()
    {
        LocationSettingsRequest.Builder requestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());

        Task<LocationSettingsResponse> locationSettingsReponseTask = LocationServices.getSettingsClient(this).checkLocationSettings(requestBuilder.build());

        locationSettingsReponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>()
        {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse)
            {
                fetchLastLocation();
            }
        });

        locationSettingsReponseTask.addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                int statusCode = ((ApiException) e).getStatusCode();

                switch (statusCode)
                {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            // Show the dialog by calling startResolutionForResult(),and check the result in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;

                            rae.startResolutionForResult(CorporateTripPickupActivity.this, locationSettingsRequestCode);
                        }
                        catch (IntentSender.SendIntentException sie)
                        {

                        }
                        break;
                }
            }
        });
    }

    /**
     * Acts only on the settings dialog's result. With RESULT_OK and fine location granted, it
     * restarts the chain at requestLocationPermissions, which now passes the settings check and
     * fetches the position. It also turns on the map's my-location layer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == locationSettingsRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    requestLocationPermissions();

                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * A valid position sets currentLatLng, fits the camera and requests time and distance between
     * that position and the pickup point.
     */
    private void fetchLastLocation()
    {
        // This check only logs; a missing permission shows up as the SecurityException caught at
        // the end.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            DebugLog.logError("Permission Check");
        }
        try
        {
            // Updates are requested with an empty callback, so the fused provider keeps its fix
            // fresh but nothing here receives the updates. The position is read through
            // getLastLocation.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());

            Task<Location> locationResult = fusedLocationClient.getLastLocation();

            locationResult.addOnCompleteListener(new OnCompleteListener<Location>()
            {
                @Override
                public void onComplete(Task<Location> task)
                {
                    hideProgress();

                    // The last location is null when the device has none cached
                    if (task.isSuccessful() && task.getResult() != null)
                    {
                        Location lastLoc = task.getResult();

                        currentLatLng = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());

                        fitMapToBounds();

                        loadTimeAndDistance(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                    }
                }
            });

            // A network error shows a short no-internet toast; any other failure only hides the
            // progress.
            locationResult.addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception e)
                {
                    hideProgress();

                    if (e instanceof ApiException)
                    {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR)
                        {
                            Toast.makeText(CorporateTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                    hideProgress();
                }
            });
        }
        catch (SecurityException e)
        {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Sends the current position as pickup_latitude and pickup_longitude and the trip origin as
     * dropoff_latitude and dropoff_longitude to user/timedistance. The no-internet message is off
     * and errors are ignored. Duration and distance are shown as whole minutes and kilometres by
     * integer division, so 754 and 3500 show 12 min and 3 km. If parsing throws, a value already
     * parsed is kept and the rest stay 0.
     */
    private void loadTimeAndDistance(String picLat, String picLng)
    {
        ApiRequest request = new ApiRequest(this, "user/timedistance");

        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback()
        {
            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(int responseCode, String message)
            {

            }

            @Override
            public void onSuccess(int responseCode, JSONObject response)
            {
                if (response != null)
                {
                    int duration = 0, distance = 0;
                    try
                    {
                        duration = Integer.parseInt(response.optString("duration"));
                        distance = Integer.parseInt(response.optString("distance"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    binding.tvTimeAway.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(duration / 60),
                                                                    getString(R.string.space), getString(R.string.min)));
                    binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000),
                                                                    getString(R.string.space), getString(R.string.km_only)));
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();

        params.put("pickup_latitude", picLat);

        params.put("pickup_longitude", picLng);

        params.put("dropoff_latitude", String.valueOf(rideLatitude));

        params.put("dropoff_longitude", String.valueOf(rideLongitude));

        request.sendWithoutFiles(params);
    }

    /**
     * Recentres the camera at zoom 15 on the fused provider's last location, leaving it alone when
     * that location is null. Because the success listener is bound to the activity, it is removed
     * when the activity stops.
     */
    private Runnable locationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(CorporateTripPickupActivity.this, new OnSuccessListener<Location>()
                    {
                        @Override
                        public void onSuccess(Location location)
                        {
                            if (location != null)
                            {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                                location.getLatitude(),
                                                location.getLongitude()),
                                        15));
                            }
                        }
                    });
        }
    };

    /**
     * The first call frames the pickup point and, when known, the current position, using the full
     * screen size and a padding of 20% of the width, so a 1080 px wide screen gets 216 px.
     * Explicit dimensions let newLatLngBounds work before the map is laid out. Later calls animate
     * to the current position at zoom 15 and post locationRunnable 4300 ms ahead, one post per
     * call.
     */
    private void fitMapToBounds()
    {
        if (cameraFitted)
        {
            if (currentLatLng != null)
            {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
            }

            handler.postDelayed(locationRunnable, 4300);
        }
        else
        {
            try
            {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(rideLatitude, rideLongitude));

                if (currentLatLng != null)
                {
                    builder.include(currentLatLng);
                }

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.20);

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
                googleMap.moveCamera(cu);

                // Set only after a successful move, so if building or moving fails the next call
                // tries the framing again.
                cameraFitted = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shrinks the view's height from its measured value to zero at about 1 dp per ms, so 300 px on
     * a density-2 screen takes 150 ms. On the last frame, the view and its divider line are set
     * GONE instead of getting height 0. The arrow turns from 180 back to 0 degrees over 200 ms,
     * and fillAfter keeps its final angle.
     */
    public void collapse(final View v)
    {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                if (interpolatedTime == 1)
                {
                    v.setVisibility(View.GONE);

                    binding.viewLineMoreOptions.setVisibility(View.GONE);
                }
                else
                {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(200);

        rotate.setFillAfter(true);

        rotate.setInterpolator(new LinearInterpolator());

        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * Measures the content height, then makes the view visible at 1 px and grows it to that height
     * at the same 1 dp per ms. The last frame switches the height to WRAP_CONTENT, so later
     * content changes still resize the panel. The divider appears at once and the arrow turns to
     * 180 degrees.
     */
    public void expand(final View v)
    {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        binding.viewLineMoreOptions.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(200);

        rotate.setFillAfter(true);

        rotate.setInterpolator(new LinearInterpolator());

        binding.ivDownArrow.startAnimation(rotate);
    }

    /**
     * Acts only on Android 6.0 and later without overlay permission, and only while
     * ask_for_overlay is true, its default. Allow opens this package's overlay settings and Not
     * Now just closes. Never ask stores false, so the prompt is not shown again.
     */
    private void showOverlayPermissionDialog()
    {
        //If the draw over permission is not available open the settings screen
        //to grant the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
        {
            if (!preferences.getBoolean("ask_for_overlay", true))
            {
                return;
            }

            new AlertDialog.Builder(this).setTitle("Requires overlay permission")
                    .setMessage("Please allow us to draw overlay permission to use floating type button")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, overlayRequestCode);
                        }
                    })
                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    })
                    .setNeutralButton("Never ask", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            preferences.setAppBoolean("ask_for_overlay", false);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Needs ride, a current position and an origin with a non-empty address. Otherwise it returns
     * without setting directionsRequested, so the next location update tries again. The request
     * path comes from buildDirectionsUrl; errors are ignored, and a successful reply goes to
     * drawRoute.
     */
    private void requestDirections()
    {
        DebugLog.logErrorWithDefaultTag("requestDirectionsInGoogle");

        Retrofit retrofit = new Retrofit.Builder().baseUrl(com.telteren.core.config.ApiClient.directionsUrl).build();

        if (ride != null && currentLatLng != null && ride.getLocation().getOrigin() != null &&
                !TextUtils.isEmpty(ride.getLocation().getOrigin().getLocation()))
        {
            String desLat = ride.getLocation().getOrigin().getLatitude();

            String desLng = ride.getLocation().getOrigin().getLongitude();

            // Set before the reply arrives, so later updates use the on-route test even if this
            // request fails.
            directionsRequested = true;

            ApiService service = retrofit.create(ApiService.class);

            try
            {
                service.get(buildDirectionsUrl(new LatLng(currentLatLng.latitude, currentLatLng.longitude),
                        new LatLng(Double.parseDouble(desLat), Double.parseDouble(desLng)))
                ).enqueue(new ApiCallback(this)
                {
                    @Override
                    protected void onErrorMessage(int responseCode, String errorMessage)
                    {

                    }

                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected void onSuccess(int responseCode, JSONObject response)
                    {
                        drawRoute(response);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a path relative to the directions base URL. The key comes from the google_api_key
     * preference and falls back to the bundled google_maps_key when that is missing or empty.
     * Origin (1.5, 2.5) and destination (3.0, 4.0) give
     * json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&key= followed by the key.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest)
    {
        String mapKey = preferences.getString("google_api_key", getString(com.telteren.core.R.string.google_maps_key));

        mapKey = TextUtils.isEmpty(mapKey) ? getString(com.telteren.core.R.string.google_maps_key) : mapKey;

        String originField = "origin=" + origin.latitude + "," + origin.longitude;
        String destinationField = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = "json?" + originField + "&" + destinationField + "&" + sensor + "&key=" + mapKey;
        return parameters;
    }

    /**
     * Hides the soft keyboard using the token of the focused view in the dialog's window. With no
     * window, no focus or no input manager, it does nothing.
     */
    private void hideKeyboard(Dialog dialog)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Window window = dialog.getWindow();

        if (window != null)
        {
            View f = window.getCurrentFocus();

            if (f != null && imm != null)
            {
                imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows a full-width, non-cancelable dialog with the keyboard raised. An empty entry and a
     * wrong code each set their own error on the field, and the comparison ignores case. A
     * matching code closes the dialog and starts the trip as onStartTripClicked does without an
     * OTP: an AddressEvent carrying tripObject when PingService runs, otherwise startTrip over
     * HTTP.
     */
    private void showOtpDialog(final JSONObject tripObject)
    {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_otp);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }

        dialog.setCancelable(false);

        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        title.setText(R.string.otp_start_title);

        final EditText etOTP = (EditText) dialog.findViewById(R.id.etOTP);
        final TextInputLayout tilOTP = (TextInputLayout) dialog.findViewById(R.id.tilOTP);

        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String typedOTP = etOTP.getText().toString();

                if (TextUtils.isEmpty(typedOTP))
                {
                    tilOTP.setError(getString(R.string.val_otp));
                    tilOTP.requestFocus();
                }
                else if (!typedOTP.equalsIgnoreCase(otp))
                {
                    tilOTP.setError(getString(R.string.val_otp_match));
                    tilOTP.requestFocus();
                }
                else
                {
                    hideKeyboard(dialog);

                    dialog.dismiss();

                    if (AppUtils.isServiceRunning(CorporateTripPickupActivity.this, PingService.class))
                    {
                        Events.AddressEvent event = new Events.AddressEvent(tripObject.toString());
                        BusHolder.getBus().post(event);
                        showLoading();
                    }
                    else
                    {
                        startTrip(String.valueOf(ride.getId()));
                    }
                }
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyboard(dialog);

                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Clears the started flag and ride state as soon as the dialog is shown, not when it is
     * dismissed. Its only button returns to MainActivity, resets the corporate request flag and
     * finishes.
     */
    private void showUserCancelledDialog()
    {
        preferences.setTripStarted(false);

        preferences.clearRideState();

        new android.support.v7.app.AlertDialog.Builder(CorporateTripPickupActivity.this).setCancelable(false).setTitle(R.string.request_cancelled).setMessage(R.string.user_cancel_request_text).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                MainActivity.start(CorporateTripPickupActivity.this);

                preferences.setCorporateRequest(false);

                finish();
            }
        }).create().show();
    }

    /**
     * Clears state on show just as the user variant does, but its button returns to MainActivity
     * without changing the corporate request flag.
     */
    private void showAdminCancelledDialog()
    {
        preferences.setTripStarted(false);

        preferences.clearRideState();

        new android.support.v7.app.AlertDialog.Builder(CorporateTripPickupActivity.this).setCancelable(false).setTitle(R.string.request_cancelled_admin).setMessage(R.string.user_cancel_request_text_admin).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                MainActivity.start(CorporateTripPickupActivity.this);

                finish();
            }
        }).create().show();
    }

    /**
     * Shows the supplied reason as the message. The trip id, started flag and corporate request
     * flag are reset only on OK, just before returning to MainActivity.
     */
    private void showRideCancelledDialog(String reason)
    {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(reason)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        preferences.setTripId("-1");
                        preferences.setTripStarted(false);
                        MainActivity.start(CorporateTripPickupActivity.this);
                        preferences.setCorporateRequest(false);
                        finish();
                    }
                }).create().show();
    }
}
