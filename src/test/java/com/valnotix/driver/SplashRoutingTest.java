/*
 * Tests where the splash routes the driver, using AppHost as the device. Each test gets a new host
 * in setUp, which resets the per-process singletons and starts a fresh server, and tearDown stops
 * it. `splashRoute` launches the splash and checks that it routes neither before nor long after
 * its delay. It then returns the started intent without launching it, so a test can compare the
 * target class or launch it itself. Tests set up state either through the server and the app's own
 * login screens, or by writing the preference store directly.
 */
package com.valnotix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingDropOffActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateDropOffActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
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
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangeLanguageActivity;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.ui.activity.SplashActivity;
import com.valnotix.driver.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parts of the start: where the splash sends a fresh install, a signed-in driver and a driver in a trip. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * A new host per test means no state is shared between tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The host constructor clears EncryptedPreferences, Dexter and EventBus instances and
        // points the app at a new server, so every test starts as a fresh install.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Stops any launched activity that is not yet destroyed, then the server, so the next
        // test's host starts clean.
        host.stop();
    }

    /** Launches the splash, runs past its 5 s delay and returns the intent it started (the splash finishes). */
    private Intent splashRoute() {
        Activity splash = host.launch(SplashActivity.class);
        // 4900 ms followed by 200 ms brackets the 5000 ms delay. The splash must still be open at
        // 4900 ms and finished by 5100 ms, so a delay outside that window fails here.
        host.advance(4900);
        assertFalse("routed before the delay", splash.isFinishing());
        host.advance(200);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue. A later call
        // therefore sees only starts made after this one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went nowhere", next);
        return next;
    }

    @Test
    public void freshInstallSeesWelcomeOnceThenTheLanguageChoice() throws Exception {
        // The first start routes to WelcomeActivity. Launching it with the splash's intent runs
        // its setup and idles the looper, as a phone would when showing it.
        Activity welcome = host.launch(WelcomeActivity.class, splashRoute());
        assertTrue(AppHost.visibleTexts(welcome).size() > 0);
        // a second start of the app shows no welcome again; no language is chosen yet (languages are enabled)
        assertEquals(ChangeLanguageActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void signedInDriverWithoutTripGoesHome() throws Exception {
        // Signs up, subscribes and logs in through the phone and OTP screens. The session the OTP
        // screen stores is what the splash reads on the next start.
        host.signedInDriver();
        Activity home = host.launch(MainActivity.class, splashRoute());
        assertTrue(AppHost.visibleTexts(home).contains("Go Online"));
        // "Dan Driver" is the first name and last name that signUpDriver registered, joined with a
        // space.
        assertEquals("Dan Driver", ((TextView) home.findViewById(R.id.tvUsername)).getText().toString());
    }

    // {kind flag, trip status, screen}; kind flags as the trip screens store them
    private static final Object[][] ROUTES = {
            {"general", 1, NewRequestActivity.class}, {"general", 2, TripPickupActivity.class},
            {"general", 3, TripPickupActivity.class}, {"general", 4, TripPickupActivity.class},
            {"general", 5, DropOffActivity.class}, {"general", 9, BookingPaymentInfoActivity.class},
            {"general", 8, MainActivity.class},
            {"pool", 1, PoolNewRequestActivity.class}, {"pool", 2, MainActivity.class},
            {"pool", 3, PoolTripPickupActivity.class}, {"pool", 4, PoolTripPickupActivity.class},
            {"pool", 9, PoolTripPickupActivity.class}, {"pool", 5, PoolDropOffActivity.class},
            {"rental", 1, RentalNewRequestActivity.class}, {"rental", 16, RentalTripPickupActivity.class},
            {"rental", 17, RentalTripPickupActivity.class}, {"rental", 18, RentalTripPickupActivity.class},
            {"rental", 5, RentalDropOffActivity.class}, {"rental", 9, MainActivity.class},
            {"outstation", 1, OutStationNewRequestActivity.class}, {"outstation", 20, OutStationTripPickupActivity.class},
            {"outstation", 21, OutStationTripPickupActivity.class}, {"outstation", 22, OutStationTripPickupActivity.class},
            {"outstation", 5, OutStationDropOffActivity.class}, {"outstation", 3, MainActivity.class},
            {"corporate", 1, CorporateNewRequestActivity.class}, {"corporate", 24, CorporateTripPickupActivity.class},
            {"corporate", 25, CorporateTripPickupActivity.class}, {"corporate", 26, CorporateTripPickupActivity.class},
            {"corporate", 5, CorporateDropOffActivity.class}, {"corporate", 3, MainActivity.class},
            {"booking", 1, MainActivity.class}, {"booking", 2, BookingTripPickupActivity.class},
            {"booking", 3, BookingTripPickupActivity.class}, {"booking", 4, BookingTripPickupActivity.class},
            {"booking", 5, BookingDropOffActivity.class}, {"booking", 9, BookingPaymentInfoActivity.class},
    };

    /**
     * The stored new-request data the new-request screens read. Only its pickup_location, "Main
     * St", is checked below.
     */
    private static final String NEW_REQUEST = "{\"ride_id\":\"7\",\"trip_id\":\"7\",\"pickup_location\":\"Main St\","
            + "\"pickup_latitude\":\"12.97\",\"pickup_longitude\":\"77.59\",\"arriving_radius\":\"50\",\"est_fare\":\"9.5\","
            + "\"distance\":\"2.1\",\"duration\":\"6\",\"request_time_out\":\"30\",\"dropoff_location\":\"Park Rd\"}";

    @Test
    public void storedTripReopensItsScreen() {
        // Writes the app's preferences directly, without the server: a token and phone_verified
        // "Y" make the splash treat the install as signed in.
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        for (Object[] route : ROUTES) {
            // Reset for every row, so kind flags and trip status from the previous row do not
            // carry over.
            prefs.resetPreferences();
            prefs.setAppString("token", "t0ken");
            prefs.setAppString("phone_verified", "Y");
            String kind = (String) route[0];
            // For any row at most one kind flag is true; a "general" row leaves all five false.
            prefs.setPoolRequest(kind.equals("pool"));
            prefs.setRentalRequest(kind.equals("rental"));
            prefs.setOutStationRequest(kind.equals("outstation"));
            prefs.setCorporateRequest(kind.equals("corporate"));
            prefs.setBookingRequest(kind.equals("booking"));
            prefs.setTripScreen((Integer) route[1]);
            prefs.setTripId("7");
            prefs.setNewRequestData(NEW_REQUEST);
            // Each row launches a new splash. The earlier ones stay in the host's list until stop
            // destroys them.
            Intent next = splashRoute();
            String where = kind + " trip at status " + route[1];
            assertEquals(where, ((Class<?>) route[2]).getName(), next.getComponent().getClassName());
            // The pickup extra is checked only for status 1 rows that are not pool and do not
            // route to MainActivity. For example, general status 1 goes to NewRequestActivity with
            // "Main St", while booking status 1 goes to MainActivity and is skipped.
            if (route[1].equals(1) && !kind.equals("pool") && route[2] != MainActivity.class)
                assertEquals(where, "Main St", next.getStringExtra("pickup_location"));
        }
        // a pool trip wins over a rental one stored beside it
        prefs.setPoolRequest(true);
        // The last row's preferences are still stored (booking flag true, status 9, token, trip
        // id). This case therefore has the pool, rental and booking flags all set, with status 5.
        prefs.setRentalRequest(true);
        prefs.setTripScreen(5);
        // With all three flags set, the expected screen is the pool drop-off screen.
        assertEquals(PoolDropOffActivity.class.getName(), splashRoute().getComponent().getClassName());
    }
}
