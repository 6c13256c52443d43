/*
 * Drives the app through scheduled trips against the server reached through trip.host.server. It
 * covers a rider's booking that is accepted or rejected, and an operator-assigned trip taken from
 * the upcoming list through pickup, OTP start and drop-off. It also covers reopening the app
 * during a started trip, a rider cancellation and a queued assignment. Each test gets a fresh
 * TripHost with the driver online from setUp, which tearDown stops. serverTrip reads the server
 * record back, so the test can check the status the app's actions produced.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingDropOffActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingRideAssignedActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.FutureNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.QueueRideAssignedActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;
import com.valnotix.driver.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

/** C6: scheduled (booking / dispatcher) trips: the future request, the operator's assignments, the upcoming list. */
@RunWith(RobolectricTestRunner.class)
public class BookingTripTest {

    /**
     * Fixture rebuilt before every test; its host, server, driver id and main screen are used by
     * each step.
     */
    private TripHost trip;
    /**
     * Trip id set by assignedPickup and read by the tests that call it; tests that create their
     * own trip declare a local id that hides this field.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        trip = new TripHost();
        // Every test starts from an online driver on trip.main, where requests and assignments are
        // expected to open the next screen.
        trip.onlineDriver();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, to stop the host built in setUp.
        trip.stop();
    }

    /**
     * Reads the server's current record for a trip, so assertions see the status the app's calls
     * left there.
     */
    private State.Trip serverTrip(String id) {
        return trip.host.server.state().trips.get(id);
    }

    /** The operator assigns a scheduled trip (id) and the driver starts it from the upcoming list: its pickup screen. */
    private Activity assignedPickup() throws Exception {
        // The schedule time is 600 past State.now(), in the future; the drop-off coordinates
        // 12.99, 77.62 are the point the driver is later moved to.
        id = trip.host.server.assignScheduledTrip(trip.driverId, TripHost.LAT, TripHost.LNG, "MG Road", 12.99, 77.62,
                "Indiranagar", State.now() + 600);
        // The assignment opens its own screen over main; closing it lets the test reach the trip
        // through the upcoming list instead.
        trip.next(trip.main).finish();
        Activity pickup = startFromUpcoming(trip.main);
        // Waits until the pickup screen has loaded the trip's pickup address before handing it to
        // the caller.
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        return pickup;
    }

    /** The upcoming list (drawer "Upcoming") with the trip; a tap and OK start it: the pickup screen. */
    private Activity startFromUpcoming(Activity from) throws Exception {
        BookingUpcomingTripActivity.start(from);
        Activity upcoming = trip.next(from);
        assertTrue(upcoming instanceof BookingUpcomingTripActivity);
        RecyclerView list = upcoming.findViewById(R.id.recycler);
        // Exactly one row is expected, so only one scheduled trip may be waiting when this helper
        // runs.
        trip.host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView attaches no child rows, and
        // getChildAt(0) below would have nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.linMain).performClick();
        // Tapping the row asks for confirmation; answering OK is what starts the trip and opens
        // its pickup screen.
        trip.confirm();
        Activity pickup = trip.next(upcoming);
        assertTrue(pickup instanceof BookingTripPickupActivity);
        return pickup;
    }

