/*
 * Shows a scheduled ride offer over the lock screen with a looping alert and a countdown, then
 * sends the driver's answer. onCreate reads the request extras, places the pickup marker and
 * starts the timer and sound. Accepting and rejecting both stop the sound and timer before the
 * answer is sent. If PingService is running, the answer goes out as a bus event and the screen
 * waits for a SessionEvent or TripEvent. Otherwise sendOverRest posts it directly. Bus
 * registration lasts from onStart to onDestroy, so replies and rider cancellations still arrive
 * while the screen is stopped.
 */
package com.telteren.bookingnormal.ui.activities.normal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RideDetailsBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scheduled (future) ride request (socket "SnewRequest"): pickup, notes and the booked time,
 * with a countdown. Accepting posts WebhookEvent (socket "SacceptRequest"); rejecting, back or the
 * timeout posts ProfileEvent (socket "SrejectRequest"); trip/accept and trip/reject are used when
 * PingService is not running or reports the socket down. An accepted ride joins the upcoming trips. Unlike the live
 * requests it leaves the current trip's stored state alone.
 */
public class FutureNewRequestActivity extends BaseActivity {

    private RideDetailsBaseBinding binding;
    /**
     * Defaults to an empty string, so requestJson and the REST params never carry null; a request
     * without ride_id is sent with an empty trip_id.
     */
    private String rideId = "";
    /**
     * The pickup coordinates are kept as raw text and parsed only when the map is ready; an empty
     * or non-numeric value throws there, and the marker is skipped.
     */
    private String pickupLatitude = "";
    private String pickupLongitude = "";
    /**
     * Created in startCountdown; acceptRequest, rejectRequest and onCancelRequestByUser cancel it
     * without a null check, so they rely on onCreate having reached startCountdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * MediaPlayer.create returns null on failure, and the catch in onCreate then leaves this field
     * null; stopSound and onDestroy both check for that.
     */
    private MediaPlayer mediaPlayer;

