/*
 * Checks pool rides against the test server: a single ride to its receipt, a rejected request,
 * cancellation by the rider or the driver, and a second rider joining while the first is on board.
 * request and accepted bring up and accept a pool request, storing its trip id in the id field.
 * pickUp and dropOff take any pool trip, named by id, through start and completion. The
 * second-rider test chains these helpers, feeding the screen each one returns into the next.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolDropOffActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolTripPickupActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;
import com.valnotix.driver.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** C2: a pool ride, from the rider's pool request to the receipt and the pool's completion. */
@RunWith(RobolectricTestRunner.class)
public class PoolTripTest {

    private TripHost trip;

    @Before
    public void setUp() throws Exception {
        trip = new TripHost();
        trip.onlineDriver();
    }

    @After
    public void tearDown() {
        trip.stop();
    }

    private State.Trip serverTrip(String id) {
        return trip.host.server.state().trips.get(id);
    }

    /**
     * Trip id of the last ride made through request; the serverTrip calls pass it explicitly.
     */
    private String id;

    private Activity request() throws Exception {
        // Same pickup 12.975, 77.60 and drop-off 12.99, 77.62 as the normal ride, with POOL as the
        // kind.
        id = trip.host.server.requestRide(State.POOL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof PoolNewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        return request;
    }

    /** The pool request arrives over the socket (PnewRequest); a tap accepts it (PacceptRequest). */
    private Activity accepted() throws Exception {
        Activity request = request();
        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickup instanceof PoolTripPickupActivity);
        assertEquals(State.ACCEPTED, serverTrip(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        return pickup;
    }

    @Test
    public void poolRideToReceipt() throws Exception {
        Activity pickup = accepted();

        pickup.findViewById(R.id.btnStartTrip).performClick();
        // Arrival is confirmed on the server before the label is checked for Start Trip.
        trip.host.waitFor(() -> serverTrip(id).status == State.ARRIVED);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start Trip"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = TripHost.dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOff instanceof PoolDropOffActivity);
        assertEquals(State.STARTED, serverTrip(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(dropOff).contains("Indiranagar"));

        TripHost.at(12.99, 77.62);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PoolPaymentInfoActivity);
        assertEquals(State.COMPLETED, serverTrip(id).status);
        String total = TripHost.money(serverTrip(id).fare.get("total_fare"));
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains(total));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }

    @Test
    public void rejectedPoolRequest() throws Exception {
        Activity request = request();
        request.onBackPressed();
        trip.confirm();
        // Declining a pool request is expected to lead straight back to MainActivity.
        assertTrue(trip.next(request) instanceof MainActivity);
        assertEquals(State.REJECTED, serverTrip(id).status);
        assertTrue(serverTrip(id).rejectedBy.contains(trip.driverId));
    }

    @Test
    public void riderCancelsThePoolRide() throws Exception {
        Activity pickup = accepted();
        trip.host.server.cancelRide(id);
        trip.confirm();
        // the app starts over at the splash, which opens home
        assertTrue(trip.next(pickup) instanceof SplashActivity);
        // the cancelled rider's stops are gone from the pool the app keeps
        android.database.Cursor stops = pickup.getContentResolver().query(
                com.telteren.bookingnormal.database.YelowTaxiDBProvider.poolOrderUri, null, null, null, null);
        assertEquals(0, stops.getCount());
        stops.close();
    }

    @Test
    public void driverCancelsThePoolPickup() throws Exception {
        Activity pickup = accepted();
        AppHost.withWord(pickup, "Cancel").performClick();
        // In this test the driver's cancel needs only a confirmation before MainActivity is
        // expected.
        trip.confirm();
        // no other stop is left in the pool: home
        assertTrue(trip.next(pickup) instanceof MainActivity);
        assertEquals(State.CANCELLED_BY_DRIVER, serverTrip(id).status);
    }

    /** Starts the ride at the pickup screen: Arrived, then Start with the rider's OTP; returns the next screen. */
    private Activity pickUp(Activity pickup, String tripId) throws Exception {
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start Trip"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = TripHost.dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(tripId)));
        otp.findViewById(R.id.btnOk).performClick();
        // Waits for STARTED on the server before taking the screen the start opened.
        trip.host.waitFor(() -> serverTrip(tripId).status == State.STARTED);
        return trip.next(pickup);
    }

    /** Ends the ride at the drop-off screen and closes its receipt; returns the screen that follows. */
    private Activity dropOff(Activity dropOff, String tripId) throws Exception {
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PoolPaymentInfoActivity);
        assertEquals(State.COMPLETED, serverTrip(tripId).status);
        payment.findViewById(R.id.btnPaymentDone).performClick();
        // Done on the receipt leads to the next pool stop or home, and the caller checks which.
        return trip.next(payment);
    }

    @Test
    public void secondRiderJoinsThePool() throws Exception {
        Activity firstDropOff = pickUp(accepted(), id);
        // Keeps the first rider's id; the second trip's id is held separately in second.
        String first = id;
        assertTrue(firstDropOff instanceof PoolDropOffActivity);

        // a second rider on the way joins the pool; the stops are ordered by distance from the car
        String second = trip.host.server.requestRide(State.POOL, 12.98, 77.61, "Ulsoor", 13.00, 77.63, "Hebbal");
        // Both riders must share one pool on the server.
        assertEquals(serverTrip(first).poolId, serverTrip(second).poolId);
        Activity request = trip.next(firstDropOff);
        assertTrue(request instanceof PoolNewRequestActivity);
        trip.host.stopCovered(firstDropOff);
        request.findViewById(R.id.llNewRequest).performClick();
        Activity secondPickup = trip.next(request);
        // The screen is named in the failure message so an unexpected activity shows up in the
        // report.
        assertTrue(String.valueOf(secondPickup), secondPickup instanceof PoolTripPickupActivity);
        trip.host.waitFor(() -> AppHost.visibleTexts(secondPickup).contains("Ulsoor"));

        Activity next = pickUp(secondPickup, second);
        assertTrue(next instanceof PoolDropOffActivity);
        // After the second pickup the drop-off screen shows the first rider's stop, Indiranagar.
        trip.host.waitFor(() -> AppHost.visibleTexts(next).contains("Indiranagar"));
        // Completing the first ride leaves the second rider in the car, so the next screen is
        // again a drop-off, now for Hebbal.
        Activity last = dropOff(next, first);
        assertTrue(last instanceof PoolDropOffActivity);
        trip.host.waitFor(() -> AppHost.visibleTexts(last).contains("Hebbal"));
        // With no stop left, the last receipt returns home.
        assertTrue(dropOff(last, second) instanceof MainActivity);
    }
}
