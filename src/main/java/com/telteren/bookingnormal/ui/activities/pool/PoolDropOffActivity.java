/*
 * Runs the pool drop-off screen: a map marking every stored pool stop, a card for the current
 * rider and destination, a minutes countdown, and the trip-completion flow. onCreate binds the
 * layout and requests the map. The map callback fetches the trip detail, which fills
 * pickupSummary, tripDetails and dropoffLocation. Binding then starts the chain of permission,
 * settings check, last location and time/distance request. Completing a trip geocodes the last fix
 * and ends the trip either through a bus event or the pool/end request. Both routes reach
 * showPaymentAndFinish, which updates the local pool tables and opens the payment screen.
 */
package com.telteren.bookingnormal.ui.activities.pool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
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
import com.google.maps.android.ui.IconGenerator;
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
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.helper.GeocodeTask;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolDropOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in setupViews, so fetchCurrentLocation and completeTrip may only run after onCreate.
     */
    private FusedLocationProviderClient locationClient;
    private CardSummaryBinding binding;
    private LatLng currentLatLng;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches it to
     * resume the location chain.
     */
    private final int resolutionRequestCode = 1000;
    /**
     * Ride part of the trip detail response, null until fetchTripDetail succeeds; onClick treats
     * null as a sign to refetch instead of acting.
     */
    private RideDetails.Ride pickupSummary;
    private GoogleMap googleMap;
    private RideDetails tripDetails;
    private Handler timerHandler;
    private Runnable timerRunnable;
    /**
     * User part of the trip detail; supplies the name, photo, phone number and chat id shown or
     * used on this screen.
     */
    private RideDetails.RideUser dropoffLocation;
    /**
     * Parsed from the origin in bindTripDetails; requestTimeDistance sends these as the drop-off
     * when the ride has no destination.
     */
    private double originLatitude;
    private double originLongitude;
    /**
     * Set only when the destination has a location text; otherwise they stay 0.0 and are never
     * sent.
     */
    private double destLatitude;
    private double destLongitude;

    /**
     * Recomputes the remaining time from the wall clock instead of counting ticks, so late posts
     * don't drift. Example: seconds=600 with 90,500 ms elapsed gives 600 - 90 = 510; negative
     * values are clamped to 0. Each call replaces timerHandler and timerRunnable.
     */
    private void startCountdown(long seconds, long ms) {
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                long currentMs = System.currentTimeMillis();
                long delta = currentMs - ms;
                long remaining = seconds - (delta / 1000);

                String timeString = TimeUtils.toMinutesString(remaining <= 0 ? 0 : remaining);
                binding.eighthText.setText(MessageFormat.format("{0}{1}{2}", timeString, getString(R.string.space), getString(R.string.min)));

                // Reschedules itself every 30 seconds until onDestroy removes the callback.
                timerHandler.postDelayed(this, 30000);
            }
        };

        // Zero delay makes the first label update happen on the next loop pass rather than 30
        // seconds later.
        timerHandler.postDelayed(timerRunnable, 0);
    }

    public PoolDropOffActivity() {
    }

    /**
     * Adds no extras, so openChat's trip_id and passengerID extras are absent when the activity is
     * opened this way.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, PoolDropOffActivity.class);
        context.startActivity(starter);
    }

    /**
     * The icon's anchor places the bubble's tip on the position. If the map is not ready yet, the
     * marker is dropped and only an error is logged.
     */
    private void addBubbleMarker(IconGenerator iconFactory, CharSequence text, LatLng position) {

        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                position(position).
                anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        if (googleMap != null) {
            googleMap.addMarker(markerOptions);
        } else {
            DebugLog.logError("Google Map Not Initialized Yet.");
        }
    }

    /**
     * Deleting the trip's rows first means saveActiveTripId can only pick one of the remaining
     * incomplete orders. The route then uses the trip id held in preferences.
     */
    private void cancelRequest(String tripId) {
        deleteTripRecords(tripId);
        saveActiveTripId();
        routeToNextScreen(preferences.getTripId());
    }

    /**
     * Sends the current position as the pickup point and shows the returned ETA and distance.
     * onError and onComplete do nothing, and the no-internet message is turned off.
     */
    private void requestTimeDistance(String userLatitude, String userLongitude) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int responseCode, String result) {

            }

            @Override
            public void onSuccess(int responseCode, JSONObject serverResult) {
                if (serverResult != null) {
                    int duration = 0;
                    int distance = 0;
                    try {
                        String durationStr = serverResult.optString("duration");
                        String distanceStr = serverResult.optString("distance");
                        // A missing or non-numeric field throws here, leaving both values at 0;
                        // the labels and countdown still run with 0.
                        duration = Integer.parseInt(durationStr);
                        distance = Integer.parseInt(distanceStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Duration is read as seconds and distance as metres, each shown with integer
                    // division. Example: duration "754" shows 12 min and distance "5300" shows 5
                    // km.
                    binding.eighthText.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(duration / 60), getString(R.string.space), getString(R.string.min)));
                    binding.secondText.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(distance / 1000), getString(R.string.space), getString(R.string.km_only)));
                    startCountdown(duration, System.currentTimeMillis());
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", userLatitude);
        params.put("pickup_longitude", userLongitude);
        // Same condition bindTripDetails uses before setting destLatitude and destLongitude, so
        // the destination is only sent once it has been parsed.
        if (pickupSummary.getLocation().getDestination() != null && pickupSummary.getLocation().getDestination().getLocation() != null) {
            params.put("dropoff_latitude", String.valueOf(destLatitude));
            params.put("dropoff_longitude", String.valueOf(destLongitude));
        } else {
            params.put("dropoff_latitude", String.valueOf(originLatitude));
            params.put("dropoff_longitude", String.valueOf(originLongitude));
        }
        request.sendWithoutFiles(params);
    }

    /**
     * Builds the trip-end payload from the local trip_location rows (summed distance and path)
     * plus the geocoded address. If PingService is running, the JSON is posted on the bus as a
     * SizeEvent; otherwise the same fields, without company_id, go straight to pool/end. The
     * loading indicator is shown in both cases.
     */
    private void publishTripEnd(String tripId, String address, LatLng latLng) {
        try {
            JSONObject json = new JSONObject();
            json.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            json.put("trip_id", tripId);
            json.put("distance", String.valueOf(getTripDistanceKm()));
            json.put("trip_path", buildTripPath());
            json.put("dropoff_location", address);
            json.put("dropoff_latitude", String.valueOf(latLng.latitude));
            json.put("dropoff_longitude", String.valueOf(latLng.longitude));

            if (AppUtils.isServiceRunning(this, PingService.class)) {
                Events.SizeEvent tripCompletedEvent = new Events.SizeEvent(json.toString());
                BusHolder.getBus().post(tripCompletedEvent);
            } else {
                endPoolTrip(tripId, address, latLng);
            }
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Overwrites the pool detail row for tripId with the User and Ride JSON and the ride's status.
     * getJSONObject or getInt throws when a key is missing, and showPaymentAndFinish's catch then
     * skips navigation.
     */
    private void saveTripDetails(String tripId, JSONObject data) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("passenger_detail", data.getJSONObject("User").toString());
        values.put("ride_detail", data.getJSONObject("Ride").toString());
        values.put("status", data.getJSONObject("Ride").getInt("status"));
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.poolDetailUri, values, "trip_id=?", new String[]{String.valueOf(tripId)});
    }

    /**
     * Both choices dismiss the sheet before launching the navigation app. The local binding hides
     * the activity's binding field inside this method.
     */
    private void showNavigationSheet(String lat1, String lng1) {
        BottomSheetDialog mMapBottomSheet = new BottomSheetDialog(this);
        MapButtonsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);

        mMapBottomSheet.setContentView(binding.getRoot());
        binding.waze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMapBottomSheet.dismiss();
                openWaze(lat1, lng1);
            }
        });

        binding.googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMapBottomSheet.dismiss();
                openGoogleMaps(lat1, lng1);
            }
        });
        mMapBottomSheet.show();
    }

    /**
     * On success the raw response string goes to showPaymentAndFinish. On error the server's
     * message is shown in a snackbar under the title.
     */
    private void endPoolTrip(String tripId, String address, LatLng latLng) {
        ApiRequest request = new ApiRequest(this, "pool/end");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String result) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, result);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject serverResult) {
                hideProgress();
                showPaymentAndFinish(serverResult.toString());
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("distance", String.valueOf(getTripDistanceKm()));
        params.put("trip_path", buildTripPath());
        params.put("dropoff_location", address);
        params.put("dropoff_latitude", String.valueOf(latLng.latitude));
        params.put("dropoff_longitude", String.valueOf(latLng.longitude));
        request.sendWithoutFiles(params);
    }

    /**
     * If no app handles the waze: scheme, the store page for the app is opened instead.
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
     * Order matters: the detail row is saved and the drop marked done before trip screen 8 is
     * stored and the payment screen opened. The trip id written locally comes from pickupSummary,
     * not from the response. Any exception stops before finish(), so the user stays on this
     * screen.
     */
    private void showPaymentAndFinish(String serverResult) {
        try {
            JSONObject data = new JSONObject(serverResult);
            String tripId = pickupSummary.getId();
            saveTripDetails(tripId, data);
            markDropCompleted(tripId);
            preferences.setTripScreen(8);
            PoolPaymentInfoActivity.start(this, preferences.getTripId());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent is limited to the Google Maps package; if it is missing, the exception is only
     * printed and nothing opens.
     */
    private void openGoogleMaps(String lat, String lng) {
        try {
            Uri navigationIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads ids from the launching intent, not from the fetched trip detail.
     */
    private void openChat() {
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    /**
     * initMap only does work while googleMap is null, so its call here only requests the map when
     * this fetch came first, as from onClick. The three trip fields are set before bindTripDetails
     * and showPassengerMarkers, which both read them.
     */
    private void fetchTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int responseCode, String result) {
                hideProgress();
                helper.showLongSnackbar(binding.titleText, result);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject serverResult) {
                hideProgress();
                try {
                    initMap();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    tripDetails = TextUtils.isEmpty(serverResult.toString()) ? null : gson.fromJson(serverResult.toString(), RideDetails.class);

                    assert tripDetails != null;
                    pickupSummary = tripDetails.getRide();
                    dropoffLocation = tripDetails.getUser();

                    bindTripDetails();
                    showPassengerMarkers();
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
     * Only the drop-off row ("D") of this trip is marked completed; its pickup row is left as
     * stored.
     */
    private void markDropCompleted(String tripId) {
        ContentValues values = new ContentValues();
        values.put("completed", "Y");
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.poolOrderUri, values, "trip_id=? AND type=?", new String[]{String.valueOf(tripId), "D"});
    }

    /**
     * Maps the locally stored status to the next screen and always finishes this instance. Status
     * 5 reopens this activity, 3, 4 and 9 open the pickup screen, and anything else sends a pool
     * cancel, clears ride state and returns to MainActivity. A trip with no stored row reads as 0
     * and takes that last branch.
     */
    private void routeToNextScreen(String tripId) {
        int nextState = fetchTripStatus(tripId);
        preferences.setTripScreen(nextState);
        switch (nextState) {
            case 5:
                start(this);
                break;
            case 3:
            case 4:
                PoolTripPickupActivity.open(this);
                break;
            case 9:
                PoolTripPickupActivity.open(this);
                break;
            default:
                sendPoolCancel(preferences.getPoolId());
                preferences.clearRideState();
                MainActivity.start(this);
                break;
        }

        finish();
    }

    /**
     * Returns 0 when the query returns no cursor or no rows, otherwise the status of the first
     * matching row.
     */
    private int fetchTripStatus(String tripId) {
        int status = 0;
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?", new String[]{String.valueOf(tripId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
        }

        return status;
    }

    /**
     * Removes both the order rows (pickup and drop) and the detail row, so later lookups treat the
     * trip as unknown.
     */
    private void deleteTripRecords(String tripId) {
        getContentResolver().delete(YelowTaxiDBProvider.poolOrderUri, "trip_id=?", new String[]{String.valueOf(tripId)});
        getContentResolver().delete(YelowTaxiDBProvider.poolDetailUri, "trip_id=?", new String[]{String.valueOf(tripId)});
    }

    /**
     * Needs binding to be set first. The toll card is shown when the preference was never stored.
     */
    private void setupViews() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.firstImage.setOnClickListener(this);
        binding.thirdCard.setOnClickListener(this);
        binding.firstText.setOnClickListener(this);
        binding.fourthText.setOnClickListener(this);
        binding.sixthText.setOnClickListener(this);
        binding.fifthBody.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.thirdCard.setVisibility(preferences.getBoolean("is_toll_enabled", true) ? View.VISIBLE : View.GONE);
    }

    private void sendPoolCancel(String pool_id) {
        // "-1" is the id that means no pool, so nothing is sent.
        if (pool_id.equals("-1")) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("pool_id", String.valueOf(pool_id));
            json.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            // The cancel goes out as a ColorEvent on the bus carrying the pool and company ids.
            Events.ColorEvent event = new Events.ColorEvent(json.toString());
            BusHolder.getBus().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Uses the additional passenger's number when present, otherwise the rider's own, adding the
     * dial code unless the number already starts with it. Example: dial code "+1" and number
     * "5550100" give "+15550100". ACTION_DIAL only opens the dialer with the number filled in.
     */
    private void dialPassenger() {
        if (tripDetails == null || dropoffLocation == null) {
            return;
        }


        String phoneNumber;
        if (tripDetails.getAdditionalPassengerInfo() == null) {
            phoneNumber = dropoffLocation.getPhoneNo();
            if (!phoneNumber.startsWith(tripDetails.getUser().getDialCode()))
                phoneNumber = tripDetails.getUser().getDialCode() + phoneNumber;

        } else {
            phoneNumber = tripDetails.getAdditionalPassengerInfo().getPhoneNumber();
            if (!phoneNumber.startsWith(tripDetails.getAdditionalPassengerInfo().getDialCode()))
                phoneNumber = tripDetails.getAdditionalPassengerInfo().getDialCode() + phoneNumber;
        }
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(call);
    }

    /**
     * Only when both location permissions are granted does the settings check run. When a
     * rationale is due, the request is cancelled and a dialog pointing to app settings is shown;
     * other denials end the chain silently.
     */
    private void requestLocationPermissions() {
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
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }
                })
                .check();
    }


    /**
     * A missing permission is only logged; the SecurityException that may follow is caught below
     * and hides the progress.
     */
    private void fetchCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            // The last known location can be null right after updates start; in that case the
            // listener returns and no ETA is shown.
            final Task<Location> lastLocation = locationClient.getLastLocation();
            lastLocation.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location lastKnownLocation = task.getResult();
                        if (lastKnownLocation == null) {
                            return;
                        }
                        currentLatLng = new LatLng(
                                lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude());
                        // Guest rides only centre the map on the fix at zoom 16; other rides
                        // request the ETA and distance from here.
                        if (pickupSummary != null && pickupSummary.getIsGuest().equalsIgnoreCase("Y")) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                        } else {
                            requestTimeDistance(String.valueOf(currentLatLng.latitude),
                                    String.valueOf(currentLatLng.longitude));
                        }
                    }
                }
            });

            // Only a network error reaches the user as a toast; other failures just hide the
            // progress.
            lastLocation.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == LocationSettingsStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(PoolDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Like fetchCurrentLocation, this checks the last location for null. A successful task with
     * no fix ends the listener without completing the trip.
     */
    private void completeTrip() {
        // As in fetchCurrentLocation, a missing permission is only logged and the
        // SecurityException is caught below.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
        }
        try {
            final Task<Location> lastLocation = locationClient.getLastLocation();
            lastLocation.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location lastKnownLocation = task.getResult();
                        if (lastKnownLocation == null) {
                            return;
                        }
                        currentLatLng = new LatLng(lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude());

                        // Geocoding the fix gives the drop-off address; both outcomes end the
                        // trip, with an empty address when no result is found.
                        GeocodeTask geocodeTask = new GeocodeTask(getApplicationContext(), currentLatLng.latitude, currentLatLng.longitude);
                        showProgress(getString(R.string.str_finding_location));
                        geocodeTask.setListener(new GeocodeTask.AddressListener() {
                            @Override
                            public void onAddressFound(String address, String country, int zipCode) {
                                hideProgress();
                                if (pickupSummary != null) {
                                    String tripId = String.valueOf(pickupSummary.getId());
                                    publishTripEnd(tripId, address, currentLatLng);
                                }
                            }

                            @Override
                            public void onNoResult() {
                                hideProgress();
                                if (pickupSummary != null) {
                                    String tripId = String.valueOf(pickupSummary.getId());
                                    publishTripEnd(tripId, "", currentLatLng);
                                }
                            }
                        });

                        geocodeTask.startGeocoding();
                    }
                }
            });

            lastLocation.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == LocationSettingsStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(PoolDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Sums the stored distance values for this trip and divides by 1000. Example: rows of 1200 and
     * 800 give 2.0. Returns 0 when the cursor has no rows.
     */
    private double getTripDistanceKm() {
        double distance = 0;
        String[] projection = {"sum(distance)"};
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, projection,
                "trip_id=?", new String[]{String.valueOf(pickupSummary.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            distance = cursor.getDouble(0) / 1000;
        }

        assert cursor != null;
        cursor.close();
        return distance;
    }

    /**
     * Joins the stored points into "lat,lng|lat,lng" in the order the provider returns them.
     * Example: (1.5, 2.5) and (1.6, 2.6) give "1.5,2.5|1.6,2.6". With no rows the result is empty.
     */
    private String buildTripPath() {
        StringBuilder path = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null,
                "trip_id=?", new String[]{String.valueOf(pickupSummary.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                // The cursor is already on the first row, so it is read before moveToNext()
                // advances to the remaining rows.
                do {
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    path.append(latitude).append(",").append(longitude).append("|");
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // The loop appends a separator after every point, so the last one is removed.
        if (!TextUtils.isEmpty(path.toString()) && path.length() > 0 && path.charAt(path.length() - 1) == '|') {
            path = new StringBuilder(path.substring(0, path.length() - 1));
        }
        return path.toString();
    }

    /**
     * 10 s interval, 5 s fastest and high accuracy. The same request drives both the settings
     * check and the updates, so an accepted check matches what is later requested.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Stores trip screen 5, the value routeToNextScreen uses to reopen this activity.
     * Double.parseDouble throws on a missing or malformed coordinate; fetchTripDetail's catch then
     * skips the markers. The method ends by starting the permission chain that leads to the ETA
     * request.
     */
    private void bindTripDetails() {
        preferences.setTripScreen(5);

        originLatitude = Double.parseDouble(pickupSummary.getLocation().getOrigin().getLatitude());
        originLongitude = Double.parseDouble(pickupSummary.getLocation().getOrigin().getLongitude());

        // Guest rides show a fixed label and hide the rider card and expandable body, so no
        // destination or photo is bound.
        if (pickupSummary.getIsGuest().equalsIgnoreCase("Y")) {
            binding.fifthText.setText(R.string.guest);
            binding.firstCard.setVisibility(View.GONE);
            binding.fifthBody.setVisibility(View.GONE);
        } else {
            if (pickupSummary.getLocation().getDestination() != null && pickupSummary.getLocation().getDestination().getLocation() != null) {

                destLatitude = Double.parseDouble(pickupSummary.getLocation().getDestination().getLatitude());
                destLongitude = Double.parseDouble(pickupSummary.getLocation().getDestination().getLongitude());

                binding.thirdText.setText(pickupSummary.getLocation().getDestination().getLocation());

                if (googleMap != null) {
                    googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                            .position(new LatLng(destLatitude, destLongitude)));
                } else {
                    DebugLog.logError("Google Map Not Initialized Yet.");
                }
            } else {
                // Without a destination its card is hidden and a placeholder is shown;
                // destLatitude and destLongitude stay unset.
                binding.secondCard.setVisibility(View.GONE);
                binding.thirdText.setText("Pick Location");
            }

            // A null image URL is passed as an empty string.
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), dropoffLocation.getImage() == null ? "" : dropoffLocation.getImage(), binding.secondImage);
            binding.fifthText.setText(MessageFormat.format("{0}{1}{2}", dropoffLocation.getFirstName(), getString(R.string.space), dropoffLocation.getLastName()));
        }
        requestLocationPermissions();
    }

    /**
     * Draws one bubble for every pool order row, not just this trip's, and fits the camera to all
     * of them. Finished stops use style 1 with Picked/Dropped. This trip's own pending drop-off
     * uses style 5, and other pending stops use style 4 with Pick/Drop.
     */
    private void showPassengerMarkers() {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(YelowTaxiDBProvider.poolOrderUri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                while (!cursor.isAfterLast()) {
                    String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String completed = cursor.getString(cursor.getColumnIndex("completed"));
                    String passengerName = cursor.getString(cursor.getColumnIndex("passenger_name"));
                    LatLng currentPoint = new LatLng(latitude, longitude);
                    builder.include(currentPoint);
                    IconGenerator iconFactory = new IconGenerator(this);
                    String message;
                    if (completed.equalsIgnoreCase("Y")) {
                        iconFactory.setStyle(1);
                        if (type.equalsIgnoreCase("P")) {
                            message = "Picked : " + passengerName;
                        } else {
                            message = "Dropped : " + passengerName;
                        }
                    } else {
                        if (tripId.equalsIgnoreCase(pickupSummary.getId()) && type.equalsIgnoreCase("D")) {
                            iconFactory.setStyle(5);
                        } else {
                            iconFactory.setStyle(4);
                        }

                        message = type.equalsIgnoreCase("P") ? "Pick : " + passengerName : "Drop : " + passengerName;
                    }

                    addBubbleMarker(iconFactory, message, currentPoint);
                    cursor.moveToNext();
                }

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The padding is 20% of the screen width, applied on every side of the bounds.
                int horizontalPadding = (int) (displayMetrics.widthPixels * 0.2);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), horizontalPadding));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The incomplete order with the lowest sort_order becomes the active trip; if none remain, the
     * stored value is left unchanged.
     */
    private void saveActiveTripId() {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        // LIMIT is appended through the sort argument so the provider returns a single row.
        Cursor cursor = resolver.query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, "sort_order LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
            preferences.setActiveTripId(tripId);
            cursor.close();
        }
    }

    /**
     * Only requests the map while googleMap is null. Inside the callback the trip detail is
     * fetched only after googleMap is assigned, so bindTripDetails and the markers have a map to
     * draw on.
     */
    public void initMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(PoolDropOffActivity.this, R.raw.map_style));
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
                    fetchTripDetail(String.valueOf(preferences.getTripId()));
                    // The my-location layer is turned on only if at least one location permission
                    // is already granted.
                    if (ActivityCompat.checkSelfPermission(PoolDropOffActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(PoolDropOffActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Offers a shortcut to the app's settings page; cancelling only closes the dialog.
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
     * When the settings allow the request, the current location is fetched. When they can be
     * fixed, the system dialog opens and its result returns to onActivityResult. Any other failure
     * ends the chain.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                // All location settings are satisfied.
                fetchCurrentLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().

                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(PoolDropOffActivity.this, resolutionRequestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }


    /**
     * Shrinks the view from its measured height to 0, then hides it and the divider. Duration is
     * one millisecond per dp: 300 px at density 2 gives 150 ms. The arrow rotates back from 180°
     * to 0° and keeps that angle through setFillAfter.
     */
    public void collapse(final View view) {
        final int finalHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    binding.dividerView.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = finalHeight - (int) (finalHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (finalHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotate);
    }

    /**
     * Starts PingService only when it is not already running, so repeated onCreate calls don't
     * start it twice.
     */
    public void startPingServiceIfNeeded() {
        boolean isRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isRunning);
        if (isRunning)
            return;

        Intent intent = new Intent(this, PingService.class);
        startService(intent);
    }

    /**
     * Measures the target height, starts from 1 px and grows to it, then switches to WRAP_CONTENT
     * at the end so later content changes resize the view. Duration and arrow rotation mirror
     * collapse, turning from 0° to 180°.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        binding.dividerView.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ?
                        ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);

        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        binding.iconView.startAnimation(rotate);
    }

    /**
     * After the user accepts the settings dialog, the permission chain restarts so the settings
     * check and location fetch run again. The my-location layer is then turned on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == resolutionRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermissions();
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * An empty booking id becomes "-1" before cancellation continues.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent requestCancelled) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        String tripId = TextUtils.isEmpty(requestCancelled.getBooking()) ?
                "-1" : requestCancelled.getBooking();
        cancelRequest(tripId);
    }

    /**
     * Until the trip detail is loaded, any click only refetches it. Navigation needs a destination
     * and the info toggle is disabled for guests. The message action opens an SMS app through an
     * sms: URI.
     */
    @Override
    public void onClick(View v) {
        if (pickupSummary == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = v.getId();
        if (id == R.id.ivCall) {
            dialPassenger();
        } else if (id == R.id.tvNavigate && pickupSummary.getLocation().getDestination() != null) {
            showNavigationSheet(pickupSummary.getLocation().getDestination().getLatitude(), pickupSummary.getLocation().getDestination().getLongitude());
        } else if (id == R.id.btnCompleteTrip) {
            completeTrip();
        } else if (id == R.id.llTripInfo) {
            if (!pickupSummary.getIsGuest().equalsIgnoreCase("Y")) {
                if (binding.secondBody.isShown()) {
                    collapse(binding.secondBody);
                } else {
                    expand(binding.secondBody);
                }
            }
        } else if (id == R.id.tvChat) {
            ChatActivity.start(this, pickupSummary.getId(), dropoffLocation.getId());
        } else if (id == R.id.tvMessage) {
            String number = dropoffLocation.getPhoneNo();
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                helper.showLongSnackbar(binding.titleText, getString(R.string.message_app_not_found));
            }
        }
    }

    /**
     * A notification launch opens the chat first, but this activity still binds its layout and
     * starts underneath it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        setupViews();
        initMap();
        startPingServiceIfNeeded();
    }

    /**
     * Stops the countdown so it doesn't post to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        super.onDestroy();
    }

    /**
     * The socket is connected only while the activity is in the foreground, between onResume and
     * onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SocketManager.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocketManager.connect();
    }

    /**
     * Carries the server result as a string and is handled like endPoolTrip's success. No thread
     * mode is set, so it runs on the posting thread.
     */
    @Subscribe
    public void onRideCompleted(Events.UrlEvent completed) {
        hideProgress();
        showPaymentAndFinish(completed.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent socketError) {
        DebugLog.logError("Socket On SocketError Event Bus");

        String result = socketError.toJson();
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                int type = object.getInt("type");
                // Type 4 carries the drop-off payload in its message, so the trip is ended through
                // pool/end. Any other type shows the raw JSON in a snackbar.
                if (type != 4) {
                    hideProgress();
                    this.helper.showLongSnackbar(binding.getRoot(), result);
                } else {
                    object = new JSONObject(object.getString("message"));
                    String tripId = object.getString("trip_id");
                    String address = object.getString("dropoff_location");
                    double latitude = Double.parseDouble(object.getString("dropoff_latitude"));
                    double longitude = Double.parseDouble(object.getString("dropoff_longitude"));
                    LatLng latLng = new LatLng(latitude, longitude);
                    endPoolTrip(tripId, address, latLng);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Bus events are received only between onStart and onStop; events posted while stopped are not
     * delivered here.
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
     * Ignores the passed animations and always uses the slide-in-top and slide-out-bottom pair.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top,
                R.anim.slide_out_bottom);
    }
}
