/*
 * Keeps a Socket.IO websocket open to the server at SocketManager.socketUrl and streams the
 * device's fused GPS position over it, running as a foreground Android service. onStartCommand
 * loads the PreferenceStore session and calls startTracking, which checks location permission and
 * builds a fresh socket with listeners for several event-name families (unprefixed, P, R, O, C and
 * S). It then replays the last known fix and requests location updates, at 30 s while the session
 * trip id is "-1" and at 10 s otherwise. Each fix goes through handleLocation, which runs the
 * pickup-radius check for the current trip screen, records path points in content-provider tables
 * and emits updateLocation. Incoming socket events update the shared session and post Events
 * objects on the BusHolder bus. In the other direction, @Subscribe methods turn bus events from
 * screens into socket emits, and many of them post a TypedPositionEvent instead when the socket is
 * down.
 */
package com.telteren.bookingnormal.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.database.TableNames;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingRideAssignedActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateDropOffActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.FutureNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolDropOffActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalDropOffActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.QueueRideAssignedActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.model.TripLocation;
import com.telteren.bookingnormal.ui.model.TripResponse;
import com.telteren.core.config.ApiClient;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is read and written from Socket.IO listener callbacks, main-looper location callbacks
 * and event-bus subscriber calls alike, so a change to any field is seen by all three paths.
 */
public class PingService extends Service {

    /**
     * Created in onStartCommand before startTracking and before bus registration, and most methods
     * read trip screen, trip id and feature flags from this one store, so nothing here can run
     * usefully before the first start command.
     */
    private PreferenceStore session;
    /**
     * Replaced on each connectSocket call and also handed to SocketManager. It stays null if
     * permission is missing or the URL fails to parse, which is why the emit paths below test it
     * for null before use.
     */
    private Socket socket;
    /**
     * 30 000 ms, chosen at start when the session trip id is "-1" and again whenever an EmptyEvent
     * arrives on the bus.
     */
    private final int idleIntervalMs = 30 * 1000;
    /**
     * 10 000 ms, chosen at start when a trip id is set and again by each accept listener
     * (onAccept, PonAccept, OonAccept, RonAccept, ConAccept, SonAccept).
     */
    private final int activeIntervalMs = 10 * 1000;

    /**
     * Assigned in startTracking before fetchLastLocation and startLocationUpdates run; both
     * dereference it without a null check, so they rely on that order.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Latest fix, updated by handleLocation; the connect listener replays it so the server gets a
     * position as soon as the socket joins, and openPoolRequest fills it with the pickup point
     * when still null.
     */
    private LatLng lastLatLng;
    /**
     * Built once and then reused, so removeLocationUpdates in startLocationUpdates and onDestroy
     * removes the same callback object that was registered.
     */
    private LocationCallback locationCallback;

