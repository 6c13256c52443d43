/*
 * Runs the broadcast trip screens under Robolectric against the server inside AppHost. Each test
 * seeds open trips on that server, launches a list screen and waits for the RecyclerView rows to
 * appear. It then taps Accept and confirms through the accept helper. The outcome is read straight
 * from the server's trip map, so one test covers both the screen and the stored result. A new
 * AppHost is built before each test and stopped after it, so trips seeded in one test never reach
 * the next.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.booking.BroadcastTripActivity;
import com.telteren.bookingnormal.ui.activities.booking.BroadcastTripNewActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The broadcast trip lists: open scheduled trips any driver may take. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    /**
     * Pickup time for every offered trip, in epoch seconds: current millis divided by 1000, plus
     * 86400 (one day). It is computed once when the class loads, so all tests share the value.
     */
    private static final long TOMORROW = System.currentTimeMillis() / 1000 + 86400;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the host is stopped every time.
        host.stop();
    }

    /**
     * Offers a trip of the given kind from the signed-in position to a fixed drop, with pickup at
     * TOMORROW, and returns the id the server gave it; tests use that id to find the trip in
     * server.state().trips.
     */
    private String offer(String kind, String pickup) {
        return host.server.broadcastTrip(kind, SignedIn.LAT, SignedIn.LNG, pickup, 13.0, 77.7, "Airport", TOMORROW);
    }

    /**
     * Returns null if root holds no view with this id; a cast to RecyclerView on another view type
     * throws ClassCastException.
     */
    private static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recycler);
    }

    /** Taps Accept on a row and confirms the dialog, as the driver does. */
    private void accept(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out yet, so callers
        // wait for that holder first; without it this line throws NullPointerException.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnAcceptRequest).performClick();
        // getLatestDialog is the most recent dialog, so this relies on the Accept click having
        // opened the confirm dialog and nothing opening after it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsOpenTripsAndAcceptTakesOne() throws Exception {
        SignedIn.atMain(host);
        String first = offer(State.NORMAL, "MG Road");
        offer(State.NORMAL, "Church Street");
        // An outstation trip is seeded too, yet the wait below expects two rows: this screen lists
        // only the normal kind.
        offer(State.OUTSTATION, "Majestic");
        BroadcastTripActivity screen = host.launch(BroadcastTripActivity.class);
        RecyclerView list = list(screen.getWindow().getDecorView());
        // Waits for the count and for row 0's holder, since the count can reach 2 before the list
        // has laid out the row that accept needs.
        host.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(AppHost.visibleTexts(screen).contains("MG Road"));
        assertTrue(AppHost.visibleTexts(screen).contains("Church Street"));

        accept(list, 0);
        // peek leaves the intent queued, so getNextStartedActivity on the next line still finds
        // it.
        host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BookingUpcomingTripActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is expected to be the first trip offered, so its id is the one checked.
        State.Trip taken = host.server.state().trips.get(first);
        assertEquals(host.driverId, taken.driverId);
        assertEquals(State.ACCEPTED, taken.status);
        // The accepted trip leaves the list, so only the other normal trip remains.
        host.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void tripTakenMeanwhileCannotBeAccepted() throws Exception {
        SignedIn.atMain(host);
        String trip = offer(State.NORMAL, "MG Road");
        BroadcastTripActivity screen = host.launch(BroadcastTripActivity.class);
        RecyclerView list = list(screen.getWindow().getDecorView());
        host.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The server copy changes after the row is shown, so the screen still offers a trip the
        // server already gave away.
        host.server.state().trips.get(trip).status = State.ACCEPTED;     // another driver was quicker
        host.server.state().trips.get(trip).driverId = "other";
        accept(list, 0);
        // waitFor polls until the latest toast text is exactly this refusal.
        host.waitFor(() -> "This request is no longer available.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("other", host.server.state().trips.get(trip).driverId);
    }

    @Test
    public void listReloadsItselfEveryThirtySeconds() throws Exception {
        SignedIn.atMain(host);
        BroadcastTripActivity screen = host.launch(BroadcastTripActivity.class);
        RecyclerView list = list(screen.getWindow().getDecorView());
        // the first (empty) answer: it closes the loading dialog and schedules the reload (the empty text shows from the start)
        host.waitFor(() -> screen.findViewById(R.id.tvError).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        // Offered only after the first load has finished, so the trip can appear only through the
        // timed reload.
        offer(State.NORMAL, "MG Road");
        // Moves the host clock 30000 ms, the reload interval, so the scheduled reload runs.
        host.advance(30000);
        host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void tabsFromTheDrawerListAndAcceptOutstationTrips() throws Exception {
        SignedIn.atMain(host);
        offer(State.NORMAL, "MG Road");
        String outstation = offer(State.OUTSTATION, "Majestic");
        MainActivity main = host.launch(MainActivity.class);     // the broadcast entry shows once the home page enabled it
        SignedIn.homeLoaded(host);
        main.findViewById(R.id.tvBroadcast).performClick();
        // The screen started from the drawer tap on main.
        Activity tabs = host.next(main);
        assertEquals(BroadcastTripNewActivity.class, tabs.getClass());
        assertTrue(AppHost.visibleTexts(tabs).contains("Normal"));
        assertTrue(AppHost.visibleTexts(tabs).contains("Outstation"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tabs.findViewById(R.id.vpIncentives);
        // Selects the second page. Idle lets the pager build and lay out that page before its
        // child is read.
        pager.setCurrentItem(1);
        host.idle();
        // Reads the pager's second child as the outstation list. One trip of each kind is seeded,
        // so the count alone cannot tell the tabs apart; the server check on the outstation id
        // below does.
        RecyclerView list = list(pager.getChildAt(1));
        host.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        accept(list, 0);
        // Success is read from the server, not from a started screen.
        host.waitFor(() -> host.server.state().trips.get(outstation).status == State.ACCEPTED);
        assertEquals(host.driverId, host.server.state().trips.get(outstation).driverId);
    }
}