    @Test
    public void scheduledRequestAcceptedIsUpcoming() throws Exception {
        String id = trip.host.server.requestRide(State.BOOKING, TripHost.LAT, TripHost.LNG, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof FutureNewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        request.findViewById(R.id.llNewRequest).performClick();
        Activity upcoming = trip.next(request);
        assertTrue(upcoming instanceof BookingUpcomingTripActivity);
        // Accepting a booking leaves it ACCEPTED on the server and lists it as upcoming rather
        // than opening a pickup screen.
        assertEquals(State.ACCEPTED, serverTrip(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(upcoming).contains("MG Road"));
    }

    @Test
    public void scheduledRequestRejectedReturnsHome() throws Exception {
        String id = trip.host.server.requestRide(State.BOOKING, TripHost.LAT, TripHost.LNG, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        // Back on the request screen is how the driver declines; the confirmation that follows
        // must be accepted for the rejection to be sent.
        request.onBackPressed();
        trip.confirm();
        // Polls until the request screen finishes, which is when the rejection is expected to be
        // on the server.
        trip.host.waitFor(request::isFinishing);
        assertEquals(State.REJECTED, serverTrip(id).status);
    }

    @Test
    public void assignedTripFromAlertToDropOff() throws Exception {
        String id = trip.host.server.assignScheduledTrip(trip.driverId, TripHost.LAT, TripHost.LNG, "MG Road", 12.99, 77.62,
                "Indiranagar", State.now() + 600);
        Activity alert = trip.next(trip.main);
        assertTrue(alert instanceof BookingRideAssignedActivity);
        // The alert shows the trip number as #T followed by the server id, so id 7 would appear as
        // #T7.
        trip.host.waitFor(() -> AppHost.visibleTexts(alert).contains("#T" + id));
        assertTrue(AppHost.visibleTexts(alert).contains("Indiranagar"));
        // Done returns to home rather than to a pickup; the trip is then started from the upcoming
        // list like any other.
        alert.findViewById(R.id.btnDone).performClick();
        Activity home = trip.next(alert);
        Activity pickup = startFromUpcoming(home);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        // at the pickup: Arrived, then Start with the rider's OTP
        trip.host.waitFor(() -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> serverTrip(id).status == State.ARRIVED);
        trip.host.waitFor(() -> TripHost.startButton(pickup).equals(pickup.getString(R.string.start)));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        assertTrue(trip.next(pickup) instanceof DropOffActivity);
        assertEquals(State.STARTED, serverTrip(id).status);
    }

    @Test
    public void reopenedAppEndsStartedBookingInBookingDropOff() throws Exception {
        // Runs the same arrival and OTP start as the alert test, then closes the app in the middle
        // of the trip.
        Activity pickup = assignedPickup();
        trip.host.waitFor(() -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> serverTrip(id).status == State.ARRIVED);
        trip.host.waitFor(() -> TripHost.startButton(pickup).equals(pickup.getString(R.string.start)));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        // the drop-off screen comes up, the app is closed, and the driver opens it again during the trip
        Intent[] next = new Intent[1];
        // The drop-off intent is captured rather than followed with trip.next, because this screen
        // is built by hand and then destroyed.
        trip.host.waitFor(() -> (next[0] = shadowOf(pickup).getNextStartedActivity()) != null);
        ActivityController<DropOffActivity> shown = Robolectric.buildActivity(DropOffActivity.class, next[0]).setup();
        trip.host.idle();
        // Pausing, stopping and destroying the drop-off screen stands for the app being closed;
        // the server trip must still be STARTED.
        shown.pause().stop().destroy();
        assertEquals(State.STARTED, serverTrip(id).status);
        // Reopening from the splash must lead to the booking drop-off screen, not the normal one,
        // because the started trip is a scheduled one.
        Activity splash = trip.host.launch(SplashActivity.class);
        trip.host.advance(5500);
        Activity dropOff = trip.next(splash);
        assertTrue(dropOff instanceof BookingDropOffActivity);
        // Moves the driver to the trip's drop-off coordinates, then lets 11000 ms of host time
        // pass before the screen is expected to show the drop-off.
        TripHost.at(12.99, 77.62);
        trip.host.advance(11000);
        trip.host.waitFor(() -> AppHost.visibleTexts(dropOff).contains("Indiranagar"));
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof BookingPaymentInfoActivity);
        assertEquals(State.COMPLETED, serverTrip(id).status);
        // The fare is shown with two decimals after a dollar sign: a total_fare of 12.5 must
        // appear as $ 12.50.
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains("$ " + String.format("%.2f", serverTrip(id).fare.get("total_fare"))));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }

    @Test
    public void riderCancelsAnAssignedTripAtPickup() throws Exception {
        Activity pickup = assignedPickup();
        // A rider cancelling at the pickup is expected to send the driver straight back to
        // MainActivity.
        trip.riderCancels(id);
        assertTrue(trip.next(pickup) instanceof MainActivity);
    }

    @Test
    public void queuedTripIsShown() throws Exception {
        // assignTrip, unlike assignScheduledTrip, takes no time and opens the queued-ride screen;
        // the trip is already ACCEPTED on the server.
        String id = trip.host.server.assignTrip(trip.driverId, TripHost.LAT, TripHost.LNG, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity queued = trip.next(trip.main);
        assertTrue(queued instanceof QueueRideAssignedActivity);
        trip.host.waitFor(() -> AppHost.visibleTexts(queued).contains("Indiranagar"));
        assertEquals(State.ACCEPTED, serverTrip(id).status);
        // no trip in progress: Done leads through the start screen to the queued ride's pickup
        queued.findViewById(R.id.btnDone).performClick();
        Activity splash = trip.next(queued);
        // The splash gets 5000 ms of host time before its next screen is expected.
        trip.host.advance(5000);
        Activity pickup = trip.next(splash);
        // A queued trip opens the normal TripPickupActivity, not the booking pickup screen.
        assertTrue(pickup instanceof TripPickupActivity);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
    }
}