    /**
     * NEW_TASK lets a caller that is not an activity, such as a service, open this screen;
     * CLEAR_TOP removes any copy of it already in the task along with whatever sits above it.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, FutureNewRequestActivity.class);
        starter.putExtras(bundle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags wake the screen, show it above the lock screen and keep it lit, so a locked
        // phone can still answer before the timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_future_ride_new_request_new);
        Bundle data = getIntent().getExtras();
        // Without extras there is no ride to answer, so the screen closes before any timer or
        // sound exists; onDestroy's null checks cover this early exit.
        if (data == null) {
            finish();
            return;
        }
        rideId = data.getString("ride_id", "");
        pickupLatitude = data.getString("pickup_latitude", "");
        pickupLongitude = data.getString("pickup_longitude", "");
        binding.pickupAddressText.setText(data.getString("pickup_location", ""));
        String notes = data.getString("notes", "");
        if (!TextUtils.isEmpty(notes)) {
            binding.notesText.setText(notes);
            binding.notesLayout.setVisibility(View.VISIBLE);
        }
        try {
            // The value is parsed as a double and truncated, so text with a fraction such as
            // "1234.9" becomes 1234; a missing key formats 0, and unparsable text leaves the date
            // field as the layout set it.
            long requestTime = (long) Double.parseDouble(data.getString("trip_request_time", "0"));
            binding.dateTimeText.setText(TimeUtils.formatTimestamp(requestTime, "EEE, dd MMM yy, hh:mm aa"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Tapping the request card accepts; the cancel button goes through onBackPressed, so it
        // gets the same confirmation dialog as the system back key.
        binding.newRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptRequest();
            }
        });
        binding.cancelRideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupMap();
        // The timeout is in seconds and defaults to 30 when the extra is missing.
        startCountdown(Integer.parseInt(data.getString("request_time_out", "30")));
        try {
            // A failure here is caught so the request still shows without sound; looping keeps the
            // alert going until stopSound runs from an answer, a cancellation or onPause.
            mediaPlayer = MediaPlayer.create(this, R.raw.new_request_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // A layout without the map fragment still works, just without the map.
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.getUiSettings().setZoomControlsEnabled(false);
                try {
                    LatLng pickup = new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude));
                    map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up)).position(pickup));
                    // Zoom 15 centres the camera closely on the pickup marker.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 15f));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountdown(final int timeout) {
        // The bar's maximum is the timeout and each tick sets the elapsed seconds; with timeout 30
        // and 18,400 ms left, toSeconds gives 18 and the progress is 12.
        binding.progressBar.setMax(timeout);
        countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(timeout), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.progressBar.setProgress((int) (timeout - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // Only the timeout path sets this preference flag; a rejection confirmed in the
                // back dialog leaves it untouched.
                preferences.setAutoReject(true);
                rejectRequest();
            }
        }.start();
    }

    private void stopSound() {
        // The player is only stopped here, not released, so onDestroy can still release it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Carries the same trip_id and company_id as the REST params in sendOverRest, with the default
     * company id when none is stored; if building it throws, the callers post nothing and show no
     * loading.
     */
    private String requestJson() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("trip_id", rideId);
        request.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        return request.toString();
    }

    private void acceptRequest() {
        stopSound();
        // Cancelling first stops onFinish from firing a rejection while the acceptance is still in
        // flight.
        countDownTimer.cancel();
        // Without PingService the socket cannot carry the answer, so REST is used at once; with
        // it, the loading indicator stays up until a bus reply arrives or onSocketError falls back
        // to REST.
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            sendOverRest(true);
            return;
        }
        try {
            BusHolder.getBus().post(new Events.WebhookEvent(requestJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the back dialog's OK and from the timer's onFinish; it mirrors acceptRequest
     * but posts ProfileEvent.
     */
    private void rejectRequest() {
        stopSound();
        countDownTimer.cancel();
        if (!AppUtils.isServiceRunning(this, PingService.class)) {
            sendOverRest(false);
            return;
        }
        try {
            BusHolder.getBus().post(new Events.ProfileEvent(requestJson()));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendOverRest(final boolean accept) {
        // If the call fails, the snackbar shows the message and the screen stays open with timer
        // and sound already stopped, so the driver must answer again by hand.
        ApiRequest request = new ApiRequest(this, accept ? "trip/accept" : "trip/reject");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // The same callback serves both answers: a successful accept opens upcoming trips,
                // and a successful reject returns to the screen beneath.
                if (accept) {
                    onAccepted();
                } else {
                    closeRequest();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        params.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
        request.sendWithoutFiles(params);
    }

    /**
     * Shared by the REST success and the SessionEvent reply; finishing after the start keeps back
     * from upcoming trips from returning to this offer.
     */
    private void onAccepted() {
        helper.showToast(getString(R.string.request_accepted));
        BookingUpcomingTripActivity.start(this);
        finish();
    }

    /**
     * Back to the screen underneath (home when nothing else is open).
     */
    private void closeRequest() {
        // A launch through start() from a service can leave this screen as the task root, where
        // finishing alone would leave no app screen open.
        if (isTaskRoot()) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: Cancel only dismisses the dialog and leaves the
        // countdown running, while OK sends the rejection.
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

    /**
     * Any SessionEvent posted while this screen is registered is treated as acceptance; the event
     * is not matched against rideId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverRequestAccepted(Events.SessionEvent event) {
        hideProgress();
        onAccepted();
    }

    /**
     * Likewise, any TripEvent closes the request as rejected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverRequestRejected(Events.TripEvent event) {
        hideProgress();
        closeRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        // A rider cancellation stops the timer and sound before anything else, so no automatic
        // rejection follows; the dialog cannot be dismissed without OK, which closes the screen.
        countDownTimer.cancel();
        stopSound();
        // Skips the dialog if the activity is already finishing, for example after an answer has
        // completed.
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

    /**
     * PingService reports the socket down: type 5 rejects and type 7 accepts over REST.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Events.TypedPositionEvent event) {
        try {
            JSONObject data = new JSONObject(event.toJson());
            // Other type values fall through and are ignored; JSON that cannot be read is only
            // logged.
            switch (data.getInt("type")) {
                case 5:
                    sendOverRest(false);
                    break;
                case 7:
                    sendOverRest(true);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, but unregistering happens only in onDestroy, so the
        // check keeps this screen from registering twice.
        if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the sound stops on pause; the countdown keeps running, so a request left in the
        // background is still rejected when time runs out.
        stopSound();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps onFinish from sending a rejection after the screen is
        // gone.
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
