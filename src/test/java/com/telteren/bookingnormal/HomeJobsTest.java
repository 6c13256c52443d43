/*
 * Tests the main shell, its drawer and the dashboard under Robolectric, with a new AppHost for
 * each test. Each test signs in with SignedIn.atMain and changes driver or trip state on the
 * server. It then opens the home screen again with home(), so a fresh home page load reflects the
 * change. Checks read the shell's views, the activities and services it starts or stops, the local
 * trip path table, stored preferences and the messaging topics. A server change shows on screen
 * only after a later load.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.gms.maps.MapView;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.WalletActivity;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.State;

/** Home: the main shell and drawer, the dashboard, going online and offline. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(MainActivity main, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The home screen again (as after a trip ends): a new MainActivity loads the home page anew. */
    private MainActivity home() throws Exception {
        new PreferenceStore(app).setAppInt("start_window", -1);     // the last load's flag: homeLoaded waits for this one's
        MainActivity main = host.launch(MainActivity.class);
        // Returns only once this launch's load has finished, so callers read a settled screen.
        SignedIn.homeLoaded(host);
        return main;
    }

    @Test
    public void drawerShowsItemsByFlagsAndVersion() throws Exception {
        MainActivity main = SignedIn.atMain(host);
        assertEquals("Version 1.1.0", text(main, R.id.tvVersion));
        assertEquals("Dan Driver", text(main, R.id.tvUsername));
        // login flags: referral and rewards; home page flags: wallet and incentives
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvReferAFriend).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvRewards).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvWallet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvIncentives).getVisibility());
        // the broadcast flag comes with the home page, so the entry shows from the next start of the shell
        assertEquals(View.GONE, main.findViewById(R.id.tvBroadcast).getVisibility());
        // The second MainActivity's load sees the flag the first load stored, so the entry shows
        // there.
        assertEquals(View.VISIBLE, home().findViewById(R.id.tvBroadcast).getVisibility());

        main.findViewById(R.id.tvWallet).performClick();
        // getNextStartedActivity also takes the intent off the queue.
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goOnlineThenOffline() throws Exception {
        // a driver who has seen the home tour before (while it shows, a tap on the switch only ends the tour)
        new PreferenceStore(app).setAppBoolean("is_fab_prompt_shown_home", true);
        MainActivity main = SignedIn.atMain(host);
        assertEquals("Offline", text(main, R.id.tvOnlineOffline));
        main.findViewById(R.id.btnGoOnline).performClick();
        // The switch tap must change the driver's online flag on the server itself.
        host.waitFor(() -> host.server.state().drivers.get(host.driverId).online);
        host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);     // the app's answer starts PingService
        assertEquals("Online", text(main, R.id.tvOnlineOffline));
        // Consumes the start intent, so it does not linger for later checks.
        Intent ping = shadowOf(app).getNextStartedService();
        assertEquals(PingService.class.getName(), ping.getComponent().getClassName());

        while (shadowOf(app).getNextStoppedService() != null) host.idle();     // the stops of the home page at sign-in (offline)
        // The stops queued at sign-in were drained above, so the next stop seen comes from this
        // tap.
        main.findViewById(R.id.flOnlineOffline).performClick();
        host.waitFor(() -> !host.server.state().drivers.get(host.driverId).online);
        assertEquals("Offline", text(main, R.id.tvOnlineOffline));
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        Intent[] stopped = new Intent[1];
        host.waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);     // the app's answer stops it
        assertEquals(PingService.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void goingOnlineNeedsSubscription() throws Exception {
        MainActivity main = SignedIn.atMain(host);
        State.Driver driver = host.server.state().drivers.get(host.driverId);
        driver.subscriptionEnd = 0;     // the plan has run out
        main.findViewById(R.id.btnGoOnline).performClick();
        host.waitFor(() -> AppHost.visibleTexts(main).contains("Your subscription has expired. Please renew it."));
        assertEquals("Offline", text(main, R.id.tvOnlineOffline));
        assertFalse(driver.online);
        // The refusal starts no service at all.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Once the server grants a plan, the same button works without reopening the screen, so
        // the check is made at tap time.
        host.server.giveSubscription(host.driverId, "2");
        main.findViewById(R.id.btnGoOnline).performClick();
        host.waitFor(() -> driver.online);
    }

    @Test
    public void bannersOpenWalletAndRenewal() throws Exception {
        SignedIn.atMain(host);
        // Both changes come before home(), so its load shows the expired plan and a balance of
        // -12.5.
        host.server.state().drivers.get(host.driverId).subscriptionEnd = 0;
        host.server.giveBalance(host.driverId, -12.5);
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linLowBalance).getVisibility());
        // The label text is also the assertion message, so a failure shows what was on screen.
        assertTrue(text(main, R.id.tvLowBalanceMessage), text(main, R.id.tvLowBalanceMessage).contains("$"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linSubscriptionExpired).getVisibility());
        main.findViewById(R.id.linLowBalance).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.linSubscriptionExpired).performClick();
        assertEquals(RenewSubscriptionListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeResumesTheActiveTrip() throws Exception {
        MainActivity main = SignedIn.atMain(host);
        assertEquals(View.GONE, main.findViewById(R.id.linLowBalance).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linSubscriptionExpired).getVisibility());
        // With a trip assigned, the next home load starts TripPickupActivity; once the server
        // marks it STARTED, the load after that starts DropOffActivity.
        String trip = host.server.assignTrip(host.driverId, SignedIn.LAT, SignedIn.LNG, "MG Road", 12.98, 77.60, "Indiranagar");
        main = home();
        assertEquals(TripPickupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        host.server.state().trips.get(trip).status = State.STARTED;
        main = home();
        assertEquals(DropOffActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapShowsDemandAndTheLastFareOpensItsTrip() throws Exception {
        SignedIn.atMain(host);
        // A second open request nearby, with pickup 3600 s (one hour) ahead.
        host.server.broadcastTrip(State.NORMAL, 12.975, 77.59, "Brigade Road", 12.99, 77.62, "Indiranagar",
                System.currentTimeMillis() / 1000 + 3600);      // an open request near by
        String done = host.server.assignTrip(host.driverId, SignedIn.LAT, SignedIn.LNG, "MG Road", 12.98, 77.60, "Halasuru");
        State.Trip trip = host.server.state().trips.get(done);
        trip.status = State.COMPLETED;
        // The fare is computed by the server state itself, so the label can be compared with its
        // total_fare.
        trip.fare = host.server.state().computeFare(trip);
        MainActivity main = home();
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // Running pending tasks lets the callback fill map[0] before it is read.
        host.idle();
        assertEquals(1, map[0].getTileOverlays().size());
        // total_fare is formatted with two decimals in the US locale, and spaces are stripped from
        // the label; for example, 123.4 must read "$123.40".
        assertEquals("$" + String.format(java.util.Locale.US, "%.2f", trip.fare.get("total_fare")), text(main, R.id.tvFare).replace(" ", ""));
        main.findViewById(R.id.tvFare).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TripHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void homeStartWipesTheLastTripPath() throws Exception {
        SignedIn.atMain(host);
        // the path PingService recorded on a trip that ended
        ContentValues point = new ContentValues();
        point.put("trip_id", "41");
        point.put("latitude", SignedIn.LAT);
        point.put("longitude", SignedIn.LNG);
        point.put("distance", 0.0);
        // A recorded path point for trip 41, with the stored trip id pointing at the same trip.
        app.getContentResolver().insert(YelowTaxiDBProvider.tripLocationUri, point);
        new PreferenceStore(app).setTripId("41");
        // A fresh home start must clear the path table and reset the stored trip id.
        home();
        try (Cursor rows = app.getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // "-1" is the stored trip id once no trip is kept.
        assertEquals("-1", new PreferenceStore(app).getTripId());
    }

    @Test
    public void companyChangeMovesTheDriverTopic() throws Exception {
        SignedIn.atMain(host);
        // The topic is the company id followed by "_drivers"; at sign-in the company is 1.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("1_drivers"));
        host.server.state().drivers.get(host.driverId).companyId = "7";     // the operator moves the driver
        home();
        // The new home load stores the new company id and moves the subscription from 1_drivers to
        // 7_drivers.
        assertEquals("7", new PreferenceStore(app).getString("company_id", ""));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("7_drivers"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("1_drivers"));
    }
}
