/*
 * Shows an incoming corporate ride request over the lock screen, counts down its timeout, and lets
 * the driver accept it by tapping or reject it with back or cancel. If the countdown ends first,
 * the request is rejected automatically. onCreate reads the extras into fields and stores them as
 * JSON in preferences. It then sets up the views and map, starts the timer and starts PingService
 * if needed; a looping sound starts half a second later. serverRunning records whether PingService
 * was already running when the screen opened. If it was not, accept and reject go straight to
 * REST. If it was, they post bus events and wait for the SessionEvent, TripEvent,
 * TypedPositionEvent or ZoneEvent handlers to finish the job. The request start time in
 * preferences lets a reopened screen resume with only the time left. The accept, reject and cancel
 * paths set it back to 0.
 */
package com.telteren.bookingnormal.ui.activities.corporate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.NewRequestBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A corporate ride request (socket "CnewRequest"), shown with a countdown like the rental and
 * outstation requests. Tapping the request accepts it (PhoneEvent, socket "CacceptRequest"); back
 * or the timeout rejects it (CodeEvent, socket "CrejectRequest"), over REST (corporate/accept,
 * corporate/reject) when PingService was not running or reports the socket down. Accepting opens
 * the corporate pickup.
 */
public class CorporateNewRequestActivity extends BaseActivity {

