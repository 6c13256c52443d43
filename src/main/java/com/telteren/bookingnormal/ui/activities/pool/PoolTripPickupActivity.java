/*
 * Runs the driver's pickup screen for the pool trip whose id is kept in preferences. It loads
 * trip/detail, shows the pickup point, rider and notes, and labels one button Arrived or Start
 * Trip from the status stored for that trip in the local pool detail table. Each driver action is
 * posted as a bus event when PingService is running, or otherwise sent as a REST call. Both paths
 * end in onArrived, onStarted or onCancelled, which update the pool tables through the content
 * provider. After a start or a cancel, routeToNextStop takes the next incomplete stop from the
 * pool order table and reloads this screen, opens the drop-off screen, or returns home. The bus is
 * registered from onStart to onStop and the socket is connected from onResume to onPause.
 */
package com.telteren.bookingnormal.ui.activities.pool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.databinding.TripInfoBindingBase;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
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
 * Pickup of the current pool passenger (the stop PoolNewRequest, PoolDropOff or PoolPaymentInfo
 * made current). The driver reports arrival (MediaEvent, socket "PArrived"), starts the ride after
 * the rider's start OTP when the trip has one (SourceEvent, socket "PStart"), or cancels it
 * (LinkEvent, socket "PdriverCancel"); without PingService pool/arrived, pool/start and
 * pool/cancelbydriver are called instead. Afterwards the next pending pool stop decides the
 * screen, as on the pool drop-off.
 */
