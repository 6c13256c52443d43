/*
 * Runs the driver's drop-off screen for a rental trip, from loading the trip to handing off to the
 * payment summary. On create it fetches the trip from rental/detail, binds rider, notes and
 * drop-off into the layout, and puts the drop-off marker on the map once both the map and the trip
 * are ready. Ending the trip takes the last known position and its address first, then goes over
 * the event bus or straight to the REST endpoint. Bus events for completion, socket failure and
 * cancellation arrive only between onStart and onStop. The shouldShowOverlay flag decides whether
 * onPause starts the floating button.
 */
package com.telteren.bookingnormal.ui.activities.rental;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.databinding.TripCardBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.helper.GeocodeTask;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.ImageLoader;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drop-off of a rental trip, laid out like the other drop-off screens: shows the rider and the
 * drop-off, offers call, message, chat, navigation, tolls and SOS, and ends the rental over the
 * socket ("REnd" via RatingEvent) while PingService runs, or through rental/end. Then the rental
 * payment summary opens.
 */
public class RentalDropOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Data binding for the layout, set once in onCreate; click handling and snackbars use it.
     */
    private TripCardBinding binding;
    /**
     * Null until onMapReady runs, and stays null if the map fragment is missing, so drawing on the
     * map must check it.
     */
    private GoogleMap map;
    /**
     * Parsed response of rental/detail. It and the two fields below stay null until the first
     * successful fetch, and onClick uses a null tripData to mean "not loaded yet".
     */
    private RideDetails tripDetail;
    private RideDetails.Ride tripData;
    private RideDetails.RideUser rider;
    private FusedLocationProviderClient locationClient;
    /**
     * Read and reset in onPause: moves that leave the screen on purpose (chat, payment,
     * cancellation) set it to false so the floating button is not started for that pause.
     */
    private boolean shouldShowOverlay = true;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack, clears the activities
     * above it, and delivers the intent to onNewIntent instead of creating a second screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RentalDropOffActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening chat before the layout is set means the chat screen comes up on top right away,
        // while this screen still builds and loads the trip underneath.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rental_drop_off);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.ivCall.setOnClickListener(this);
        binding.cvToll.setOnClickListener(this);
        binding.tvChat.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvNavigate.setOnClickListener(this);
        binding.llTripInfo.setOnClickListener(this);
        binding.btnCompleteTrip.setOnClickListener(this);
        binding.llSOS.setOnClickListener(this);
        binding.cvToll.setVisibility(preferences.getBoolean("is_toll_enabled", true) ? View.VISIBLE : View.GONE);
        if (preferences.getBoolean("floating_button_enabled", false)) {
            // Written to a static field of the service, so it lasts for the process and is only
            // set when the floating button preference is on.
            FloatingButtonService.pickupMode = 7;
        }
        // The map and the trip load in parallel; whichever finishes second draws the drop-off
        // marker.
        initMap();
        fetchTripDetail(String.valueOf(preferences.getTripId()));
        // The guard keeps a running PingService from getting another start command.
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            startService(new Intent(this, PingService.class));
        }
    }

    private void openChatFromNotification() {
        // Pausing for the chat should not bring up the floating button.
        shouldShowOverlay = false;
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the first intent after onNewIntent, so the new extras are
        // copied into it for openChatFromNotification, which reads from getIntent().
        getIntent().putExtra("trip_id", intent.getStringExtra("trip_id"));
        getIntent().putExtra("passengerID", intent.getStringExtra("passengerID"));
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
    }

    private void initMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Without the fragment the map stays null, and showDropOffOnMap keeps returning early.
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // My-location is only enabled when fine location is already granted; no permission
                // request is made here.
                if (ActivityCompat.checkSelfPermission(RentalDropOffActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }
                // Covers the case where the trip loaded before the map; if it has not, this
                // returns early and bindTripDetails draws later.
                showDropOffOnMap();
            }
        });
    }

    private void showDropOffOnMap() {
        // Skips quietly when the map or trip is not ready or the drop-off has no latitude, so it
        // can be called from both onMapReady and bindTripDetails.
        if (map == null || tripData == null || tripData.getLocation().getDestination() == null
                || TextUtils.isEmpty(tripData.getLocation().getDestination().getLatitude())) {
            return;
        }
        try {
            // Coordinates arrive as strings; an empty or malformed longitude throws
            // NumberFormatException, which is caught below, and no marker is drawn.
            LatLng dropOff = new LatLng(Double.parseDouble(tripData.getLocation().getDestination().getLatitude()),
                    Double.parseDouble(tripData.getLocation().getDestination().getLongitude()));
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)).position(dropOff));
            // Zoom 15 centres the camera on the drop-off point at street level.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(dropOff, 15f));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void fetchTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "rental/detail");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The loading indicator is shown in onComplete and hidden in both onSuccess and
                // onError.
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                try {
                    // Any failure while parsing or binding is only printed, so the fields may stay
                    // null and the next tap on the screen fetches again.
                    tripDetail = new GsonBuilder().create().fromJson(jsonObject.toString(), RideDetails.class);
                    tripData = tripDetail.getRide();
                    rider = tripDetail.getUser();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.btnCompleteTrip, errorMessage);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.sendWithoutFiles(params);
    }

    private void bindTripDetails() {
        // Status 12: the trip was cancelled by an admin.
        if (tripData.getStatus() != null && tripData.getStatus() == 12) {
            shouldShowOverlay = false;
            showAdminCancelledDialog();
        }
        // drop-off screen
        preferences.setTripScreen(5);
        // With no drop-off set, navigation is hidden because there are no coordinates to navigate
        // to.
        if (tripData.getLocation().getDestination() != null && tripData.getLocation().getDestination().getLocation() != null) {
            binding.tvDropOffLocation.setText(tripData.getLocation().getDestination().getLocation());
            showDropOffOnMap();
        } else {
            binding.cvNavigate.setVisibility(View.GONE);
            binding.tvDropOffLocation.setText(getString(R.string.drop_off_not_set));
        }
        String name = "";
        // The additional passenger's first name wins over the rider's name, and the rider's photo
        // is only loaded when there is no additional passenger.
        if (tripDetail.getAdditionalPassengerInfo() != null) {
            name = tripDetail.getAdditionalPassengerInfo().getFirstName();
        } else if (rider != null) {
            // Missing parts become empty strings joined by the space string. For example, first
            // name "Ana" with no last name gives "Ana" plus the space, which the trim below turns
            // into "Ana".
            name = (TextUtils.isEmpty(rider.getFirstName()) ? "" : rider.getFirstName())
                    + getString(R.string.space) + (TextUtils.isEmpty(rider.getLastName()) ? "" : rider.getLastName());
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), rider.getImage() == null ? "" : rider.getImage(), binding.ivUserImage);
        }
        // When both names are missing the joined value trims to empty, so the guest label is
        // shown.
        binding.tvName.setText(TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name.trim());
        // Without a rider the whole contact bar goes away. With a rider but no phone number, only
        // call and SMS are hidden and chat stays.
        if (rider == null) {
            binding.llBottom.setVisibility(View.GONE);
            binding.ivCall.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(rider.getPhoneNo())) {
            binding.ivCall.setVisibility(View.INVISIBLE);
            binding.tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tripData.getNotes())) {
            binding.tvNotes.setText(tripData.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Until the trip has loaded, a tap only reloads it.
        if (tripData == null) {
            // Any tapped control retries the detail fetch instead of acting on a trip that has not
            // loaded.
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = view.getId();
        if (id == R.id.ivCall) {
            dialRider();
        } else if (id == R.id.ivToll) {
            showAddTollDialog();
        } else if (id == R.id.tvNavigate) {
            openNavigation(tripData.getLocation().getDestination().getLatitude(), tripData.getLocation().getDestination().getLongitude());
        } else if (id == R.id.btnCompleteTrip) {
            endTripWithCurrentLocation();
        } else if (id == R.id.llTripInfo) {
            // Toggles the extra options panel each time the trip info row is tapped.
            binding.llMoreOptions.setVisibility(binding.llMoreOptions.isShown() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tvChat) {
            if (rider != null) {
                // Leaving for chat is deliberate, so the floating button is skipped for this
                // pause.
                shouldShowOverlay = false;
                ChatActivity.start(this, tripData.getId(), rider.getId());
            }
        } else if (id == R.id.tvMessage) {
            try {
                // SMS goes to the additional passenger's number when there is one, otherwise to
                // the rider's.
                String phone = tripDetail.getAdditionalPassengerInfo() == null ? rider.getPhoneNo()
                        : tripDetail.getAdditionalPassengerInfo().getPhoneNumber();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null)));
            } catch (ActivityNotFoundException e) {
                helper.showLongSnackbar(binding.btnCompleteTrip, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.llSOS) {
            // SOS is sent with the current position and its address, or an empty address when
            // geocoding finds none.
            withCurrentAddress(R.string.getting_current_location, new AddressAction() {
                @Override
                public void run(LatLng location, String address) {
                    sendSos(location, address);
                }
            });
        }
    }

    private void dialRider() {
        if (rider == null) {
            return;
        }
        // Dial code and number are joined with no separator, e.g. "+1" and "5550100" become
        // "tel:+15550100".
        String number = tripDetail.getAdditionalPassengerInfo() == null ? rider.getDialCode() + rider.getPhoneNo()
                : tripDetail.getAdditionalPassengerInfo().getDialCode() + tripDetail.getAdditionalPassengerInfo().getPhoneNumber();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // resolveActivity returns null when no dialer is installed, and the tap then does nothing
        // instead of throwing.
        if (dialIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(dialIntent);
        }
    }

    private void openNavigation(String lat, String lng) {
        try {
            // Builds a Google Maps turn-by-turn URI in driving mode; setPackage limits it to the
            // Maps app, so it throws ActivityNotFoundException when that app is missing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng + "&mode=d"));
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            helper.showLongSnackbar(binding.btnCompleteTrip, getString(R.string.message_app_not_found));
        }
    }

    /**
     * Callback for withCurrentAddress: gets the position found and its geocoded address.
     */
    private interface AddressAction {
        void run(LatLng location, String address);
    }

    /**
     * Takes the last known position and its address (empty when none is found), then runs the
     * action; nothing happens without a position.
     */
    @SuppressLint("MissingPermission")
    private void withCurrentAddress(final int progressText, final AddressAction action) {
        // The check comes before getLastLocation, which the SuppressLint above allows to be called
        // without a compile-time permission check.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            helper.showLongSnackbar(binding.btnCompleteTrip, getString(R.string.go_permission_settings));
            return;
        }
        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // A failed task or a null last location ends the request quietly, with no progress
                // shown and no message.
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }
                final LatLng latLng = new LatLng(task.getResult().getLatitude(), task.getResult().getLongitude());
                GeocodeTask geocodeTask = new GeocodeTask(getApplicationContext(), latLng.latitude, latLng.longitude);
                // progressText is a string resource id; the progress is shown only once a position
                // exists, and both geocode outcomes hide it before running the action.
                showProgress(getString(progressText));
                geocodeTask.setListener(new GeocodeTask.AddressListener() {
                    @Override
                    public void onAddressFound(String address, String countryName, int resultCode) {
                        hideProgress();
                        action.run(latLng, address);
                    }

                    @Override
                    public void onNoResult() {
                        hideProgress();
                        action.run(latLng, "");
                    }
                });
                geocodeTask.startGeocoding();
            }
        });
    }

    private void endTripWithCurrentLocation() {
        withCurrentAddress(R.string.str_finding_location, new AddressAction() {
            @Override
            public void run(LatLng location, String address) {
                // The address may be empty when geocoding found nothing; the end is still sent
                // with the coordinates.
                queueTripEnd(tripData.getId(), address, location);
            }
        });
    }

    /**
     * While PingService runs the end goes over the socket ("REnd"); it answers with UrlEvent, or
     * with TypedPositionEvent type 4 when the socket is down, and then rental/end is used.
     */
    private void queueTripEnd(String tripId, String dropOffLocation, LatLng location) {
        // Without PingService nothing is running to handle the bus request, so the REST endpoint
        // is called directly.
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            endTrip("rental/end", tripId, dropOffLocation, location);
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            // The keys match the REST parameters of endTrip plus company_id, so onSocketError can
            // rebuild the REST call from this same payload. The company id falls back to the app
            // default when none is stored.
            payload.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            payload.put("trip_id", tripId);
            // Distance and path are read now from the stored trip locations, before
            // finishTripAndShowPayment deletes them.
            payload.put("distance", String.valueOf(getTripDistanceKm()));
            payload.put("trip_path", getTripPathString());
            payload.put("dropoff_location", dropOffLocation);
            payload.put("dropoff_latitude", String.valueOf(location.latitude));
            payload.put("dropoff_longitude", String.valueOf(location.longitude));
            BusHolder.getBus().post(new Events.RatingEvent(payload.toString()));
            // The loading stays up until onRideCompleted or onSocketError hides it.
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void endTrip(String endpoint, String tripId, String dropOffLocation, LatLng location) {
        // Both callers pass rental/end; distance and path are read again from the stored
        // locations, not taken from the socket payload.
        ApiRequest apiRequest = new ApiRequest(this, endpoint);
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                // On success the trip is closed and the payment summary opens. On error the
                // snackbar is shown and the trip stays open, so the driver can tap complete again.
                finishTripAndShowPayment();
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.btnCompleteTrip, errorMessage);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("distance", String.valueOf(getTripDistanceKm()));
        params.put("trip_path", getTripPathString());
        params.put("dropoff_location", dropOffLocation);
        params.put("dropoff_latitude", String.valueOf(location.latitude));
        params.put("dropoff_longitude", String.valueOf(location.longitude));
        apiRequest.sendWithoutFiles(params);
    }

    /**
     * Clears the stored trip locations and trip state before the payment summary, so a reopened app
     * does not resume the finished trip.
     */
    private void finishTripAndShowPayment() {
        // The id is taken before clearTripData, because the stored trip id may not be available
        // after the clear.
        String tripId = tripData != null ? tripData.getId() : String.valueOf(preferences.getTripId());
        // The null selection deletes every stored trip location row, not only this trip's.
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        preferences.clearTripData();
        preferences.setTripStarted(false);
        // Finishing into payment is deliberate, so no floating button is started when this screen
        // pauses.
        shouldShowOverlay = false;
        RentalPaymentInfoActivity.start(this, tripId);
        // Finishing keeps Back from returning to a trip that has already ended.
        finish();
    }

    /**
     * The stored trip locations give the distance driven (metres summed, sent in km).
     */
    private double getTripDistanceKm() {
        // sum(distance) is done in the query and divided by 1000: rows of 400 and 850 give 1250,
        // sent as 1.25. A null cursor or no first row gives 0.0.
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, new String[]{"sum(distance)"},
                "trip_id=?", new String[]{String.valueOf(tripData.getId())}, null);
        double distance = 0.0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Needs tripData, so it is only called after the trip has loaded.
                distance = cursor.getDouble(0) / 1000;
            }
            cursor.close();
        }
        return distance;
    }

    /**
     * The stored trip locations as "lat,lng|lat,lng".
     */
    private String getTripPathString() {
        StringBuilder path = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null,
                "trip_id=?", new String[]{String.valueOf(tripData.getId())}, null);
        if (cursor != null) {
            // The separator is only added before the second and later points, e.g. two rows give
            // "12.5,77.6|12.6,77.7". No rows or a null cursor give an empty string.
            while (cursor.moveToNext()) {
                if (path.length() > 0) {
                    path.append("|");
                }
                path.append(cursor.getDouble(cursor.getColumnIndex("latitude"))).append(",")
                        .append(cursor.getDouble(cursor.getColumnIndex("longitude")));
            }
            cursor.close();
        }
        return path.toString();
    }

    /**
     * Dialog without a title or back-press cancel; only its two buttons close it.
     */
    private void showAddTollDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_toll);
        final EditText fareInput = dialog.findViewById(R.id.etFare);
        final TextInputLayout fareLayout = dialog.findViewById(R.id.tilFare);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String tollAmount = fareInput.getText().toString();
                // An empty amount shows an error and keeps the dialog open. Any other text is sent
                // as typed, with no numeric parsing here.
                if (TextUtils.isEmpty(tollAmount)) {
                    fareLayout.setError(getString(R.string.val_add_toll));
                    fareLayout.requestFocus();
                } else {
                    dialog.dismiss();
                    // The toll is sent with the current position; the geocoded address is not
                    // used.
                    withCurrentAddress(R.string.please_wait, new AddressAction() {
                        @Override
                        public void run(LatLng location, String address) {
                            addToll(tollAmount, location);
                        }
                    });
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

    private void addToll(String amount, LatLng location) {
        ApiRequest apiRequest = new ApiRequest(this, "rental/addtolls");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                hideProgress();
                helper.showLongSnackbar(binding.btnCompleteTrip, getString(R.string.toll_success_message));
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.btnCompleteTrip, errorMessage);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // Uses the trip id stored in preferences rather than the id of the loaded trip.
        params.put("trip_id", String.valueOf(preferences.getTripId()));
        params.put("amount", amount);
        params.put("latitude", String.valueOf(location.latitude));
        params.put("longitude", String.valueOf(location.longitude));
        apiRequest.sendWithoutFiles(params);
    }

    private void sendSos(LatLng location, String address) {
        ApiRequest apiRequest = new ApiRequest(this, "user/sos");
        apiRequest.setResponseListener(new ResultCallback() {
            // No loading is shown for SOS; only the result snackbar tells the driver what
            // happened.
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(int responseCode, JSONObject jsonObject) {
                helper.showLongSnackbar(binding.btnCompleteTrip, getString(R.string.sos_message));
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                helper.showLongSnackbar(binding.btnCompleteTrip, errorMessage);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripData.getId());
        params.put("trip_type", String.valueOf(tripData.getType()));
        // The same address goes into both comment and address, and is empty when no address was
        // found.
        params.put("comment", address);
        params.put("latitude", String.valueOf(location.latitude));
        params.put("longitude", String.valueOf(location.longitude));
        params.put("address", address);
        apiRequest.sendWithoutFiles(params);
    }

    private void showAdminCancelledDialog() {
        // Trip state is cleared before the dialog appears, so it is gone even if the driver never
        // taps OK.
        preferences.setTripStarted(false);
        preferences.clearTripData();
        // Not cancelable, so OK is the only way out: it opens the main screen and finishes this
        // one.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.request_cancelled_admin))
                .setMessage(getString(R.string.user_cancel_request_text_admin))
                .setPositiveButton(getString(R.string.str_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(RentalDropOffActivity.this);
                        finish();
                    }
                }).create().show();
    }

    /**
     * UrlEvent means the socket end went through; it hides the loading from queueTripEnd and moves
     * to payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRideCompleted(Events.UrlEvent event) {
        hideProgress();
        finishTripAndShowPayment();
    }

    /**
     * Type 4: the socket could not end the trip; its payload is sent to rental/end instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        try {
            // The event is serialized to JSON to read its type and message. Any type other than 4
            // only hides the loading, and the trip stays open.
            JSONObject data = new JSONObject(event.toJson());
            if (data.getInt("type") != 4) {
                hideProgress();
                return;
            }
            // The message carries the payload string that queueTripEnd built. Only trip id and
            // drop-off fields are read from it; distance and path are taken again by endTrip.
            JSONObject payload = new JSONObject(data.getString("message"));
            // The loading from queueTripEnd stays up here, since the callbacks of endTrip hide it.
            endTrip("rental/end", payload.getString("trip_id"), payload.getString("dropoff_location"),
                    new LatLng(Double.parseDouble(payload.getString("dropoff_latitude")), Double.parseDouble(payload.getString("dropoff_longitude"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Events.ReceiptEvent event) {
        // Suppresses the floating button while the cancellation dialog takes over the screen.
        shouldShowOverlay = false;
        showAdminCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        // Trip state is cleared before the dialog; it is not cancelable, and its OK button goes to
        // the main screen and closes this one.
        preferences.setTripStarted(false);
        preferences.clearTripData();
        shouldShowOverlay = false;
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.request_cancelled))
                .setMessage(getString(R.string.user_cancel_request_text))
                .setPositiveButton(getString(R.string.str_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(RentalDropOffActivity.this);
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering only while visible means bus events posted while this screen is stopped are
        // not delivered to it. The isRegistered guards stop the bus from throwing on a second
        // register or an extra unregister.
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

    @Override
    protected void onResume() {
        super.onResume();
        // The floating button is only needed while this screen is in the background, so it is
        // stopped whenever the screen comes back.
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
        // The socket is connected only while the screen is in the foreground; onPause disconnects
        // it again.
        SocketManager.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating button brings the driver back while the trip runs in the background.
        if (shouldShowOverlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, FloatingButtonService.class));
        }
        // Reset so the next pause shows the overlay again unless some action clears the flag
        // before it.
        shouldShowOverlay = true;
        SocketManager.disconnect();
    }
}
