/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks, for
 * each message type, which screen starts, what notification is posted, where tapping it leads and
 * what reaches the event bus. Before each push a snapshot of the posted notifications is taken,
 * and the helpers use it to pick out the notification that push added. The Heard subscriber is
 * registered on the bus for each test and records BookingEvent and ReceiptEvent posts in the order
 * they arrive. Tests that need the socket bring the driver online with SignedIn.online and use
 * SocketManager to put the app in the background or foreground. The last test calls
 * MyFirebaseInstanceIDService.onTokenRefresh while signed out and then while signed in.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.firebase.MyFirebaseInstanceIDService;
import com.telteren.bookingnormal.firebase.MyFirebaseMessagingService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingRideAssignedActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.core.config.SocketManager;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.AppHost;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages (MyFirebaseMessagingService) by type, and the FCM token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private PreferenceStore store;
    private AppHost host;
    /**
     * Set only by the tests that need the socket; tearDown destroys it when it is set.
     */
    private ServiceController<PingService> ping;

    /** Collects what the push handler posts on the bus. */
    public static class Heard {
        /**
         * Both event kinds go into one list, so list order is the order they were posted.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Events.BookingEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(Events.ReceiptEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit makes a new test object for each test, so this list starts empty in every test.
     */
    private final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        store = new PreferenceStore(app);       // after the host has made this a fresh install
        BusHolder.getBus().register(heard);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps this instance off the bus once its test has ended.
        BusHolder.getBus().unregister(heard);
        if (ping != null) ping.destroy();
        host.stop();
    }

    /**
     * Notifications present before the latest push; lastNotification treats anything missing from
     * this list as new.
     */
    private List<Notification> before = new ArrayList<>();

    /** FCM delivers a data message to the app's messaging service. */
    private void push(String... keysAndValues) {
        // The snapshot is taken before the message is handled, so whatever the message posts is
        // left out of it.
        before = shadowOf(notifications).getAllNotifications();
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value; an odd count would read past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // A new service is built and created for each push, so no handler state carries over from
        // one push to the next.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The notification the last push posted (the manager's list is in no set order). */
    private Notification lastNotification() {
        // Returns the first notification missing from the snapshot; if one push posted several,
        // which one comes back depends on the list order.
        for (Notification posted : shadowOf(notifications).getAllNotifications()) if (!before.contains(posted)) return posted;
        throw new AssertionError("the push posted no notification");
    }

    /** The screen the newest notification opens when tapped. */
    private Intent lastNotificationTarget() {
        // The last saved intent is the top of the back stack the pending intent opens.
        Intent[] stack = shadowOf(lastNotification().contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private String lastNotificationText() {
        return String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void rideRequestOpensTheRequestScreen() throws Exception {
        // Every value goes in as a string, since FCM data payloads carry only strings.
        push("type", "ride_request", "message", "New ride request", "trip_id", "77", "pickup_location", "MG Road",
                "pickup_latitude", "12.97", "pickup_longitude", "77.59", "est_fare", "12.5", "distance", "3.2",
                "request_time_out", "30");
        // The push starts the screen by itself, before any tap, and the trip id arrives in the
        // ride_id extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewRequestActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("ride_id"));
        assertEquals("MG Road", opened.getStringExtra("pickup_location"));
        assertEquals("New ride request", lastNotificationText());
    }

    @Test
    public void rideAssignOpensTheAssignedTrip() throws Exception {
        // The two targets differ: the push opens the assigned trip at once, while its notification
        // leads to the upcoming list.
        push("type", "ride_assign", "message", "A trip was assigned to you", "trip_id", "88");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BookingRideAssignedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("88", opened.getStringExtra("tripId"));
        assertEquals(BookingUpcomingTripActivity.class.getName(), lastNotificationTarget().getComponent().getClassName());
    }

    @Test
    public void rideCancelledClearsTheTripThenNotifiesOrTellsTheScreens() throws Exception {
        ping = SignedIn.online(host);
        // Trip 91 is stored as started so the push has something to clear.
        store.setTripId("91");
        store.setTripStarted(true);
        // the app in the back: the socket is up but no screen holds it, so the driver gets a notification
        SocketManager.disconnect();          // as the screen's onPause does
        // Here trip_id carries a JSON object, not the plain id the other types use.
        push("type", "ride_cancelled", "message", "The rider cancelled", "trip_id", "{\"trip_id\":\"91\"}");
        assertEquals("-1", store.getTripId());
        assertFalse(store.isTripStarted());
        assertEquals("The rider cancelled", lastNotificationText());
        assertEquals(MainActivity.class.getName(), lastNotificationTarget().getComponent().getClassName());
        // With no screen holding the socket, the handler notifies instead of posting on the bus.
        assertTrue(heard.events.isEmpty());

        // a screen in front with the socket up: the open screens hear it on the bus
        int shown = shadowOf(notifications).getAllNotifications().size();
        SocketManager.connect();             // as the screen's onResume does
        push("type", "ride_cancelled", "message", "The rider cancelled", "trip_id", "{\"trip_id\":\"92\"}");
        // The first phase posted nothing, so index 0 is this push's event, carrying the 92 read
        // from the JSON trip_id.
        assertEquals("92", ((Events.BookingEvent) heard.events.get(0)).getBooking());
        assertEquals(shown, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void walletAndOtherPushesOpenTheHomeScreen() throws Exception {
        // A wallet push marks its tap target with isForWallet.
        push("type", "add_to_wallet", "message", "$20 was added to your wallet");
        Intent target = lastNotificationTarget();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("isForWallet", false));

        // A message with no type falls to the default: its message becomes the text and the target
        // carries isFromPush.
        push("message", "Welcome to the new season");
        target = lastNotificationTarget();
        assertEquals("Welcome to the new season", lastNotificationText());
        assertTrue(target.getBooleanExtra("isFromPush", false));
    }

    @Test
    public void adminCancelCountsOnlyForTheCurrentTrip() throws Exception {
        store.setTripId("55");
        // 54 differs from the stored 55, so nothing is posted and the bus stays quiet.
        push("type", "admin_cancelled", "message", "Trip 54 was cancelled", "trip_id", "54");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(heard.events.isEmpty());

        // This one matches the stored id, so the cancel posts a ReceiptEvent and a notification.
        push("type", "admin_cancelled", "message", "Your trip was cancelled by the operator", "trip_id", "55");
        assertTrue(heard.events.get(0) instanceof Events.ReceiptEvent);
        assertEquals("Your trip was cancelled by the operator", lastNotificationText());
        assertTrue(lastNotificationTarget().getBooleanExtra("isFromPush", false));
    }

    @Test
    public void newTokenIsSentForASignedInDriverOnly() throws Exception {
        // The value the refresh is expected to keep and, once signed in, send.
        String token = FirebaseInstanceId.getInstance().getToken();
        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        ids.onTokenRefresh();                   // signed out: kept on the phone only
        assertEquals(token, store.getFcmToken());
        host.idle();

        SignedIn.atMain(host);
        // Cleared so the wait below passes only when this refresh sends the token, not because of
        // anything stored at sign-in.
        host.server.state().drivers.get(host.driverId).deviceId = "";
        ids.onTokenRefresh();
        host.waitFor(() -> token.equals(host.server.state().drivers.get(host.driverId).deviceId));
    }
}