public class PoolTripPickupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pool trip statuses kept in the pool detail table: 3 accepted, 4 arriving, 9 arrived, 5
     * started (drop-off), 8 ended (payment).
     */
    private static final int STATUS_ARRIVED = 9;
    /**
     * Written to the detail table when the ride starts. routeToNextStop uses this value to send
     * the next stop to the drop-off screen.
     */
    private static final int STATUS_STARTED = 5;

    private TripInfoBindingBase binding;
    private GoogleMap map;
    /**
     * Holds the whole parsed trip/detail response, including the OTP list read in bindTrip.
     */
    private RideDetails tripDetail;
    /**
     * Null while a load is pending or after a switch of stop. onClick and the bus handlers check
     * it before acting.
     */
    private RideDetails.Ride trip;
    private RideDetails.RideUser rider;
    /**
     * An empty value means the trip has no start OTP, so Start sends immediately without the
     * dialog.
     */
    private String otp = "";

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, PoolTripPickupActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already on the stack is reused and receives
        // onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch from a chat notification opens the chat over this screen, which is still
        // created underneath.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        binding.ivCall.setOnClickListener(this);
        binding.tvChat.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvNavigate.setOnClickListener(this);
        binding.llTripInfo.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);
        initMap();
        // The trip id comes from preferences, not from the intent.
        fetchTripDetail(String.valueOf(preferences.getTripId()));
        // PingService is started when it is not running, so the bus-to-socket path is available
        // for the actions below.
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            startService(new Intent(this, PingService.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopened for the next pool stop: load the trip that is current now.
        trip = null;
        fetchTripDetail(String.valueOf(preferences.getTripId()));
    }

    private void initMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Without the fragment, map stays null and showPickupOnMap returns early every time.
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
                // My-location is enabled only when fine location is granted, because the Maps API
                // throws a SecurityException without it.
                if (ActivityCompat.checkSelfPermission(PoolTripPickupActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }
                // The map and the trip data can arrive in either order. Both paths call
                // showPickupOnMap, which draws only once both are present.
                showPickupOnMap();
            }
        });
    }

    private void showPickupOnMap() {
        if (map == null || trip == null) {
            return;
        }
        try {
            // Coordinates arrive as strings. A missing or non-numeric value throws before clear(),
            // so the previous marker stays on the map.
            LatLng pickup = new LatLng(Double.parseDouble(trip.getLocation().getOrigin().getLatitude()),
                    Double.parseDouble(trip.getLocation().getOrigin().getLongitude()));
            map.clear();
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)).position(pickup));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 15f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                try {
                    // If parsing throws, trip and rider keep their earlier values, which may be
                    // null after onNewIntent. The next click then refetches.
                    tripDetail = new GsonBuilder().create().fromJson(result.toString(), RideDetails.class);
                    trip = tripDetail.getRide();
                    rider = tripDetail.getUser();
                    bindTrip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, message);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.sendWithoutFiles(params);
    }

    private void bindTrip() {
        // The OTP is reset first so that a previous passenger's code cannot carry over. If several
        // type-1 entries exist, the last one wins.
        otp = "";
        if (tripDetail.getOtps() != null) {
            for (RideDetails.OtpInfo otpInfo : tripDetail.getOtps()) {
                // Type 1 is the start OTP the rider gives the driver.
                if (otpInfo.getType() != null && otpInfo.getType() == 1) {
                    otp = String.valueOf(otpInfo.getOtp());
                }
            }
        }
        binding.tvPickupAddress.setText(trip.getLocation().getOrigin().getLocation());
        String name = "";
        if (rider != null) {
            // A missing first or last name becomes empty. With both missing, only the space
            // remains, which trims to empty and shows the guest label.
            name = (TextUtils.isEmpty(rider.getFirstName()) ? "" : rider.getFirstName())
                    + getString(R.string.space) + (TextUtils.isEmpty(rider.getLastName()) ? "" : rider.getLastName());
            ImageLoader.loadUrlImage(com.bumptech.glide.Glide.with(this), rider.getImage() == null ? "" : rider.getImage(), binding.ivUserImage);
        }
        binding.tvName.setText(TextUtils.isEmpty(name.trim()) ? getString(R.string.guest) : name.trim());
        if (!TextUtils.isEmpty(trip.getNotes())) {
            binding.tvNotes.setText(trip.getNotes());
            binding.llNotes.setVisibility(View.VISIBLE);
        } else {
            binding.tvNotes.setText("");
            binding.llNotes.setVisibility(View.GONE);
        }
        // A status of 0 means there is no row in the pool detail table, so the value kept in
        // preferences is used instead. For example, a stored row with status 9 shows Start Trip,
        // while no row and a preference value of 4 shows Arrived.
        int status = storedStatus(trip.getId());
        if (status == 0) {
            status = preferences.getTripScreen();
        }
        // The status is written back to preferences because onClick reads the status from there,
        // not from the table.
        preferences.setTripScreen(status);
        updateActionButton(status);
        showPickupOnMap();
    }

    private void updateActionButton(int status) {
        // Every status other than 9, including 3 and 4, shows the Arrived label.
        binding.btnStartTrip.setText(status == STATUS_ARRIVED ? R.string.start_trip : R.string.arrived_);
    }

    @Override
    public void onClick(View view) {
        // Any click before the trip has loaded only triggers a reload.
        if (trip == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        int id = view.getId();
        if (id == R.id.btnStartTrip) {
            if (preferences.getTripScreen() == STATUS_ARRIVED) {
                // With no start OTP the ride starts at once. Otherwise the dialog must match the
                // code first.
                if (TextUtils.isEmpty(otp)) {
                    sendStart();
                } else {
                    showOtpDialog();
                }
            } else {
                sendArrived();
            }
        } else if (id == R.id.tvCancel) {
            confirmCancel();
        } else if (id == R.id.ivCall) {
            if (rider != null) {
                // ACTION_DIAL only opens the dialer with the dial code and number joined. The
                // resolveActivity check skips the call when no dialer app exists.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rider.getDialCode() + rider.getPhoneNo()));
                if (dialIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(dialIntent);
                }
            }
        } else if (id == R.id.tvChat) {
            if (rider != null) {
                ChatActivity.start(this, trip.getId(), rider.getId());
            }
        } else if (id == R.id.tvMessage) {
            try {
                // An empty number is passed when there is no rider. A missing messaging app raises
                // ActivityNotFoundException, which shows a snackbar.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", rider == null ? "" : rider.getPhoneNo(), null)));
            } catch (ActivityNotFoundException e) {
                helper.showLongSnackbar(binding.btnStartTrip, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.tvNavigate) {
            try {
                // Asks Google Maps for driving navigation to the pickup coordinates. If Maps is
                // not installed, the catch below shows a snackbar.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + trip.getLocation().getOrigin().getLatitude()
                        + "," + trip.getLocation().getOrigin().getLongitude() + "&mode=d"));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                helper.showLongSnackbar(binding.btnStartTrip, getString(R.string.message_app_not_found));
            }
        } else if (id == R.id.llTripInfo) {
            // isShown toggles the extra options panel between visible and gone.
            binding.llMoreOptions.setVisibility(binding.llMoreOptions.isShown() ? View.GONE : View.VISIBLE);
        }
    }

    private String tripJson() throws JSONException {
        // Builds the payload shared by all three socket actions. company_id falls back to
        // AppUtils.defaultCompanyId when it is absent from preferences.
        JSONObject json = new JSONObject();
        json.put("trip_id", String.valueOf(trip.getId()));
        json.put("pool_id", preferences.getPoolId());
        json.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        return json.toString();
    }

    private void sendArrived() {
        // Without PingService the REST endpoint is used instead. With the service, the progress
        // shown below stays until a bus handler or a socket error clears it.
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            callPool("pool/arrived");
            return;
        }
        try {
            BusHolder.getBus().post(new Events.MediaEvent(tripJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendStart() {
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            callPool("pool/start");
            return;
        }
        try {
            BusHolder.getBus().post(new Events.SourceEvent(tripJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCancel() {
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            callPool("pool/cancelbydriver");
            return;
        }
        try {
            BusHolder.getBus().post(new Events.LinkEvent(tripJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * REST form of the three socket actions; the answer is handled as the socket's would be.
     */
    private void callPool(final String endpoint) {
        // Any endpoint other than pool/arrived or pool/start is handled as a cancel. Only trip_id
        // and pool_id are sent, without the company id that the socket payload carries.
        ApiRequest request = new ApiRequest(this, endpoint);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                hideProgress();
                if ("pool/arrived".equals(endpoint)) {
                    onArrived();
                } else if ("pool/start".equals(endpoint)) {
                    onStarted(result);
                } else {
                    onCancelled();
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnStartTrip, message);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", String.valueOf(trip.getId()));
        params.put("pool_id", preferences.getPoolId());
        request.sendWithoutFiles(params);
    }

    private void showOtpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otp);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.otp_start_title);
        final EditText otpInput = dialog.findViewById(R.id.etOTP);
        final TextInputLayout otpLayout = dialog.findViewById(R.id.tilOTP);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered text is compared to the stored OTP ignoring case. The dialog stays
                // open with an error until the text is non-empty and matches.
                String entered = otpInput.getText().toString();
                if (TextUtils.isEmpty(entered)) {
                    otpLayout.setError(getString(R.string.val_otp));
                    otpLayout.requestFocus();
                } else if (!entered.equalsIgnoreCase(otp)) {
                    otpLayout.setError(getString(R.string.val_otp_match));
                    otpLayout.requestFocus();
                } else {
                    dialog.dismiss();
                    sendStart();
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog, so only OK or Cancel ends it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void confirmCancel() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cancel is sent only after the driver confirms with OK.
                        sendCancel();
                    }
                }).create().show();
    }

    private void onArrived() {
        // Status 9 is written to both the table and preferences, so a later reload and onClick
        // both see the arrival.
        updateStoredStatus(trip.getId(), STATUS_ARRIVED);
        preferences.setTripScreen(STATUS_ARRIVED);
        updateActionButton(STATUS_ARRIVED);
    }

    /**
     * The passenger is on board: the pickup stop is done, the trip is started, and the next
     * pending pool stop decides where to go.
     */
    private void onStarted(JSONObject result) {
        // The trip id is read before routeToNextStop, which may clear trip.
        String tripId = trip.getId();
        ContentValues values = new ContentValues();
        values.put("status", STATUS_STARTED);
        // The start reply's Ride and User objects are stored as JSON text for the drop-off stage.
        // A null result, as when the socket payload fails to parse, writes only the status.
        if (result != null && result.optJSONObject("Ride") != null) {
            values.put("ride_detail", result.optJSONObject("Ride").toString());
        }
        if (result != null && result.optJSONObject("User") != null) {
            values.put("passenger_detail", result.optJSONObject("User").toString());
        }
        getContentResolver().update(YelowTaxiDBProvider.poolDetailUri, values, "trip_id=?", new String[]{tripId});
        ContentValues done = new ContentValues();
        done.put("completed", "Y");
        // Marks only this trip's pickup row (type P) as completed, so its other pending order rows
        // can still be picked next.
        getContentResolver().update(YelowTaxiDBProvider.poolOrderUri, done, "trip_id=? AND type=?", new String[]{tripId, "P"});
        preferences.setTripStarted(true);
        routeToNextStop();
    }

    private void onCancelled() {
        String tripId = trip.getId();
        // A cancelled trip has all its order rows and its detail row removed, so it can never be
        // picked as the next stop.
        getContentResolver().delete(YelowTaxiDBProvider.poolOrderUri, "trip_id=?", new String[]{tripId});
        getContentResolver().delete(YelowTaxiDBProvider.poolDetailUri, "trip_id=?", new String[]{tripId});
        routeToNextStop();
    }

    /**
     * Makes the pending stop with the lowest sort order current and opens its screen; with no
     * stop left the pool is over and home opens.
     */
    private void routeToNextStop() {
        String nextTripId = null;
        // The LIMIT rides in the sort argument, so at most the first pending row by sort_order is
        // returned.
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, "sort_order LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nextTripId = cursor.getString(cursor.getColumnIndex("trip_id"));
            }
            cursor.close();
        }
        if (nextTripId == null) {
            // No pending stop is left, so the stored ride and trip state is cleared before going
            // home. finish removes this screen from the stack.
            preferences.clearRideState();
            preferences.clearTripData();
            MainActivity.start(this);
            finish();
            return;
        }
        preferences.setTripId(nextTripId);
        // The next trip's stored status picks the screen. For example, a rider already on board
        // (5) opens the drop-off screen, while a newly accepted rider (3) reloads this screen.
        int status = storedStatus(nextTripId);
        preferences.setTripScreen(status);
        if (status == STATUS_STARTED) {
            PoolDropOffActivity.start(this);
            finish();
        } else {
            trip = null;
            fetchTripDetail(nextTripId);
        }
    }

    private int storedStatus(String tripId) {
        // Zero is returned when there is no row for the trip.
        int status = 0;
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?", new String[]{String.valueOf(tripId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
            cursor.close();
        }
        return status;
    }

    private void updateStoredStatus(String tripId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // When no row matches the trip id, nothing is written.
        getContentResolver().update(YelowTaxiDBProvider.poolDetailUri, values, "trip_id=?", new String[]{String.valueOf(tripId)});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArrived(Events.AvatarEvent event) {
        hideProgress();
        // Replies that arrive before the trip has loaded only clear the progress.
        if (trip != null) {
            onArrived();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRideStarted(Events.VehicleEvent event) {
        hideProgress();
        if (trip == null) {
            return;
        }
        JSONObject result = null;
        try {
            // If the payload fails to parse, result stays null and onStarted writes the status
            // only.
            result = new JSONObject(event.getVehicle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onStarted(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverCancelled(Events.VoucherEvent event) {
        hideProgress();
        if (trip != null) {
            onCancelled();
        }
    }

    /**
     * The rider cancelled; PingService has already dropped the trip and moved to the next stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.request_cancelled))
                .setMessage(getString(R.string.user_cancel_request_text))
                .setPositiveButton(getString(R.string.str_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming opens ApiRequest.fallbackActivity and closes this screen,
                        // since the dialog cannot be dismissed any other way.
                        startActivity(new Intent(PoolTripPickupActivity.this, ApiRequest.fallbackActivity));
                        finish();
                    }
                }).create().show();
    }

    /**
     * PingService reports the socket down: type 2 arrives and type 3 starts over REST.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        try {
            JSONObject data = new JSONObject(event.toJson());
            // Type 2 retries the arrival over REST and type 3 retries the start. Any other type,
            // including a cancel, only hides the progress.
            switch (data.getInt("type")) {
                case 2:
                    callPool("pool/arrived");
                    break;
                case 3:
                    callPool("pool/start");
                    break;
                default:
                    hideProgress();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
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
        // The socket stays connected only while this screen is in the foreground.
        SocketManager.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocketManager.disconnect();
    }
}
