/*
 * Drives PingService end to end against the in-process server that AppHost holds. Each test first
 * brings a signed-in driver online through SignedIn.online, then changes the server's state or the
 * phone's GPS fix and waits for the outcome on either side. The service opens screens from the
 * application context, so opened() pops them from the application shadow and launches them, and a
 * test can then inspect or tap them. Fixes come from SignedIn.driveTo, which moves time half a
 * minute ahead before each one. tearDown destroys the service, when a test got that far, before it
 * stops the host.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalNewRequestActivity;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;
import com.valnotix.driver.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.State;

/** PingService: the socket, location reports, requests from the server and the arrival geofence. */
@RunWith(RobolectricTestRunner.class)
public class PingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    /**
     * Set only once SignedIn.online returns, so it stays null if a test fails before that point,
     * which tearDown checks.
     */
    private ServiceController<PingService> ping;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        if (ping != null) ping.destroy();
        host.stop();
    }

    /** The screen the service opened (it starts activities from the application context). */
    private Activity opened() throws Exception {
        // The service starts the screen from its own callbacks, so this waits instead of reading
        // at once; getNextStartedActivity then removes the intent, so a later call sees the screen
        // after it.
        host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is resolved from the intent's component name and launched with that same
        // intent, so the extras the service put on it reach the screen.
        return host.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    @Test
    public void joinsItsRoomAndReportsEachFix() throws Exception {
        ping = SignedIn.online(host);          // waits until the socket has joined "driver-<id>"
        // This is the server's live record: the waits below read the fields the server updates
        // when a location report arrives.
        State.Driver driver = host.server.state().drivers.get(host.driverId);
        SignedIn.driveTo(host, 12.9800, 77.6100);
        host.waitFor(() -> driver.lat == 12.98 && driver.lng == 77.61);
        SignedIn.driveTo(host, 12.9900, 77.6200);
        // Only the latitude is checked, and it differs from the first fix, so the wait passes only
        // on a second, fresh report.
        host.waitFor(() -> driver.lat == 12.99);
    }

    @Test
    public void rideRequestOpensTheRequestScreen() throws Exception {
        ping = SignedIn.online(host);
        // Returns the trip id, which must then appear in the request data the app saved to
        // preferences.
        String trip = host.server.requestRide(State.NORMAL, SignedIn.LAT, SignedIn.LNG, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity screen = opened();
        assertEquals(NewRequestActivity.class, screen.getClass());
        assertTrue(AppHost.visibleTexts(screen).contains("MG Road"));
        assertTrue(new PreferenceStore(app).getNewRequestData().contains(trip));
    }

    @Test
    public void arrivalNearPickupTellsTheServer() throws Exception {
        ping = SignedIn.online(host);
        // a rental rider about 1.5 km away; the driver accepts on the request screen (over the socket)
        String trip = host.server.requestRide(State.RENTAL, 12.9850, 77.5946, "Cubbon Park", 13.0, 77.7, "Hebbal");
        Activity screen = opened();
        assertEquals(RentalNewRequestActivity.class, screen.getClass());
        screen.findViewById(R.id.llNewRequest).performClick();
        // Acceptance is checked on both sides: the trip status on the server and the screen code
        // the app stores (17).
        host.waitFor(() -> host.server.state().trips.get(trip).status == State.ACCEPTED
                && new PreferenceStore(app).getTripScreen() == 17);
        // 12.9850 − 12.9800 = 0.005°, about 555 m, outside the radius; waiting for the server to
        // hold this latitude proves the fix was reported before the status is checked.
        SignedIn.driveTo(host, 12.9800, 77.5946);        // still 550 m out
        host.waitFor(() -> host.server.state().drivers.get(host.driverId).lat == 12.98);
        assertEquals(State.ACCEPTED, host.server.state().trips.get(trip).status);
        // 12.9850 − 12.9845 = 0.0005°, about 56 m from the pickup, so the geofence fires and the
        // stored screen code moves from 17 to 18.
        SignedIn.driveTo(host, 12.9845, 77.5946);        // within the 200 m arriving radius
        host.waitFor(() -> host.server.state().trips.get(trip).status == State.ARRIVING);
        assertEquals(18, new PreferenceStore(app).getTripScreen());
    }

    @Test
    public void sessionEndedByTheServerSendsTheDriverToLogin() throws Exception {
        ping = SignedIn.online(host);
        String trip = host.server.requestRide(State.RENTAL, 12.9850, 77.5946, "Cubbon Park", 13.0, 77.7, "Hebbal");
        Activity screen = opened();
        host.server.state().tokens.clear();          // the server ends the driver's sessions
        // The accept now goes out with a token the server no longer knows.
        screen.findViewById(R.id.llNewRequest).performClick();
        Activity login = opened();                   // the socket answers 401
        assertEquals(LoginActivity.class, login.getClass());
        // Nothing of the rejected accept took effect on the server.
        assertEquals(State.REQUESTED, host.server.state().trips.get(trip).status);
        assertEquals("", new PreferenceStore(app).getString("token", ""));
        // signed out, the service stops at its next fix instead of reporting it
        SignedIn.driveTo(host, 12.9800, 77.5946);
        // isStoppedBySelf means the service called stopSelf on its own, not that the test
        // destroyed it.
        host.waitFor(() -> shadowOf(ping.get()).isStoppedBySelf());
        // The server still holds the starting latitude 12.9716, so the fix at 12.98 was never
        // sent.
        assertEquals(SignedIn.LAT, host.server.state().drivers.get(host.driverId).lat, 1e-9);
    }

    @Test
    public void reminderOfAScheduledTripLeadsToTheUpcomingList() throws Exception {
        ping = SignedIn.online(host);
        // The start time is in epoch seconds, 1800 s (30 minutes) after now.
        String trip = host.server.assignScheduledTrip(host.driverId, SignedIn.LAT, SignedIn.LNG, "MG Road", 13.0, 77.7,
                "Airport", System.currentTimeMillis() / 1000 + 1800);
        host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);   // SassignRequest: the assigned trip
        // The assigned-trip screen is consumed here so that only the reminder is left to check.
        shadowOf(app).getNextStartedActivity();
        host.server.remindScheduledTrip(trip);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up under notification id 1.
        host.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertTrue(String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Your trip #T" + trip));
        // getSavedIntents gives the back stack the pending intent opens; the last entry is the
        // screen a tap shows.
        Intent[] stack = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(BookingUpcomingTripActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
