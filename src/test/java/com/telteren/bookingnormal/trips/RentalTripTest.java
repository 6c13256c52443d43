/*
 * Robolectric tests that drive the rental screens against the test server reached through
 * TripHost. In each test, the server requests a ride, the test taps through the screens and checks
 * both the activity that opens and the server's trip status. setUp brings a driver online before
 * each test, and tearDown stops the host. accepted() is shared by the full trip and driver-cancel
 * tests. The last two tests check that a request left unanswered, or reopened after its time has
 * passed, goes back to the server as rejected.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalDropOffActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripPickupActivity;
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

/** C3: a rental, from the rider's request to the receipt and the rental's full receipt. */
@RunWith(RobolectricTestRunner.class)
public class RentalTripTest {

    private TripHost trip;
    /**
     * The trip id is set by requestRide in each test; serverTrip reads it, so a request must come
     * first.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        trip = new TripHost();
        trip.onlineDriver();
    }

    @After
    public void tearDown() {
        trip.stop();
    }

    /**
     * Returns the server's record of the current trip, looked up by id.
     */
    private State.Trip serverTrip() {
        return trip.host.server.state().trips.get(id);
    }

    /** The rental request arrives over the socket (RnewRequest); a tap accepts it (RacceptRequest). */
    private Activity accepted() throws Exception {
        // an earlier request that ended without a reset left its start time: this ride still gets its full time
        new PreferenceStore(RuntimeEnvironment.getApplication()).setNewRequestStartTime(System.currentTimeMillis() - 60000);
        // The ride is requested with pickup and drop coordinates and names, and its trip id is
        // kept for serverTrip.
        id = trip.host.server.requestRide(State.RENTAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof RentalNewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        // A tap on the request card accepts it, as on the other request screens.
        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickup instanceof RentalTripPickupActivity);
        // By the time the pickup screen is open, the server already has the trip as ACCEPTED.
        assertEquals(State.ACCEPTED, serverTrip().status);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        return pickup;
    }

    @Test
    public void rentalToReceipt() throws Exception {
        Activity pickup = accepted();
        // This fix is about 0.003° of latitude and 0.004° of longitude from the pickup, roughly
        // half a kilometre away. The button below is expected to stay off there.
        TripHost.at(12.972, 77.596);
        GoogleMap map = TripHost.map(pickup);
        trip.host.waitFor(() -> !map.getPolylines().isEmpty());
        // Arrived opens only within the arriving radius of the pickup (PingService's geofence tells the server too)
        assertTrue(!pickup.findViewById(R.id.btnStartTrip).isEnabled());
        trip.host.advance(11000);
        // Moving the clock forward before the fix at the pickup point gives the app time to take
        // the new position.
        TripHost.at(12.975, 77.60);
        trip.host.waitFor(() -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        trip.host.waitFor(() -> serverTrip().status == State.ARRIVING);     // the app enables the button before it tells the server

        // The first tap marks arrival; once the button reads "Start", the second tap asks for the
        // OTP.
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> serverTrip().status == State.ARRIVED);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = TripHost.dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOff instanceof RentalDropOffActivity);
        assertEquals(State.STARTED, serverTrip().status);

        TripHost.at(12.99, 77.62);
        // The rental drop-off screen names the rider as "Rider" followed by the rider's last name.
        trip.host.waitFor(() -> AppHost.visibleTexts(dropOff).contains("Rider " + serverTrip().rider.lastName));
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof RentalPaymentInfoActivity);
        assertEquals(State.COMPLETED, serverTrip().status);
        // The server's total fare, formatted with TripHost.money, must appear on the payment
        // screen.
        String total = TripHost.money(serverTrip().fare.get("total_fare"));
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains(total));
        payment.findViewById(R.id.tvFare).performClick();
        // The fare dialog must show the first rental package amount held by the server.
        assertTrue(TripHost.texts(TripHost.dialog()).contains(TripHost.money(trip.host.server.state().rentalPackage[0])));
        TripHost.dialog().dismiss();

        AppHost.withWord(payment, "More Details").performClick();
        Activity detail = trip.next(payment);
        assertTrue(detail instanceof RentalTripHistoryDetailActivity);
        trip.host.waitFor(() -> AppHost.visibleTexts(detail).contains(total));
        assertTrue(AppHost.visibleTexts(detail).contains("Indiranagar"));
        // Done on the payment screen returns home.
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }

    @Test
    public void driverCancelsTheRentalWithAReason() throws Exception {
        Activity pickup = accepted();
        AppHost.withWord(pickup, "Cancel").performClick();
        Dialog reasons = TripHost.dialog();
        RecyclerView list = reasons.findViewById(R.id.recycler);
        // The reasons list loads three items.
        trip.host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Robolectric creates no child rows until the list is measured and laid out, so getChildAt
        // needs these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Choosing the third row, index 2, must reach the server as cancel reason "3".
        list.getChildAt(2).findViewById(R.id.checkbox).performClick();
        reasons.findViewById(R.id.btnOk).performClick();
        assertTrue(trip.next(pickup) instanceof MainActivity);
        assertEquals(State.CANCELLED_BY_DRIVER, serverTrip().status);
        assertEquals("3", serverTrip().cancelReason);
    }

    @Test
    public void unansweredRentalRequestTimesOut() throws Exception {
        id = trip.host.server.requestRide(State.RENTAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof RentalNewRequestActivity);
        // the request's countdown (request_time_out, 30 s) runs out: the request goes back to the server
        trip.host.advance(31000);
        trip.host.waitFor(() -> serverTrip().status == State.REJECTED);
        // The server must list this driver among those who rejected the trip.
        assertTrue(serverTrip().rejectedBy.contains(trip.driverId));
    }

    @Test
    public void requestReopenedAfterItsTimeRanOutGoesBack() throws Exception {
        id = trip.host.server.requestRide(State.RENTAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        // the app is opened on the same request once its 30 s have passed: no time is left, so it goes back at once
        new PreferenceStore(RuntimeEnvironment.getApplication()).setNewRequestStartTime(System.currentTimeMillis() - 60000);
        // The same intent carries the same ride, so the old start time is expected to be kept. 30
        // s minus 60 s elapsed leaves no time, and the rejection goes out at once.
        trip.host.launch(RentalNewRequestActivity.class, request.getIntent());
        trip.host.waitFor(() -> serverTrip().status == State.REJECTED);
    }
}