    /**
     * Runs on every start request, not only the first: each run re-creates the session, calls
     * startTracking again (which tears down and rebuilds the socket) and restarts location updates
     * at the interval for the current trip id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        DebugLog.logError("OnStartOn Start command");

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // A partial wake lock keeps the CPU running, not the screen, while setup below executes.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Chat Service");

        // The timeout makes the lock expire by itself after 600 000 ms even if the release call
        // below were never reached.
        wakeLock.acquire(600000L /*10 minutes*/);

        // Moves the service to the foreground with its ongoing notification before the slower
        // socket and location setup.
        startForegroundNotification();

        // Must precede startTracking, because connectSocket reads required_join, id and company_id
        // from it to build the URL.
        session = new PreferenceStore(getApplicationContext());

        startTracking();

        // onStartCommand can run more than once, and registering the same subscriber twice makes
        // the event bus throw, so registration happens only when it is not already registered.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }

        // Released as soon as setup is queued; socket connection and location callbacks continue
        // on their own threads after this.
        wakeLock.release();
        // START_STICKY asks the system to recreate the service after it is killed for memory,
        // which runs onStartCommand again with a null intent; the intent is not read here, so that
        // is fine.
        return START_STICKY;
    }

    /**
     * Fixed order: client first, then the permission gate, then the socket, the cached fix and the
     * live update request. fetchLastLocation may call handleLocation, which sends through the
     * socket, so the socket must exist first.
     */
    private void startTracking() {


        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Either fine or coarse permission is enough; with neither, the service stops itself and
        // returns before any socket or location request exists, so onDestroy finds only the client
        // to clean up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        connectSocket();
        fetchLastLocation();

        // The string "-1" is treated as no trip here and in acknowledgeEvent: a trip id of "-1"
        // gives 30 000 ms, while any other value, such as "812", gives 10 000 ms.
        int intervalMs = session.getTripId().equalsIgnoreCase("-1") ? idleIntervalMs : activeIntervalMs;

        startLocationUpdates(intervalMs);

    }

    @Override
    public void onCreate() {
        DebugLog.logError("OnStartOnCreate");
    }

    /**
     * Returns null, so the service cannot be bound; clients start it and talk to it only through
     * the event bus.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * An EmptyEvent posted by any screen drops updates back to the idle 30 s interval;
     * startLocationUpdates replaces the current request instead of adding a second one.
     */
    @Subscribe
    public void onDecreaseLocationUpdates(Events.EmptyEvent emptyEvent) {
        int intervalMs = idleIntervalMs;
        startLocationUpdates(intervalMs);
    }

    /**
     * Gson maps the socket payload onto TripResponse and the trip's fields are copied as strings
     * under the keys NewRequestActivity reads. The payload must contain a trip object, since
     * getTrip() is dereferenced on every line.
     */
    private void openNewRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("duration", String.valueOf(modalLogin.getTrip().getDuration()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        // vehicle_type is put only when present, so readers of the bundle see the key missing
        // rather than the text "null".
        if (modalLogin.getTrip().getVehicleType() != null) {
            bundle.putString("vehicle_type", String.valueOf(modalLogin.getTrip().getVehicleType()));
        }

        NewRequestActivity.start(getBaseContext(), bundle);

    }

    /**
     * Options: a 3000 ms connect timeout, websocket transport only with no upgrade step, forceNew
     * for a separate manager per socket, and up to 4 automatic reconnection attempts. After those
     * attempts, sendLocationUpdate and wakeScreen call connect again by hand.
     */
    private void connectSocket() {

        try {
            IO.Options opts = new IO.Options();
            opts.timeout = 3000;
            opts.reconnection = true;
            opts.forceNew = true;
            opts.upgrade = false;
            opts.transports = new String[]{"websocket"};
            opts.reconnectionAttempts = 4;

            String URL = SocketManager.socketUrl;

            // With required_join true (the default), identity is sent later in the join emit; with
            // it false, identity goes in the query string. For example, user 42 in company 7 gives
            // ?user_id=42&company_id=7&user_type= followed by AppUtils.USER_TYPE.
            if (!session.getBoolean("required_join", true)) {
                URL += "?user_id=" + session.getStringOrEmpty("id");
                URL += "&company_id=" + session.getString("company_id", AppUtils.defaultCompanyId);
                URL += "&user_type=" + AppUtils.USER_TYPE;
            }

            // Removes every listener from the old socket before disconnecting, so a repeat
            // onStartCommand does not leave two sockets firing the same handlers.
            if (socket != null) {
                socket.off();
                socket.disconnect();
                socket = null;
            }

            // IO.socket throws URISyntaxException for a malformed URL. The catch at the end then
            // leaves socket null and skips listener registration and connect.
            socket = IO.socket(URL, opts);
            // Publishes the same socket instance for use outside this service, so it must happen
            // after the old socket is cleared and before connect.
            SocketManager.setSocket(socket);

            DebugLog.logError("Connecting Socket... : " + URL);

            // Fires on the first connection and again after each automatic reconnection, so with
            // required_join the join emit is repeated each time: prefixed driver id, company id
            // (defaulting to AppUtils.defaultCompanyId) and user type.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (session.getBoolean("required_join", true)) {
                        socket.emit("join", AppUtils.DRIVER_PREFIX + "-" + session.getStringOrEmpty("firebase_driver_id"), session.getString("company_id", AppUtils.defaultCompanyId), AppUtils.USER_TYPE);
                        DebugLog.logError("Socket Connected : " + AppUtils.DRIVER_PREFIX + "-" + session.getStringOrEmpty("firebase_driver_id"));

                    } else
                        DebugLog.logError("Socket Connected : " + session.getStringOrEmpty("id"));

                    // Replaying the cached fix through handleLocation runs the same checks and the
                    // updateLocation emit as a live fix, using a synthetic Location holding only
                    // latitude and longitude, so its speed is 0.
                    if (lastLatLng != null) {
                        Location location = new Location("LocationONJoin");
                        location.setLatitude(lastLatLng.latitude);
                        location.setLongitude(lastLatLng.longitude);
                        handleLocation(location);
                    }


                }
            }).on("disconnect", new Emitter.Listener() {
                // On disconnect, wakeScreen turns the screen on if it is off and asks the socket
                // to reconnect, but only for a verified user whose session is marked online.
                // Exceptions from the session checks are caught so the listener thread keeps
                // running.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket Dis-Connected");
                    try {
                        if (SessionUtils.isUserVerified(session) && session.isOnlineStatus()) {
                            wakeScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket Error : " + args[0]);
                }
            }).on("401", new Emitter.Listener() {
                // A "401" event wipes the stored preferences and sends the user to the login
                // screen.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket Session Expired");
                    forceRelogin();
                }
            }).on("onError", new Emitter.Listener() {
                // Server-side failures arrive as JSON text in the first argument;
                // handleSocketError turns them into bus events for the screens.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Error : " + args[0]);
                    handleSocketError(String.valueOf(args[0]));
                }
            }).on("newRequest", new Emitter.Listener() {
                // An empty or null payload opens no screen, but the acknowledgement is still sent.
                // Unprefixed events acknowledge through acknowledgeEvent; the P, R, O, C and S
                // families below do not.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On New Request");
                    String response = (String) args[0];
                    DebugLog.logError("Request Json : " + response);
                    if (!TextUtils.isEmpty(response))
                        openNewRequest(response);

                    acknowledgeEvent(args, "newRequest");
                }
            }).on("onAccept", new Emitter.Listener() {
                // Clears the waiting flag and moves trip screen -1 or 1 to 4; other screens are
                // left unchanged. It then switches to the 10 s interval and hands the raw trip
                // JSON to screens as a SessionEvent.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Accept Ride");
                    session.setWaitingForResponse(false);

                    if (session.getTripScreen() == -1 || session.getTripScreen() == 1) {
                        session.setTripScreen(4);
                    }
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    startLocationUpdates(activeIntervalMs);
                    Events.SessionEvent busEvent = new Events.SessionEvent(response);
                    BusHolder.getBus().post(busEvent);

                    acknowledgeEvent(args, "onAccept");


                }
            }).on("onArriving", new Emitter.Listener() {
                // Posts an OrderEvent with an empty payload; the trip screen is not changed here.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Arriving");
                    session.setWaitingForResponse(false);
                    Events.OrderEvent busEvent = new Events.OrderEvent("");
                    BusHolder.getBus().post(busEvent);

                    acknowledgeEvent(args, "onArriving");
                }
            }).on("onArrived", new Emitter.Listener() {
                // Sets trip screen 2 before posting AvatarEvent, so subscribers that read the
                // session see the new value.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Arrived");
                    session.setWaitingForResponse(false);

                    session.setTripScreen(2);
                    Events.AvatarEvent busEvent = new Events.AvatarEvent("");
                    BusHolder.getBus().post(busEvent);

                    acknowledgeEvent(args, "onArrived");
                }
            }).on("onReject", new Emitter.Listener() {
                // The acknowledgement is sent before the payload is read, unlike most listeners
                // here; the raw JSON is passed on as a TripEvent.
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    acknowledgeEvent(args, "onReject");

                    DebugLog.logError("Socket On Reject Ride");
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.TripEvent busEvent = new Events.TripEvent(response);
                    BusHolder.getBus().post(busEvent);


                }
            }).on("onStart", new Emitter.Listener() {
                // The server's trip JSON reaches screens as a VehicleEvent; the session trip
                // screen is not touched here.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Start Ride");
                    session.setWaitingForResponse(false);
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);

                    Events.VehicleEvent busEvent = new Events.VehicleEvent(response);
                    BusHolder.getBus().post(busEvent);

                    acknowledgeEvent(args, "onStart");

                }
            }).on("onEnd", new Emitter.Listener() {
                // Acknowledges first, then clears the waiting flag and passes the end-of-trip JSON
                // as a UrlEvent.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On End Ride");
                    acknowledgeEvent(args, "onEnd");

                    session.setWaitingForResponse(false);
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.UrlEvent busEvent = new Events.UrlEvent(response);
                    BusHolder.getBus().post(busEvent);

                }
            }).on("cancelRide", new Emitter.Listener() {
                // With a queued trip only the next ride is dropped; otherwise all trip data is
                // cleared. If the payload is not JSON or lacks trip_id, the BookingEvent carries
                // "". The notification opens ApiRequest.fallbackActivity with CLEAR_TOP.
                @Override
                public void call(Object... args) {
                    acknowledgeEvent(args, "cancelRide");

                    if (session.hasQueuedTrip()) {
                        session.clearNextRide();
                    } else
                        session.clearTripData();

                    session.setWaitingForResponse(false);
                    DebugLog.logError("Socket On CancelRequestBy User : " + args[0]);

                    String tripId = "";

                    try {
                        JSONObject object = new JSONObject(((String) args[0]));
                        tripId = object.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Events.BookingEvent busEvent = new Events.BookingEvent(tripId);
                    BusHolder.getBus().post(busEvent);
                    Intent intent = new Intent(getBaseContext(), ApiRequest.fallbackActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showRideNotification(getApplicationContext(), getString(R.string.cancel_by_user), getString(R.string.app_name), intent);
                }
            }).on("onDriverCancel", new Emitter.Listener() {
                // Clears all trip data whether or not a trip is queued, unlike cancelRide, and
                // posts a VoucherEvent with an empty payload.
                @Override
                public void call(Object... args) {
                    acknowledgeEvent(args, "onDriverCancel");

                    session.setWaitingForResponse(false);
                    session.clearTripData();
                    DebugLog.logError("Socket On CancelRequestBy Driver");
                    Events.VoucherEvent busEvent = new Events.VoucherEvent("");
                    BusHolder.getBus().post(busEvent);
                }
            }).on("ReceiveMessage", new Emitter.Listener() {
                // Positional arguments are sender id, trip id and message text. The message is
                // posted as JSON in a ContactEvent and stored with this driver's id (default "0")
                // as recipient. A notification is shown only when the chat screen is not open.
                @Override
                public void call(Object... args) {
                    acknowledgeEvent(args, "ReceiveMessage");

                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("from_id", args[0]);
                        jsonObject.put("trip_id", args[1]);
                        jsonObject.put("message", args[2]);

                        DebugLog.logError("Socket On Message Receive : " + jsonObject.toString());

                        Events.ContactEvent contactEvent = new Events.ContactEvent(jsonObject.toString());
                        BusHolder.getBus().post(contactEvent);

                        saveChatMessage((String) args[0], session.getString("id", "0"), (String) args[1], (String) args[2]);

                        if (!session.isOnChatScreen()) {
                            Intent intent;

                            // Trip screen 5 routes the notification to the drop-off screen for the
                            // request type; any other screen routes to the matching pickup screen.
                            // The first true request flag wins, and a request with no flag set
                            // uses the plain activities.
                            if (session.getTripScreen() == 5) {
                                if (session.isPoolRequest())
                                    intent = new Intent(getApplicationContext(), PoolDropOffActivity.class);
                                else if (session.isRentalRequest())
                                    intent = new Intent(getApplicationContext(), RentalDropOffActivity.class);
                                else if (session.isOutStationRequest())
                                    intent = new Intent(getApplicationContext(), OutStationDropOffActivity.class);
                                else if (session.isCorporateRequest())
                                    intent = new Intent(getApplicationContext(), CorporateDropOffActivity.class);
                                else if (session.isBookingRequest())
                                    intent = new Intent(getApplicationContext(), DropOffActivity.class);
                                else
                                    intent = new Intent(getApplicationContext(), DropOffActivity.class);

                            } else {
                                if (session.isPoolRequest())
                                    intent = new Intent(getApplicationContext(), PoolTripPickupActivity.class);
                                else if (session.isRentalRequest())
                                    intent = new Intent(getApplicationContext(), RentalTripPickupActivity.class);
                                else if (session.isOutStationRequest())
                                    intent = new Intent(getApplicationContext(), OutStationTripPickupActivity.class);
                                else if (session.isCorporateRequest())
                                    intent = new Intent(getApplicationContext(), CorporateTripPickupActivity.class);
                                else if (session.isBookingRequest())
                                    intent = new Intent(getApplicationContext(), BookingTripPickupActivity.class);
                                else
                                    intent = new Intent(getApplicationContext(), TripPickupActivity.class);
                            }

                            // is_from_notification, trip_id and passengerID are the extras the
                            // target screen receives; CLEAR_TOP reuses an existing instance of
                            // that screen in the task.
                            intent.putExtra("is_from_notification", true);
                            intent.putExtra("trip_id", (String) args[1]);
                            intent.putExtra("passengerID", (String) args[0]);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // The chat notification uses one fixed id, so a newer message replaces
                            // the previous one rather than stacking.
                            showChatNotification(getApplicationContext(), (String) args[1], (String) args[2], getString(R.string.app_name), intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).on("PnewRequest", new Emitter.Listener() {
                // Pool requests are opened through openPoolRequest; no acknowledgement is sent for
                // any P-prefixed event.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Pool Socket On New Request");
                    String response = (String) args[0];
                    DebugLog.logError("Request Json : " + response);
                    if (!TextUtils.isEmpty(response))
                        openPoolRequest(response);

                }
            }).on("PonAccept", new Emitter.Listener() {
                // Same as onAccept, but the trip screen is left as it is; only the interval switch
                // and the SessionEvent happen.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Pool Socket On Accept Ride");
                    session.setWaitingForResponse(false);
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    startLocationUpdates(activeIntervalMs);
                    Events.SessionEvent busEvent = new Events.SessionEvent(response);
                    BusHolder.getBus().post(busEvent);

                }
            }).on("PonArriving", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    DebugLog.logError("Pool Socket On Arriving");
                    Events.OrderEvent busEvent = new Events.OrderEvent("");
                    BusHolder.getBus().post(busEvent);

                }
            }).on("PonArrived", new Emitter.Listener() {
                // Unlike onArrived, the trip JSON is forwarded in the AvatarEvent and the trip
                // screen is not set.
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    DebugLog.logError("Pool Socket On Arrived");
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.AvatarEvent busEvent = new Events.AvatarEvent(response);
                    BusHolder.getBus().post(busEvent);

                }
            }).on("PonReject", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    DebugLog.logError("Pool Socket On Cancelled Ride");
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.TripEvent busEvent = new Events.TripEvent(response);
                    BusHolder.getBus().post(busEvent);
                }
            }).on("PonStart", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    DebugLog.logError("Pool Socket On Start Ride");
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.VehicleEvent busEvent = new Events.VehicleEvent(response);
                    BusHolder.getBus().post(busEvent);
                }
            }).on("PonEnd", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    session.setWaitingForResponse(false);
                    DebugLog.logError("Pool Socket On End Ride");
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);
                    Events.UrlEvent busEvent = new Events.UrlEvent(response);
                    BusHolder.getBus().post(busEvent);
                }
            }).on("PcancelRide", new Emitter.Listener() {
                // Order matters here. The cancelled trip's rows are deleted, then finishPoolRide
                // either promotes the next open pool order to current trip or completes the pool.
                // Only after that can refreshTripStatus read the status of whatever trip is now
                // current.
                @Override
                public void call(Object... args) {

                    DebugLog.logError("Pool Socket On CancelRequestBy User : " + args[0]);
                    String tripId = "";
                    try {
                        JSONObject object = new JSONObject(((String) args[0]));
                        tripId = object.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Returns the row count from the pool-detail delete; 0 when no row matched,
                    // including when tripId stayed "" after a parse failure.
                    int nowRowDeleted = deleteTripData(tripId);
                    finishPoolRide();

                    refreshTripStatus(session.getTripId());

                    // The cancel notice and BookingEvent go out only when a pool row was actually
                    // deleted or another trip is queued; the waiting flag is cleared either way.
                    if (nowRowDeleted != 0 || session.hasQueuedTrip()) {
                        Events.BookingEvent busEvent = new Events.BookingEvent(tripId);
                        BusHolder.getBus().post(busEvent);

                        Intent intent = new Intent(getBaseContext(), ApiRequest.fallbackActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        showRideNotification(getApplicationContext(), getString(R.string.cancel_by_user), getString(R.string.app_name), intent);

                    }
                    session.setWaitingForResponse(false);
                }
            }).on("PonDriverCancel", new Emitter.Listener() {
                // Passes the cancelled trip id in the VoucherEvent and, unlike onDriverCancel,
                // leaves session trip data untouched.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Pool Socket On CancelRequestBy Driver");
                    String tripId = "";
                    try {
                        JSONObject object = new JSONObject(((String) args[0]));
                        tripId = object.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Events.VoucherEvent busEvent = new Events.VoucherEvent(tripId);
                    BusHolder.getBus().post(busEvent);
                }
            }).on("assignRequest", new Emitter.Listener() {
                // Moves trip screen -1 or 1 to 4, then opens QueueRideAssignedActivity for the
                // assigned trip id; a payload without trip_id opens nothing.
                @Override
                public void call(Object... args) {
                    DebugLog.logError("Socket On Ride Assign");
                    session.setWaitingForResponse(false);

                    if (session.getTripScreen() == -1 || session.getTripScreen() == 1) {
                        session.setTripScreen(4);
                    }
                    String response = (String) args[0];
                    DebugLog.logError("Trip Json : " + response);

                    try {
                        JSONObject object = new JSONObject(((String) args[0]));
                        String tripId = object.getString("trip_id");
                        QueueRideAssignedActivity.start(PingService.this, tripId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // All event families are attached before connect, so no server event can arrive on
            // this socket before its listener exists.
            registerScheduleListeners();
            registerRentalListeners();
            registerOutstationListeners();
            registerCorporateListeners();

            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on a socket thread. The Toast needs a looper thread, so it is posted to the main
     * looper, and starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
     */
    private void forceRelogin() {
        session.resetPreferences();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.please_login_again, Toast.LENGTH_LONG).show();
            }
        });

        startActivity(new Intent(this, ApiRequest.loginActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A code of 2 becomes a ZoneEvent with the resolved message; any other code, or none, becomes
     * TypedPositionEvent 1. optInt also accepts "2" as text, so {"code":"2"} takes the ZoneEvent
     * path. A payload that is not JSON posts nothing.
     */
    private void handleSocketError(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String message = AppUtils.getErrorMessage(getApplicationContext(), object);

            if (object.has("code") && object.optInt("code") == 2) {
                BusHolder.getBus().post(new Events.ZoneEvent(message));
            } else
                BusHolder.getBus().post(new Events.TypedPositionEvent(1, message));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the first pool order with completed = N by sort_order; the LIMIT rides in the
     * sort-order argument, so at most one row returns. If one exists it becomes the session trip;
     * otherwise the pool is finished.
     */
    private void finishPoolRide() {
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?",
                        new String[]{"N"}, "sort_order LIMIT 1");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
            session.setTripId(tripId);
            cursor.close();
        } else {

            // PComplete is emitted only while connected, but clearRideState below runs regardless,
            // so with the socket down the ride state is cleared and nothing is sent.
            if (socket != null && socket.connected()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("pool_id", String.valueOf(session.getPoolId()));
                    object.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    DebugLog.logError("Socket Pool Complete " + object.toString());

                    // Argument order matches the other trip emits: session token, JSON payload,
                    // API base URL, company id.
                    socket.emit("PComplete", session.getToken(), object.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            session.clearRideState();
        }


    }

    /**
     * Removes the trip's rows from both the pool-order and pool-detail tables; the second
     * assignment replaces the first count, so the value returned reflects the pool-detail delete.
     */
    private int deleteTripData(String tripId) {
        int nowRowDeleted = getContentResolver().delete(YelowTaxiDBProvider.poolOrderUri,
                "trip_id=?", new String[]{String.valueOf(tripId)});

        nowRowDeleted = getContentResolver().delete(YelowTaxiDBProvider.poolDetailUri,
                "trip_id=?", new String[]{String.valueOf(tripId)});

        DebugLog.logError("User Cancel nowRowDeleted : " + nowRowDeleted);
        return nowRowDeleted;
    }

    /**
     * Builds the ongoing notification passed to startForeground. From API 26 a notification must
     * name a channel, so the channel is created first on those versions; the fixed id 1337 means
     * repeated starts update one notification.
     */
    private void startForegroundNotification() {

        Notification.Builder notificationBuilder = new Notification.Builder(getBaseContext())
                .setAutoCancel(false)
                .setContentTitle("Driver is running")
                .setContentText("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));

            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel.getId());
        }

        startForeground(1337, notificationBuilder.build());

    }


    /**
     * Emits only while connected; otherwise it asks a non-null socket to connect and this fix is
     * not sent. Points are queued offline only in handleLocation while a trip is started.
     */
    private void sendLocationUpdate(Location location, String tripId, double distance, String company_id) {

        if (socket != null && socket.connected()) {

            // Seconds since the epoch, e.g. 1 700 000 000 123 ms becomes 1 700 000 000.
            long time = Calendar.getInstance().getTimeInMillis() / 1000;

            // Type 1 by default, else 2 for rental, 5 for outstation and 3 for corporate, checked
            // in that order so the first true flag wins.
            String vehicleType = String.valueOf(1);
            if (session.isRentalRequest())
                vehicleType = String.valueOf(2);
            else if (session.isOutStationRequest())
                vehicleType = String.valueOf(5);
            else if (session.isCorporateRequest())
                vehicleType = String.valueOf(3);

            // Location speed is in metres per second and the cast truncates, so 13.9 m/s is sent
            // as "13".
            String speed = String.valueOf((int) location.getSpeed());

            DebugLog.logError("On Event updateLocation : " + AppUtils.DRIVER_PREFIX + "-" + session.getStringOrEmpty("firebase_driver_id") + "  " + location.getLatitude() + "  " + location.getLongitude() + "  " + time + " " + tripId + " " + distance + " " + company_id + " " + vehicleType + " Company _id "
                    + session.getString("company_id", AppUtils.defaultCompanyId) + " " + speed);

            // Argument order: prefixed driver id, latitude, longitude, time, trip id, distance to
            // drop-off, the caller's company_id (handleLocation passes "0"), the session company
            // id, vehicle type, speed.
            socket.emit("updateLocation", AppUtils.DRIVER_PREFIX + "-" + session.getStringOrEmpty("firebase_driver_id"), location.getLatitude(), location.getLongitude(), time, tripId, distance, company_id, session.getString("company_id", AppUtils.defaultCompanyId), vehicleType, speed);
        } else {
            if (socket != null && !socket.connected()) {
                socket.connect();
            }
        }

    }

    /**
     * Called when the socket disconnects. If the screen is off, a full wake lock with
     * ACQUIRE_CAUSES_WAKEUP turns it on and a partial lock keeps the CPU up. Both were acquired
     * with 10 000 ms timeouts, so they expire on their own. A reconnect is then requested.
     */
    private final void wakeScreen() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        assert pm != null;
        boolean isScreenOn = pm.isScreenOn();
        DebugLog.logError("Screen on :" + isScreenOn);
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }

        if (socket != null && !socket.connected()) {
            socket.connect();
        }

    }

    /**
     * The newest trip-location row, by id descending with LIMIT 1, is the previous point. The
     * distance in metres from it to the new fix is stored as this row's distance, e.g. 85 m moved
     * gives 85. The first point of an empty table stores 0.
     */
    private void saveTripLocation(Location locationResult) {
        String sortOrder = TableNames.idColumn + " DESC LIMIT 1";
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, null, null, sortOrder);

        double previousDistance = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            Location previousLocation = new Location("Prev Location");
            previousLocation.setLatitude(latitude);
            previousLocation.setLongitude(longitude);
            previousDistance = locationResult.distanceTo(previousLocation);
            cursor.close();
        }

        // The trip id comes from the session at insert time, so points recorded after the session
        // trip id changes go under the new trip.
        TripLocation tripLocation = new TripLocation(String.valueOf(session.getTripId()), locationResult.getLatitude(), locationResult.getLongitude());

        ContentValues values = new ContentValues();

        values.put("trip_id", tripLocation.getTripId());
        values.put("latitude", tripLocation.getLatitude());
        values.put("longitude", tripLocation.getLongitude());
        values.put("distance", previousDistance);
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.tripLocationUri, values);

        DebugLog.logError("Trip Location Added to DB");

    }

    /**
     * Queues a point with is_connected 0 and a time in seconds. handleLocation calls it only while
     * a trip is started and a socket exists but is not connected.
     */
    private void saveOfflineLocation(Location locationResult) {
        ContentValues values = new ContentValues();

        values.put("trip_id", session.getTripId());
        values.put("latitude", locationResult.getLatitude());
        values.put("longitude", locationResult.getLongitude());
        values.put("driver_id", session.getStringOrEmpty("firebase_driver_id"));
        values.put("company_id", session.getString("company_id", AppUtils.defaultCompanyId));
        values.put("date_time", System.currentTimeMillis() / 1000);
        values.put("is_connected", 0);

        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.offlineTripLocationUri, values);

        DebugLog.logError("Offline Trip location updated.");

    }


    /**
     * Builds a back stack of fallbackActivity's parents followed by the target intent. Request
     * code 0 with FLAG_UPDATE_CURRENT means each new message rewrites the extras of the one
     * pending intent.
     */
    private void showChatNotification(Context context, String tripId, String message, String title, Intent notificationIntent) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ApiRequest.fallbackActivity);

        PendingIntent resultPendingIntent;

        if (notificationIntent != null) {
            stackBuilder.addNextIntent(notificationIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
        }

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Resolves to an android.resource URI for the bundled notification_sound raw file, used as
        // the sound on devices below API 26.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSound(alarmSound);

        // On API 26+ sound, lights and vibration come from the channel. Re-creating an existing
        // channel only updates its name and description, so the description tracks the latest
        // message while importance and vibration keep their first values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.app_name) + "_chat";
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            assert mNotifyMgr != null;
            mNotifyMgr.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel.getId());
        }

        assert mNotifyMgr != null;
        mNotifyMgr.notify(555, notificationBuilder.build());
    }

    /**
     * Same shape as showChatNotification, but the back stack starts from MainActivity's parents,
     * and ONE_SHOT plus UPDATE_CURRENT (distinct bits, so + acts as |) lets the pending intent
     * fire once. The separate _trip channel and id 1 keep it apart from chat.
     */
    private void showRideNotification(Context context, String message, String title, Intent notificationIntent) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        PendingIntent resultPendingIntent;
        if (notificationIntent != null) {
            stackBuilder.addNextIntent(notificationIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
        }
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSound(alarmSound);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.app_name) + "_trip";
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            assert mNotifyMgr != null;
            mNotifyMgr.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel.getId());
        }

        assert mNotifyMgr != null;
        mNotifyMgr.notify(1, notificationBuilder.build());
    }

    /**
     * Copies the pool-detail status column of the given trip into the session trip screen; with no
     * matching row the trip screen becomes 0.
     */
    private void refreshTripStatus(String tripId) {
        int riderStatus = 0;
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?",
                        new String[]{String.valueOf(tripId)}, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            riderStatus = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
        }

        session.setTripScreen(riderStatus);
    }

    /**
     * Writes status 4 to the trip's pool-detail rows; a later refreshTripStatus on that trip
     * therefore sets trip screen 4.
     */
    private void markTripCompleted(String tripId) {
        ContentValues values = new ContentValues();
        values.put("status", 4);
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.poolDetailUri,
                values, "trip_id=?", new String[]{String.valueOf(tripId)});
    }

    /**
     * API 21 and above get ic_notification; older versions fall back to the launcher icon.
     */
    private int getNotificationIcon() {
        boolean showTransparentIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return showTransparentIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }


    /**
     * Emits driverCancel with the event's user payload; when disconnected nothing is emitted and
     * no failure event is posted.
     */
    @Subscribe
    public void RequestCancelByDriver(Events.UserEvent driver) {
        DebugLog.logError("Event Bus Request Cancel By Driver: " + driver.getUser());
        if (socket != null && socket.connected()) {
            socket.emit("driverCancel", session.getToken(), driver.getUser(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * The timestamp here is in milliseconds, while location rows and acknowledgements use seconds.
     */
    private void saveChatMessage(String from, String to, String tripId, String message) {
        ContentValues values = new ContentValues();
        values.put("trip_id", tripId);
        values.put("from_id", from);
        values.put("to_id", to);
        values.put("message", message);
        values.put("timestamp", Calendar.getInstance().getTimeInMillis());
        getContentResolver().insert(YelowTaxiDBProvider.chatUri, values);
    }

    /**
     * Runs only when is_send_acknowledgement is true (default false). It replies with event name,
     * time in seconds, driver id, company id and the trip id when one is set. If the last argument
     * is not an Ack, the cast throws and the catch only logs it.
     */
    private void acknowledgeEvent(Object[] args, String event) {
        if (session.getBoolean("is_send_acknowledgement", false)) {
            try {
                JSONObject mainObject = new JSONObject();
                mainObject.put("event", event);
                mainObject.put("timestamp", System.currentTimeMillis() / 1000);
                mainObject.put("user_id", session.getStringOrEmpty("firebase_driver_id"));
                mainObject.put("company_id", session.getString("company_id", AppUtils.defaultCompanyId));

                if (!TextUtils.isEmpty(session.getTripId()) && !"-1".equalsIgnoreCase(session.getTripId()))
                    mainObject.put("trip_id", session.getTripId());

                // The last argument is the server's acknowledgement callback
                ((io.socket.client.Ack) args[args.length - 1]).call(mainObject.toString());
                DebugLog.logError("Acknowledged");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads pickup coordinates and arriving_radius (metres) from the stored request JSON.
     * handleLocation calls this only at trip screen 3, so after it sets 4 the check stops. A
     * missing key, unparsable number or absent data is caught and the fix is simply ignored.
     */
    private void checkArrivingNormal(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            // With radius "50", a fix 42 m from pickup passes and one 60 m away does nothing.
            if (isWithinRadius(locationResult, latLng, radius)) {
                session.setTripScreen(4);
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);

                // The screen and OrderEvent change even when the socket is down; only the Arriving
                // emit is skipped.
                if (socket != null && socket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", jsonObject.getString("ride_id"));
                    obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    socket.emit("Arriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same radius rule as checkArrivingNormal, but it also writes status 4 for the current trip
     * into pool detail and emits PArriving instead of Arriving.
     */
    private void checkArrivingPool(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            if (isWithinRadius(locationResult, latLng, radius)) {
                session.setTripScreen(4);
                markTripCompleted(session.getTripId());

                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);

                if (socket != null && socket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", jsonObject.getString("ride_id"));
                    obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    socket.emit("PArriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the pool request like openNewRequest, but the activity receives the TripResponse trip
     * object itself, extended with the device's current coordinates.
     */
    private void openPoolRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("drop_off_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        if (modalLogin.getTrip().getVehicleType() != null) {
            bundle.putString("vehicle_type", String.valueOf(modalLogin.getTrip().getVehicleType()));
        }

        // Without a known position, fall back to the pickup point
        if (lastLatLng == null) {
            // Parsing assumes numeric pickup strings; a malformed coordinate throws
            // NumberFormatException on the socket thread before any activity opens.
            lastLatLng = new LatLng(Double.parseDouble(modalLogin.getTrip().getPickupLatitude()), Double.parseDouble(modalLogin.getTrip().getPickupLongitude()));
        }
        // PoolNewRequestActivity gets the device position inside the trip object, or the pickup
        // point when no fix has arrived yet.
        modalLogin.getTrip().setCurrentLatitude(lastLatLng.latitude);
        modalLogin.getTrip().setCurrentLongitude(lastLatLng.longitude);

        PoolNewRequestActivity.launch(getBaseContext(), modalLogin.getTrip());

    }

    /**
     * Inside the radius, a positive start_window in minutes delays arrival until now plus the
     * window reaches the ride time, compared as epoch milliseconds. With a 15-minute window and a
     * 10:30 ride, a fix at 10:10 (10:25) does nothing, while one at 10:16 (10:31) marks arrival.
     */
    private void checkArrivingScheduled(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            if (isWithinRadius(locationResult, latLng, radius)) {

                if (session.getInt("start_window", 0) > 0) {

                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.MINUTE, session.getInt("start_window", 0));

                    long tripRequestTime = session.getRideTime();
                    if ((now.getTimeInMillis()) >= tripRequestTime) {

                        session.setTripScreen(4);
                        Events.OrderEvent busEvent = new Events.OrderEvent("");
                        BusHolder.getBus().post(busEvent);

                        if (socket != null && socket.connected()) {
                            JSONObject obj = new JSONObject();
                            obj.put("trip_id", jsonObject.getString("ride_id"));
                            obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                            socket.emit("Arriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                        }
                    }

                } else {

                    session.setTripScreen(4);
                    Events.OrderEvent busEvent = new Events.OrderEvent("");
                    BusHolder.getBus().post(busEvent);

                    if (socket != null && socket.connected()) {
                        JSONObject obj = new JSONObject();
                        obj.put("trip_id", jsonObject.getString("ride_id"));
                        obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                        socket.emit("Arriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers outside this class can request a one-off fix; the permission check
     * repeats because the lint-required guard must wrap getLastLocation itself.
     */
    public void fetchLastLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last known location can be null
                        if (location != null) {
                            // A cached fix goes through the same pipeline as live updates,
                            // including the updateLocation emit.
                            handleLocation(location);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("MapDemoActivity", "Error trying to get last GPS location");
                e.printStackTrace();
            }
        });
    }

    /**
     * Posted to the main looper because socket listeners call this from their own thread, which
     * has no looper. Inside run, Looper.myLooper() is therefore the main looper, and fixes are
     * delivered there.
     */
    private void startLocationUpdates(final int intervalMs) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocationRequest request = LocationRequest.create();
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // The requested interval is one eighth of intervalMs and the fastest interval is
                // intervalMs itself: 10 000 gives 1250 ms and 10 000 ms, and 30 000 gives 3750 ms
                // and 30 000 ms.
                request.setInterval(intervalMs / 8);
                request.setFastestInterval(intervalMs);

                if (locationCallback == null)
                    locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            Location location = locationResult.getLastLocation();
                            handleLocation(location);
                        }
                    };

                // Restart the updates with the new request

                locationClient.removeLocationUpdates(locationCallback);
                // Removing first means a change of interval never leaves two requests feeding the
                // same callback.
                locationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
            }
        });

    }

    /**
     * Central handler for every fix, whether live, cached or replayed on connect. An unverified
     * user stops the service. Otherwise it runs the arrival check, records the trip path, posts
     * the position for map screens and emits updateLocation.
     */
    public void handleLocation(Location location) {

        DebugLog.logError("onLocationChanged : " + location.toString());
        // Stored before the verification check, so the connect replay uses the newest fix even
        // when the service is about to stop.
        lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (SessionUtils.isUserVerified(session)) {

            // Pool requests check arrival only at trip screen 3. Other requests check at 3
            // (scheduled or normal by the booking flag), 17 (rental), 21 (outstation) or 25
            // (corporate); these are the screens the accept listeners switch to.
            if (session.isPoolRequest()) {
                if (session.getTripScreen() == 3) {
                    checkArrivingPool(location);
                }

            } else {
                if (session.getTripScreen() == 3) {

                    if (session.isBookingRequest())
                        checkArrivingScheduled(location);
                    else
                        checkArrivingNormal(location);

                } else if (session.getTripScreen() == 17) {
                    checkArrivingRental(location);

                } else if (session.getTripScreen() == 21) {
                    checkArrivingOutstation(location);

                } else if (session.getTripScreen() == 25) {
                    checkArrivingCorporate(location);
                }
            }

            // While a trip is started each fix is appended to the trip path, and also queued
            // offline when the socket exists but is down.
            if (session.isTripStarted()) {

                saveTripLocation(location);

                if (socket != null && !socket.connected()) {
                    saveOfflineLocation(location);
                }
            }

            // Either preference is enough to post the fix as a LatLngEvent for screens that draw
            // the route or request distances.
            if (session.getBoolean("draw_path_on_ride_enable", false) || session.getBoolean("call_distance_api_multiple", false)) {
                Events.LatLngEvent busEvent = new Events.LatLngEvent(new LatLng(location.getLatitude(), location.getLongitude()));
                BusHolder.getBus().post(busEvent);
            }

            // Defaults send trip id "0" and distance 0. Only trip screen 5 sends the session trip
            // id, plus the straight-line metres to the stored drop-off when its latitude is not
            // "-1", e.g. a drop-off 2.4 km away gives 2400.0.
            String tripId = "0";
            double distance = 0;
            if (session.getTripScreen() == 5) {
                tripId = session.getTripId();
                if (!session.getSaveCurrentTripDestinationLat().equalsIgnoreCase("-1")) {
                    Location dropOffLocation = new Location("DropOff Location");
                    dropOffLocation.setLatitude(Double.parseDouble(session.getSaveCurrentTripDestinationLat()));
                    dropOffLocation.setLongitude(Double.parseDouble(session.getCurrentTripDestinationLong()));
                    distance = location.distanceTo(dropOffLocation);
                }
            }

            String companyId = "0";

            sendLocationUpdate(location, tripId, distance, companyId);
        } else {
            stopSelf();
        }

    }

    /**
     * Unregisters first so no bus event reaches a torn-down service, then disconnects the socket
     * and stops location updates. Failures are caught so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        DebugLog.logError("Service On Destroy");
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }

        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }

            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of this service shortly after the task is removed
        Intent restartIntent = new Intent(getApplicationContext(), getClass());
        // setPackage limits the restart intent to this app's own package.
        restartIntent.setPackage(getPackageName());

        // Request code 1 with FLAG_ONE_SHOT gives a single-use pending intent that starts this
        // service again.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        assert alarmManager != null;
        // ELAPSED_REALTIME does not wake a sleeping device, so the restart runs 1000 ms later or
        // when the device next wakes, whichever comes later.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartPendingIntent);

        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Forwards the WalletEvent payload as Arrived. When the socket is down it posts
     * TypedPositionEvent 2; the other arrived handlers below use the same number.
     */
    @Subscribe
    public void onSendDriverArrived(Events.WalletEvent message) {
        DebugLog.logError("Event Bus SendDriverArrived: " + message.getWallet());

        if (socket != null && socket.connected()) {
            socket.emit("Arrived", session.getToken(), message.getWallet(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(2, ""));
    }

    /**
     * Emits rejectRequest; reject handlers post TypedPositionEvent 5 when the socket is down.
     */
    @Subscribe
    public void onDriverCancelRequest(Events.PaymentEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getPayment());

        if (socket != null && socket.connected()) {
            socket.emit("rejectRequest", session.getToken(), message.getPayment(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

    /**
     * Emits acceptRequest only when connected; no failure event is posted, so the accepting screen
     * gets no signal if the socket is down.
     */
    @Subscribe
    public void onDriverAcceptRequest(Events.NotificationEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getNotification());

        if (socket != null && socket.connected()) {
            socket.emit("acceptRequest", session.getToken(), message.getNotification(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * Start handlers post TypedPositionEvent 3 when disconnected.
     */
    @Subscribe
    public void onDriverStartRide(Events.PlateEvent message) {
        DebugLog.logError("Event Bus onDriverStartRide : " + message.getPlate());

        if (socket != null && socket.connected()) {
            socket.emit("Start", session.getToken(), message.getPlate(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(3, ""));
    }

    /**
     * End handlers post TypedPositionEvent 4 and carry the end payload along, so the payload is
     * not lost when the emit cannot happen.
     */
    @Subscribe
    public void onDriverEndRide(Events.QueryEvent message) {
        DebugLog.logError("Event Bus onDriverEndRide : " + message.getQuery());

        if (socket != null && socket.connected()) {
            socket.emit("End", session.getToken(), message.getQuery(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(4, message.getQuery()));
    }

    /**
     * Shares its name with the NotificationEvent handler; the event bus dispatches by parameter
     * type, so this one receives only TargetEvent and emits PacceptRequest.
     */
    @Subscribe
    public void onDriverAcceptRequest(Events.TargetEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getTarget());

        if (socket != null && socket.connected()) {
            socket.emit("PacceptRequest", session.getToken(), message.getTarget(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onPoolDriverStartRide(Events.SourceEvent message) {
        DebugLog.logError("Event Bus onDriverStartRide : " + message.getSource());

        if (socket != null && socket.connected()) {
            socket.emit("PStart", session.getToken(), message.getSource(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(3, ""));
    }

    @Subscribe
    public void onPoolDriverEndRide(Events.SizeEvent message) {
        DebugLog.logError("Pool Event Bus onDriverEndRide : " + message.getSize());

        if (socket != null && socket.connected()) {
            socket.emit("PEnd", session.getToken(), message.getSize(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(4, message.getSize()));
    }

    @Subscribe
    public void onPoolSendDriverArrived(Events.MediaEvent message) {
        DebugLog.logError("Event Bus SendDriverArrived: " + message.getMedia());

        if (socket != null && socket.connected()) {
            socket.emit("PArrived", session.getToken(), message.getMedia(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(2, ""));
    }

    @Subscribe
    public void onPoolRequestCancelByDriver(Events.LinkEvent message) {
        DebugLog.logError("Event Bus Request Cancel By Driver: " + message.getLink());

        if (socket != null && socket.connected()) {
            socket.emit("PdriverCancel", session.getToken(), message.getLink(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onPoolDriverCancelRequest(Events.ColorEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getColor());

        if (socket != null && socket.connected()) {
            socket.emit("PrejectRequest", session.getToken(), message.getColor(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

    /**
     * Emits PComplete with the payload supplied by the screen; finishPoolRide sends the same event
     * on its own when no open pool order remains.
     */
    @Subscribe
    public void onPoolComplete(Events.TimeEvent message) {
        DebugLog.logError("Event Bus Pool Complete " + message.getTime());

        if (socket != null && socket.connected()) {
            socket.emit("PComplete", session.getToken(), message.getTime(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * The payload must be JSON with to_id, trip_id, message and company_id. A missing key throws
     * before the emit, so nothing is sent or saved. Sent messages are stored with this driver as
     * sender, and a disconnected socket posts TypedPositionEvent 6.
     */
    @Subscribe
    public void onChatMessageSend(Events.DriverEvent message) {
        DebugLog.logError("Socket Chat Message Send : " + message.getDriver());

        if (socket != null && socket.connected()) {
            try {
                JSONObject obj = new JSONObject(message.getDriver());
                String to_id = obj.getString("to_id");
                String trip_id = obj.getString("trip_id");
                String message_ = obj.getString("message");
                String company_id = obj.getString("company_id");
                socket.emit("ChatMessage", to_id, trip_id, message_, company_id);
                saveChatMessage(session.getString("id", "0"), to_id, trip_id, message_);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(6, ""));
    }

    /**
     * Outstation events mirror the unprefixed ones without acknowledgements. Accept moves trip
     * screen -1 or 19 to 21, where handleLocation starts checkArrivingOutstation, and arrived sets
     * 20.
     */
    private void registerOutstationListeners() {
        socket.on("OnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Outstation New Request");
                String response = (String) args[0];
                DebugLog.logError("Request Json : " + response);
                if (!TextUtils.isEmpty(response))
                    openOutstationRequest(response);

            }
        });

        socket.on("OonAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Accept Ride");
                session.setWaitingForResponse(false);

                // Only -1 or 19 are moved, so a screen already further along is not pulled back.
                if (session.getTripScreen() == -1 || session.getTripScreen() == 19) {
                    session.setTripScreen(21);
                }
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                startLocationUpdates(activeIntervalMs);
                Events.SessionEvent busEvent = new Events.SessionEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("OonArriving", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Arriving");
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("OonArrived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                session.setTripScreen(20);
                DebugLog.logError("Socket On Arrived");
                Events.AvatarEvent busEvent = new Events.AvatarEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("OonReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Accept Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.TripEvent busEvent = new Events.TripEvent(response);
                BusHolder.getBus().post(busEvent);


            }
        });

        socket.on("OonStart", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Start Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);

                Events.VehicleEvent busEvent = new Events.VehicleEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("OonEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On End Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.UrlEvent busEvent = new Events.UrlEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        // Same queue-aware clearing, BookingEvent and cancel notification as cancelRide, without
        // an acknowledgement.
        socket.on("OcancelRide", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                if (session.hasQueuedTrip()) {
                    session.clearNextRide();
                } else
                    session.clearTripData();

                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On CancelRequestBy User : " + args[0]);

                String tripId = "";

                try {
                    JSONObject object = new JSONObject(((String) args[0]));
                    tripId = object.getString("trip_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Events.BookingEvent busEvent = new Events.BookingEvent(tripId);
                BusHolder.getBus().post(busEvent);
                Intent intent = new Intent(getBaseContext(), ApiRequest.fallbackActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showRideNotification(getApplicationContext(), getString(R.string.cancel_by_user), getString(R.string.app_name), intent);

            }
        });

        // Clears all trip data, as onDriverCancel does, and posts an empty VoucherEvent.
        socket.on("OonDriverCancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                session.clearTripData();
                DebugLog.logError("Socket On CancelRequestBy Driver");
                Events.VoucherEvent busEvent = new Events.VoucherEvent("");
                BusHolder.getBus().post(busEvent);

            }
        });
    }

    /**
     * Outstation emits use the O prefix and the same failure numbers as the unprefixed handlers: 2
     * for arrived, 5 for reject, 3 for start and 4 for end.
     */
    @Subscribe
    public void onOutstationSendDriverArrived(Events.EmailEvent message) {
        DebugLog.logError("Event Bus SendDriverArrived: " + message.getEmail());

        if (socket != null && socket.connected()) {
            socket.emit("OArrived", session.getToken(), message.getEmail(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(2, ""));
    }

    @Subscribe
    public void onOutstationDriverCancelRequest(Events.StatusEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getStatus());

        if (socket != null && socket.connected()) {
            socket.emit("OrejectRequest", session.getToken(), message.getStatus(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

    @Subscribe
    public void onOutstationDriverAcceptRequest(Events.LabelEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getLabel());

        if (socket != null && socket.connected()) {
            socket.emit("OacceptRequest", session.getToken(), message.getLabel(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onOutstationDriverStartRide(Events.ReasonEvent message) {
        DebugLog.logError("Event Bus onDriverStartRide : " + message.getReason());

        if (socket != null && socket.connected()) {
            socket.emit("OStart", session.getToken(), message.getReason(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(3, ""));
    }

    @Subscribe
    public void onOutstationDriverEndRide(Events.MessageEvent message) {
        DebugLog.logError("Outstation Event Bus onDriverEndRide : " + message.getMessage());

        if (socket != null && socket.connected()) {
            socket.emit("OEnd", session.getToken(), message.getMessage(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(4, message.getMessage()));
    }

    @Subscribe
    public void onOutstationRequestCancelByDriver(Events.TitleEvent message) {
        DebugLog.logError("Event Bus Request Cancel By Driver: " + message.getTitle());

        if (socket != null && socket.connected()) {
            socket.emit("OdriverCancel", session.getToken(), message.getTitle(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * Same bundle keys as openNewRequest, opened in OutStationNewRequestActivity.
     */
    private void openOutstationRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("duration", String.valueOf(modalLogin.getTrip().getDuration()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        if (modalLogin.getTrip().getVehicleType() != null) {
            bundle.putString("vehicle_type", String.valueOf(modalLogin.getTrip().getVehicleType()));
        }

        OutStationNewRequestActivity.start(getBaseContext(), bundle);

    }

    /**
     * Reached at trip screen 21; inside the arriving radius it sets 22, so the check stops, then
     * posts OrderEvent and emits OArriving when connected.
     */
    private void checkArrivingOutstation(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            if (isWithinRadius(locationResult, latLng, radius)) {
                session.setTripScreen(22);
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);

                if (socket != null && socket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", jsonObject.getString("ride_id"));
                    obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    socket.emit("OArriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rental emits use the R prefix and the same TypedPositionEvent numbers when the socket is
     * down; RacceptRequest and RdriverCancel post none.
     */
    @Subscribe
    public void onRentalDriverCancelRequest(Events.PriceEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getPrice());

        if (socket != null && socket.connected()) {
            socket.emit("RrejectRequest", session.getToken(), message.getPrice(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

    @Subscribe
    public void onRentalDriverAcceptRequest(Events.ImageEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getImage());

        if (socket != null && socket.connected()) {
            socket.emit("RacceptRequest", session.getToken(), message.getImage(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onRentalDriverStartRide(Events.ReviewEvent message) {
        DebugLog.logError("Event Bus onDriverStartRide : " + message.getReview());

        if (socket != null && socket.connected()) {
            socket.emit("RStart", session.getToken(), message.getReview(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(3, ""));
    }

    @Subscribe
    public void onRentalDriverEndRide(Events.RatingEvent message) {
        DebugLog.logError("Rental Event Bus onDriverEndRide : " + message.getRating());

        if (socket != null && socket.connected()) {
            socket.emit("REnd", session.getToken(), message.getRating(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(4, message.getRating()));
    }

    @Subscribe
    public void onRentalSendDriverArrived(Events.RentalArrivedEvent message) {
        DebugLog.logError("Event Bus SendDriverArrived: " + message.getData());

        if (socket != null && socket.connected()) {
            socket.emit("RArrived", session.getToken(), message.getData(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(2, ""));
    }

    @Subscribe
    public void onRentalRequestCancelByDriver(Events.DateEvent message) {
        DebugLog.logError("Event Bus Request Cancel By Driver: " + message.getDate());

        if (socket != null && socket.connected()) {
            socket.emit("RdriverCancel", session.getToken(), message.getDate(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * Same bundle keys as openNewRequest, opened in RentalNewRequestActivity.
     */
    private void openRentalRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("duration", String.valueOf(modalLogin.getTrip().getDuration()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        if (modalLogin.getTrip().getVehicleType() != null) {
            bundle.putString("vehicle_type", String.valueOf(modalLogin.getTrip().getVehicleType()));
        }

        RentalNewRequestActivity.start(getBaseContext(), bundle);

    }

    /**
     * Rental events mirror the unprefixed ones without acknowledgements. Accept moves trip screen
     * -1 or 15 to 17, which starts checkArrivingRental on each fix, and arrived sets 16.
     */
    private void registerRentalListeners() {
        socket.on("RnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Rental New Request");
                String response = (String) args[0];
                DebugLog.logError("Request Json : " + response);
                if (!TextUtils.isEmpty(response))
                    openRentalRequest(response);

            }
        });

        socket.on("RonAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Accept Ride");
                session.setWaitingForResponse(false);

                if (session.getTripScreen() == -1 || session.getTripScreen() == 15) {
                    session.setTripScreen(17);
                }
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                startLocationUpdates(activeIntervalMs);
                Events.SessionEvent busEvent = new Events.SessionEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("RonArriving", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Arriving");
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("RonArrived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);

                session.setTripScreen(16);
                DebugLog.logError("Socket On Arrived");
                Events.AvatarEvent busEvent = new Events.AvatarEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("RonReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Accept Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.TripEvent busEvent = new Events.TripEvent(response);
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("RonStart", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Start Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);

                Events.VehicleEvent busEvent = new Events.VehicleEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("RonEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On End Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.UrlEvent busEvent = new Events.UrlEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        // Same queue-aware clearing and cancel notification as cancelRide, without an
        // acknowledgement.
        socket.on("RcancelRide", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                if (session.hasQueuedTrip()) {
                    session.clearNextRide();
                } else
                    session.clearTripData();

                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On CancelRequestBy User : " + args[0]);

                String tripId = "";

                try {
                    JSONObject object = new JSONObject(((String) args[0]));
                    tripId = object.getString("trip_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Events.BookingEvent busEvent = new Events.BookingEvent(tripId);
                BusHolder.getBus().post(busEvent);
                Intent intent = new Intent(getBaseContext(), ApiRequest.fallbackActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showRideNotification(getApplicationContext(), getString(R.string.cancel_by_user), getString(R.string.app_name), intent);

            }
        });

        socket.on("RonDriverCancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                session.clearTripData();
                DebugLog.logError("Socket On CancelRequestBy Driver");
                Events.VoucherEvent busEvent = new Events.VoucherEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });
    }

    /**
     * Corporate emits use the C prefix; the arrived, reject, start and end handlers post 2, 5, 3
     * and 4 when disconnected.
     */
    @Subscribe
    public void onCorporateSendDriverArrived(Events.NoteEvent message) {
        DebugLog.logError("Event Bus SendDriverArrived: " + message.getNote());

        if (socket != null && socket.connected()) {
            socket.emit("CArrived", session.getToken(), message.getNote(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(2, ""));
    }

    @Subscribe
    public void onCorporateDriverCancelRequest(Events.CodeEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getCode());

        if (socket != null && socket.connected()) {
            socket.emit("CrejectRequest", session.getToken(), message.getCode(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

    @Subscribe
    public void onCorporateDriverAcceptRequest(Events.PhoneEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getPhone());

        if (socket != null && socket.connected()) {
            socket.emit("CacceptRequest", session.getToken(), message.getPhone(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onCorporateDriverStartRide(Events.AddressEvent message) {
        DebugLog.logError("Event Bus onDriverStartRide : " + message.getAddress());

        if (socket != null && socket.connected()) {
            socket.emit("CStart", session.getToken(), message.getAddress(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(3, ""));
    }

    @Subscribe
    public void onCorporateDriverEndRide(Events.NameEvent message) {
        DebugLog.logError("Corporate Event Bus onDriverEndRide : " + message.getName());

        if (socket != null && socket.connected()) {
            socket.emit("CEnd", session.getToken(), message.getName(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(4, message.getName()));
    }

    @Subscribe
    public void onCorporateRequestCancelByDriver(Events.TokenEvent message) {
        DebugLog.logError("Event Bus Request Cancel By Driver: " + message.getToken());

        if (socket != null && socket.connected()) {
            socket.emit("CdriverCancel", session.getToken(), message.getToken(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    /**
     * Same bundle keys as openNewRequest, opened in CorporateNewRequestActivity.
     */
    private void openCorporateRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("duration", String.valueOf(modalLogin.getTrip().getDuration()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        if (modalLogin.getTrip().getVehicleType() != null) {
            bundle.putString("vehicle_type", String.valueOf(modalLogin.getTrip().getVehicleType()));
        }

        CorporateNewRequestActivity.start(getBaseContext(), bundle);

    }

    /**
     * Reached at trip screen 25; inside the radius it sets 26 and emits CArriving when connected.
     */
    private void checkArrivingCorporate(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            if (isWithinRadius(locationResult, latLng, radius)) {
                session.setTripScreen(26);
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);

                if (socket != null && socket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", jsonObject.getString("ride_id"));
                    obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    socket.emit("CArriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Corporate events mirror the unprefixed ones without acknowledgements. Accept moves trip
     * screen -1 or 23 to 25, and arrived sets 24.
     */
    private void registerCorporateListeners() {
        socket.on("CnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Corporate New Request");
                String response = (String) args[0];
                DebugLog.logError("Request Json : " + response);
                if (!TextUtils.isEmpty(response))
                    openCorporateRequest(response);

            }
        });

        socket.on("ConAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Accept Ride");
                session.setWaitingForResponse(false);

                if (session.getTripScreen() == -1 || session.getTripScreen() == 23) {
                    session.setTripScreen(25);
                }
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                startLocationUpdates(activeIntervalMs);
                Events.SessionEvent busEvent = new Events.SessionEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("ConArriving", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Arriving");
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("ConArrived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);

                session.setTripScreen(24);
                DebugLog.logError("Socket On Arrived");
                Events.AvatarEvent busEvent = new Events.AvatarEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });

        socket.on("ConReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Accept Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.TripEvent busEvent = new Events.TripEvent(response);
                BusHolder.getBus().post(busEvent);


            }
        });

        socket.on("ConStart", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Start Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);

                Events.VehicleEvent busEvent = new Events.VehicleEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("ConEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On End Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.UrlEvent busEvent = new Events.UrlEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        // Same queue-aware clearing, BookingEvent and cancel notification as cancelRide, without
        // an acknowledgement.
        socket.on("CcancelRide", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                if (session.hasQueuedTrip()) {
                    session.clearNextRide();
                } else
                    session.clearTripData();

                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On CancelRequestBy User : " + args[0]);

                String tripId = "";

                try {
                    JSONObject object = new JSONObject(((String) args[0]));
                    tripId = object.getString("trip_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Events.BookingEvent busEvent = new Events.BookingEvent(tripId);
                BusHolder.getBus().post(busEvent);
                Intent intent = new Intent(getBaseContext(), ApiRequest.fallbackActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showRideNotification(getApplicationContext(), getString(R.string.cancel_by_user), getString(R.string.app_name), intent);

            }
        });

        socket.on("ConDriverCancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                session.clearTripData();
                DebugLog.logError("Socket On CancelRequestBy Driver");
                Events.VoucherEvent busEvent = new Events.VoucherEvent("");
                BusHolder.getBus().post(busEvent);
            }
        });
    }

    /**
     * Reached at trip screen 17; inside the radius it sets 18, posts OrderEvent and emits
     * RArriving when connected.
     */
    private void checkArrivingRental(Location locationResult) {
        try {
            JSONObject jsonObject = new JSONObject(session.getNewRequestData());
            LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("pickup_latitude")), Double.parseDouble(jsonObject.getString("pickup_longitude")));
            double radius = Double.parseDouble(jsonObject.getString("arriving_radius"));

            if (isWithinRadius(locationResult, latLng, radius)) {
                session.setTripScreen(18);
                Events.OrderEvent busEvent = new Events.OrderEvent("");
                BusHolder.getBus().post(busEvent);

                if (socket != null && socket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", jsonObject.getString("ride_id"));
                    obj.put("company_id", session.getString("company_id", session.getString("company_id", AppUtils.defaultCompanyId)));

                    socket.emit("RArriving", session.getToken(), obj.toString(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Straight-line distance in metres from the fix to the target; the bound is inclusive, so a
     * fix exactly 50 m away with a 50 m range counts as inside.
     */
    private boolean isWithinRadius(Location location, LatLng to, double needRange) {
        Location tripLocation = new Location("Pickup Location");
        tripLocation.setLatitude(to.latitude);
        tripLocation.setLongitude(to.longitude);
        double distance = location.distanceTo(tripLocation);

        DebugLog.logError("Distance For Arriving : " + distance);

        return distance <= needRange;
    }

    /**
     * Like openNewRequest, but it omits vehicle_type and adds trip_request_time for
     * FutureNewRequestActivity.
     */
    private void openFutureRequest(String response) {
        Gson gson = new Gson();
        TripResponse modalLogin = gson.fromJson(response, new com.google.gson.reflect.TypeToken<TripResponse>() {
        }.getType());

        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(modalLogin.getTrip().getTripId()));
        bundle.putString("pickup_location", modalLogin.getTrip().getPickupLocation());
        bundle.putString("pickup_latitude", modalLogin.getTrip().getPickupLatitude());
        bundle.putString("pickup_longitude", modalLogin.getTrip().getPickupLongitude());
        bundle.putString("dropoff_location", modalLogin.getTrip().getDropoffLocation());
        bundle.putString("passenger_name", modalLogin.getTrip().getPassengerName());
        bundle.putString("est_fare", String.valueOf(modalLogin.getTrip().getEstFare()));
        bundle.putString("distance", String.valueOf(modalLogin.getTrip().getDistance()));
        bundle.putString("duration", String.valueOf(modalLogin.getTrip().getDuration()));
        bundle.putString("request_time_out", modalLogin.getTrip().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(modalLogin.getTrip().getArrivingRadius()));
        bundle.putString("notes", modalLogin.getTrip().getNotes());
        bundle.putString("trip_request_time", String.valueOf(modalLogin.getTrip().getTripRequestTime()));

        FutureNewRequestActivity.start(getBaseContext(), bundle);

    }

    /**
     * Scheduled-ride events. SonAccept switches to the 10 s interval but neither clears the
     * waiting flag nor changes the trip screen, Sreminder shows the server's message as a ride
     * notification, and SassignRequest opens BookingRideAssignedActivity.
     */
    private void registerScheduleListeners() {
        socket.on("SnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Schedule New Request");
                String response = (String) args[0];
                DebugLog.logError("Request Json : " + response);
                if (!TextUtils.isEmpty(response))
                    openFutureRequest(response);

            }
        });

        socket.on("SonAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Accept Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                startLocationUpdates(activeIntervalMs);
                Events.SessionEvent busEvent = new Events.SessionEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        socket.on("SonReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Accept Ride");
                String response = (String) args[0];
                DebugLog.logError("Trip Json : " + response);
                Events.TripEvent busEvent = new Events.TripEvent(response);
                BusHolder.getBus().post(busEvent);

            }
        });

        // The notification text is the payload's message field; it opens
        // BookingUpcomingTripActivity, and a payload without message shows nothing.
        socket.on("Sreminder", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.setWaitingForResponse(false);
                DebugLog.logError("Socket On Schedule Reminder");
                String response = (String) args[0];
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    Intent intent = new Intent(getBaseContext(), BookingUpcomingTripActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showRideNotification(getApplicationContext(), message, getString(R.string.app_name), intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        socket.on("SassignRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("Socket On Schedule Ride Assign");
                DebugLog.logError("Trip Json : " + (String) args[0]);

                try {
                    JSONObject object = new JSONObject(((String) args[0]));
                    String tripId = object.getString("trip_id");
                    BookingRideAssignedActivity.start(PingService.this, tripId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Scheduled-ride emits send SessionUtils.getAuthHeader(session) in the first argument where
     * the other handlers send the raw session token.
     */
    @Subscribe
    public void onDriverScheduleAcceptRequest(Events.WebhookEvent message) {
        DebugLog.logError("Event Bus On Service : " + message.getWebhook());

        if (socket != null && socket.connected()) {
            socket.emit("SacceptRequest", SessionUtils.getAuthHeader(session), message.getWebhook(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        }
    }

    @Subscribe
    public void onDriverScheduleCancelRequest(Events.ProfileEvent message) {
        DebugLog.logError("Event Bus DriverCancelRequest : " + message.getProfile());

        if (socket != null && socket.connected()) {
            socket.emit("SrejectRequest", SessionUtils.getAuthHeader(session), message.getProfile(), ApiClient.baseUrl, session.getString("company_id", AppUtils.defaultCompanyId));
        } else
            BusHolder.getBus().post(new Events.TypedPositionEvent(5, ""));
    }

}