    private NewRequestBaseBinding binding;
    private String rideId = "";
    private String pickupLatitude = "";
    private String pickupLongitude = "";
    private String pickupLocation = "";
    private String dropoffLocation = "";
    /**
     * Timeout in whole seconds; startCountdown parses it with Integer.parseInt, so a value such as
     * "30.5" throws there.
     */
    private String requestTimeout = "30";
    private String distance = "";
    /**
     * Trip duration in seconds, possibly fractional, as sent in the extras; setupViews shows it in
     * minutes.
     */
    private String duration = "0";
    private String notes = "";
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True only if PingService was already running when the screen opened. It is read by
     * acceptRequest and rejectRequest to choose between the socket and REST paths.
     */
    private boolean serverRunning;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this screen.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in its task.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, CorporateNewRequestActivity.class);
        starter.putExtras(bundle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags wake the screen and show the request over the keyguard. They also keep the
        // display on while the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
        Bundle data = getIntent().getExtras();
        // Without extras there is no request to show, so the home screen opens instead. The return
        // keeps the setup below from running on empty fields.
        if (data == null) {
            MainActivity.start(this);
            finish();
            return;
        }
        // parseExtras must run before startCountdown, because it may reset the stored start time
        // that startCountdown reads.
        parseExtras(data);
        setupViews();
        startCountdown();
        // serverRunning is read before the service is started. When the service is started here,
        // serverRunning stays false, so this screen accepts and rejects over REST.
        startPingService();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    /**
     * Keeps the request as JSON under the same keys, as the other request screens do; PingService
     * reads pickup_latitude, pickup_longitude and arriving_radius from it for the arriving check.
     */
    private void parseExtras(Bundle data) {
        // Every value is read as a string with a default, so a missing key yields "" or the shown
        // default rather than null.
        rideId = data.getString("ride_id", "");
        pickupLocation = data.getString("pickup_location", "");
        pickupLatitude = data.getString("pickup_latitude", "");
        pickupLongitude = data.getString("pickup_longitude", "");
        dropoffLocation = data.getString("dropoff_location", "");
        distance = data.getString("distance", "");
        requestTimeout = data.getString("request_time_out", "30");
        duration = data.getString("duration", "0");
        notes = data.getString("notes", "");
        String vehicleType = data.getString("vehicle_type", "");
        // The service type view is changed only when a vehicle type was sent; otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(vehicleType)) {
            binding.tvServiceType.setText(vehicleType);
            binding.tvServiceType.setVisibility(View.VISIBLE);
        }
        JSONObject ride = new JSONObject();
        try {
            ride.put("ride_id", rideId);
            ride.put("pickup_location", pickupLocation);
            ride.put("pickup_latitude", pickupLatitude);
            ride.put("pickup_longitude", pickupLongitude);
            ride.put("dropoff_location", dropoffLocation);
            ride.put("passenger_name", data.getString("passenger_name", ""));
            ride.put("distance", distance);
            ride.put("est_fare", data.getString("est_fare", ""));
            ride.put("request_time_out", requestTimeout);
            // When the extras carry no arriving radius, "200" is stored for PingService.
            ride.put("arriving_radius", data.getString("arriving_radius", "200"));
            ride.put("duration", duration);
            ride.put("notes", notes);
            ride.put("vehicle_type", vehicleType);
            // A start time kept for another ride is stale, so this ride's countdown starts in full.
            String kept = preferences.getNewRequestData();
            // For example, if the kept data belongs to ride "A" and this is ride "B", the start
            // time becomes 0 and the full timeout runs. If the kept data is for "B", the old start
            // time stays. Kept data that is not valid JSON throws, which jumps to the catch and
            // skips storing this ride.
            if (kept.isEmpty() || !rideId.equals(new JSONObject(kept).optString("ride_id"))) preferences.setNewRequestStartTime(0);
            preferences.setNewRequestData(ride.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        binding.tvTripType.setText(R.string.trip_type_corporate);
        if (!TextUtils.isEmpty(notes)) {
            binding.tvNotes.setText(notes);
            binding.llNotes.setVisibility(View.VISIBLE);
        }
        binding.tvPickupAddress.setText(pickupLocation);
        if (!TextUtils.isEmpty(dropoffLocation)) {
            binding.tvDropOffLocation.setText(dropoffLocation);
            binding.llDropOffLocation.setVisibility(View.VISIBLE);
        }
        // duration is in seconds and is shown in whole minutes.
        long seconds = 0;
        try {
            seconds = (long) Double.parseDouble(TextUtils.isEmpty(duration) ? "0" : duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        binding.tvRemainMinutes.setText(String.valueOf(seconds / 60L));
        binding.tvRemainDistance.setText(TextUtils.isEmpty(distance) ? "0" : distance);
        // Cancel only stops the sound and opens the confirmation dialog. The request is rejected
        // only if the driver presses OK there.
        binding.linCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                onBackPressed();
            }
        });
        binding.llNewRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptRequest();
            }
        });
        setupMap();
    }

    /**
     * The map shows a single pickup marker at zoom 15. Without a map fragment in the layout, this
     * does nothing.
     */
    private void setupMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                try {
                    // An empty or non-numeric coordinate throws NumberFormatException, leaving the
                    // map with no marker and no camera move.
                    LatLng pickup = new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude));
                    map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)).position(pickup));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 15f));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountdown() {
        final int timeout = Integer.parseInt(requestTimeout);
        // The bar's max is the timeout in seconds, and its progress is the number of seconds
        // already elapsed.
        binding.pbProgress.setMax(timeout);
        long remaining;
        // A stored start time means the screen is being reopened for the same request, so only the
        // time left is counted down.
        if (preferences.getNewRequestStartTime() == 0) {
            preferences.setNewRequestStartTime(Calendar.getInstance().getTimeInMillis());
            remaining = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            // For example, with a 30 s timeout started 12 s ago, remaining is 18000 ms and
            // progress is 30 − 18 = 12. Math.abs counts a start time in the future, such as after
            // a clock change, as elapsed time too.
            remaining = TimeUnit.SECONDS.toMillis(timeout)
                    - Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
        }
        binding.pbProgress.setProgress((int) (timeout - TimeUnit.MILLISECONDS.toSeconds(remaining)));
        countDownTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick recomputes the time left from the stored start time rather than from
                // millisUntilFinished. This keeps the bar tied to wall-clock time since the
                // request first appeared.
                long left = TimeUnit.SECONDS.toMillis(timeout)
                        - Math.abs(preferences.getNewRequestStartTime() - Calendar.getInstance().getTimeInMillis());
                binding.pbProgress.setProgress((int) (timeout - TimeUnit.MILLISECONDS.toSeconds(left)));
            }

            @Override
            public void onFinish() {
                // Records in preferences that this rejection came from the timeout, before the
                // same reject path used by back and cancel runs.
                preferences.setAutoReject(true);
                rejectRequest();
            }
        }.start();
    }

    private void startPingService() {
        serverRunning = AppUtils.isServiceRunning(this, PingService.class);
        if (!serverRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    private void playRequestSound() {
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared. The resulting
            // NullPointerException is caught here, so the request goes on without sound.
            mediaPlayer = MediaPlayer.create(this, R.raw.new_request_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopSound() {
        // The player is only stopped here; it is released in onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * The socket accept and reject events carry the same trip_id and company_id pair as the REST
     * calls. company_id falls back to AppUtils.defaultCompanyId when none is stored.
     */
    private String requestJson() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("trip_id", rideId);
        request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        return request.toString();
    }

    private void acceptRequest() {
        stopSound();
        // Cancelling the timer first keeps the timeout from rejecting a request that is being
        // accepted.
        countDownTimer.cancel();
        if (!serverRunning) {
            acceptRide();
            return;
        }
        try {
            // The socket answer arrives as a SessionEvent (onDriverRequestAccepted). If the socket
            // is down, it arrives as a TypedPositionEvent of type 7, which retries over REST; the
            // loading view stays until then.
            BusHolder.getBus().post(new Events.PhoneEvent(requestJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rejectRequest() {
        stopSound();
        // Null when the countdown had no time left and start() ran onFinish before the assignment.
        if (countDownTimer != null) countDownTimer.cancel();
        if (!serverRunning) {
            rejectRide();
            return;
        }
        try {
            // The socket answer arrives as a TripEvent (onDriverRequestRejected). If the socket is
            // down, it arrives as a TypedPositionEvent of type 5, which retries over REST.
            BusHolder.getBus().post(new Events.CodeEvent(requestJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void acceptRide() {
        ApiRequest request = new ApiRequest(this, "corporate/accept");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                handleRequestError(message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                try {
                    // The start time and screen flag are cleared before leaving, so a later
                    // request gets its full countdown.
                    preferences.setNewRequestStartTime(0);
                    preferences.setNewRequestScreen(false);
                    // corporate ride accepted
                    preferences.setTripScreen(25);
                    // A response without a "Ride" object throws JSONException; it is caught below,
                    // and the screen stays open.
                    handleAcceptedRide(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    private void rejectRide() {
        ApiRequest request = new ApiRequest(this, "corporate/reject");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                handleRequestError(message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // A successful reject leaves through closeRequest, the same exit as the socket
                // reject.
                closeRequest();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    private void handleRequestError(String message) {
        // The server reports a ride the rider already cancelled with this text.
        if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
            if (!isFinishing()) {
                showCancelledDialog(message);
            }
        } else {
            helper.showLongSnackbar(binding.getRoot(), message);
        }
    }

    /**
     * The REST accept and the socket "ConAccept" (SessionEvent) both carry the accepted "Ride".
     */
    private void handleAcceptedRide(JSONObject response) throws JSONException {
        // Gson maps the nested "Ride" object, not the whole response, onto RideSummary.
        RideSummary rideSummary = new GsonBuilder().create().fromJson(response.getJSONObject("Ride").toString(), RideSummary.class);
        preferences.setTripId(rideSummary.getId());
        // The destination is saved only when location, destination and its location are all
        // present. Otherwise the earlier saved destination is left as it is.
        if (rideSummary.getLocation() != null && rideSummary.getLocation().getDestination() != null
                && rideSummary.getLocation().getDestination().getLocation() != null) {
            preferences.setSaveCurrentTripDestinationLat(rideSummary.getLocation().getDestination().getLatitude());
            preferences.setCurrentTripDestinationLong(rideSummary.getLocation().getDestination().getLongitude());
        }
        CorporateTripPickupActivity.start(this);
        finish();
    }

    /**
     * Leaves the request: home, unless another trip is current.
     */
    private void closeRequest() {
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        // An empty trip id means no trip is in progress, so home opens and the corporate flag is
        // cleared. With a current trip, this only finishes, leaving whatever screen is beneath.
        if (TextUtils.isEmpty(preferences.getTripId())) {
            MainActivity.start(this);
            preferences.setCorporateRequest(false);
        }
        finish();
    }

    private void showCancelledDialog(String message) {
        // The dialog cannot be cancelled, so OK is the only way out. Unlike closeRequest, OK
        // always opens home, whatever trip id is stored.
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.ride_cancelled).setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        preferences.setNewRequestStartTime(0);
                        preferences.setNewRequestScreen(false);
                        MainActivity.start(CorporateNewRequestActivity.this);
                        preferences.setCorporateRequest(false);
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Only OK in this dialog rejects the request, and
        // Cancel leaves the countdown running.
        new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rejectRequest();
                    }
                }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        // A BookingEvent reports that the rider cancelled. The timer, sound and stored start time
        // are cleared at once, even when no dialog can be shown.
        countDownTimer.cancel();
        stopSound();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.request_cancelled)
                    .setMessage(R.string.user_cancel_request_text)
                    .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            closeRequest();
                        }
                    }).create().show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverRequestAccepted(Events.SessionEvent event) {
        hideProgress();
        preferences.setNewRequestStartTime(0);
        preferences.setNewRequestScreen(false);
        try {
            // The session string carries the same "Ride" object as the REST accept response.
            handleAcceptedRide(new JSONObject(event.getSession()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverRequestRejected(Events.TripEvent event) {
        hideProgress();
        closeRequest();
    }

    /**
     * PingService reports the socket down: type 5 rejects and type 7 accepts over REST.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        try {
            // The event is converted to JSON to read its "type". Types other than 5 and 7 are
            // ignored, and a missing type throws and is caught.
            JSONObject data = new JSONObject(event.toJson());
            switch (data.getInt("type")) {
                case 5:
                    rejectRide();
                    break;
                case 7:
                    acceptRide();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Events.ZoneEvent event) {
        DebugLog.logError("Corporate request already cancelled");
        hideProgress();
        if (!isFinishing()) {
            // The zone string is shown as the dialog message.
            showCancelledDialog(event.getZone());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart and removal only in onDestroy, so bus events still
        // arrive while the screen is stopped. The isRegistered check avoids registering twice,
        // which EventBus rejects, when onStart runs again.
        if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These flags are set again on every resume, marking the corporate request screen as the
        // current one.
        preferences.setNewRequestScreen(true);
        preferences.setCorporateRequest(true);
        // corporate new request shown
        preferences.setTripScreen(23);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound stops whenever the screen leaves the foreground and is not restarted on resume.
        stopSound();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus handlers from running on a destroyed screen. The timer is
        // cancelled so onFinish cannot reject after the screen is gone.
        if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
