/*
 * Follows a normal taxi ride through the driver's screens against the test server, along with the
 * ways it can end early: rejection, and cancellation by the rider or the driver. It also checks
 * that a toll is added to the fare and that a wrong OTP does not start the trip. accepted creates
 * and accepts the ride, leaving the pickup screen and the trip id in the id field; started carries
 * a pickup screen through arrival and OTP to drop-off. serverTrip reads the server record for id,
 * so id must be set before any check.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.bookingnormal.ui.activities.normal.PaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** C1: a normal (taxi) ride as the driver lives it, from the rider's request to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class NormalTripTest {

    private TripHost trip;
    /**
     * Set by accepted or by a test that requests its own ride; serverTrip looks up this id.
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

    private State.Trip serverTrip() {
        return trip.host.server.state().trips.get(id);
    }

    /** The rider's request reaches the driver over the socket; a tap accepts it. */
    private Activity accepted() throws Exception {
        // Pickup is at 12.975, 77.60 and drop-off at 12.99, 77.62; later steps move the driver to
        // the drop-off point.
        id = trip.host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof NewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickup instanceof TripPickupActivity);
        assertEquals(State.ACCEPTED, serverTrip().status);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        return pickup;
    }

    /** Arrived, then Start with the rider's OTP. */
    private Activity started(Activity pickup) throws Exception {
        pickup.findViewById(R.id.btnStartTrip).performClick();
        // The first tap records arrival; the label then changes to Start, and only the second tap
        // asks for the OTP.
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start"));
        assertEquals(State.ARRIVED, serverTrip().status);
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = TripHost.dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOff instanceof DropOffActivity);
        assertEquals(State.STARTED, serverTrip().status);
        trip.host.waitFor(() -> AppHost.visibleTexts(dropOff).contains("Indiranagar"));
        return dropOff;
    }

    @Test
    public void requestToReceipt() throws Exception {
        Activity pickup = accepted();
        // the driver moves: PingService hears the fix and the screen draws the directions route to the pickup
        TripHost.at(12.972, 77.596);
        GoogleMap map = TripHost.map(pickup);
        trip.host.waitFor(() -> !map.getPolylines().isEmpty());
        assertEquals(11, map.getPolylines().get(0).getPoints().size());

        Activity dropOff = started(pickup);
        // The driver is placed at the drop-off before Complete is tapped.
        TripHost.at(12.99, 77.62);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PaymentInfoActivity);
        assertEquals(State.COMPLETED, serverTrip().status);
        // TripHost.money formats the fare as the receipt shows it, so the check compares text, not
        // numbers.
        String total = TripHost.money(serverTrip().fare.get("total_fare"));
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains(total));
        // The cash line names the rider by the last name stored on the server trip.
        assertTrue(AppHost.visibleTexts(payment).contains("Collect cash from Rider " + serverTrip().rider.lastName));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }

    @Test
    public void driverRejectsTheRequest() throws Exception {
        id = trip.host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        // Back on the request screen offers to decline; confirming sends the rejection.
        request.onBackPressed();
        trip.confirm();
        trip.host.waitFor(() -> request.isFinishing());
        // no other driver is online: the ride is turned down
        assertEquals(State.REJECTED, serverTrip().status);
        // The server records who declined, so this driver's id must be in rejectedBy.
        assertTrue(serverTrip().rejectedBy.contains(trip.driverId));
    }

    @Test
    public void riderCancelsBeforeTheDriverAnswers() throws Exception {
        id = trip.host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        // The rider cancels while the request is still on screen; confirming the notice is enough
        // for the screen to be finishing, with no wait.
        trip.host.server.cancelRide(id);
        trip.confirm();
        assertTrue(request.isFinishing());
        assertEquals(State.CANCELLED_BY_RIDER, serverTrip().status);
    }

    @Test
    public void riderCancelsWhileDriverGoesToPickup() throws Exception {
        Activity pickup = accepted();
        trip.host.server.cancelRide(id);
        trip.confirm();
        assertTrue(trip.next(pickup) instanceof MainActivity);
    }

    @Test
    public void driverCancelsWithAReason() throws Exception {
        Activity pickup = accepted();
        AppHost.withWord(pickup, "Cancel").performClick();
        Dialog reasons = TripHost.dialog();
        RecyclerView list = reasons.findViewById(R.id.recycler);
        // The reasons load asynchronously; the test waits for all three before laying out the
        // list.
        trip.host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Selecting the row at index 1 is expected to send reason 2 to the server.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        reasons.findViewById(R.id.btnOk).performClick();
        assertTrue(trip.next(pickup) instanceof MainActivity);
        assertEquals(State.CANCELLED_BY_DRIVER, serverTrip().status);
        assertEquals("2", serverTrip().cancelReason);
    }

    @Test
    public void tollIsAddedToTheFare() throws Exception {
        Activity dropOff = started(accepted());
        dropOff.findViewById(R.id.ivToll).performClick();
        Dialog toll = TripHost.dialog();
        ((EditText) toll.findViewById(R.id.etFare)).setText("3.5");
        toll.findViewById(R.id.btnOk).performClick();
        // Waits for the toll to reach the server before completing, so the completed fare is
        // checked with the toll already recorded.
        trip.host.waitFor(() -> !serverTrip().tolls.isEmpty());
        assertEquals(3.5, serverTrip().tolls.get(0), 0.001);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PaymentInfoActivity);
        // The fare map carries the toll under tolls_amount, and total_fare is checked below to
        // include it.
        assertEquals(3.5, serverTrip().fare.get("tolls_amount"), 0.001);
        // the receipt lists the toll and a total that includes it
        String total = TripHost.money(serverTrip().fare.get("total_fare"));
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains(total));
        // Tapping the fare opens a breakdown dialog whose texts must list both the toll and the
        // total.
        payment.findViewById(R.id.tvFare).performClick();
        List<String> receipt = TripHost.texts(TripHost.dialog());
        assertTrue(receipt.toString(), receipt.contains(TripHost.money(3.5)) && receipt.contains(total));
    }

    @Test
    public void wrongOtpDoesNotStartTheTrip() throws Exception {
        Activity pickup = accepted();
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = TripHost.dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(trip.host.server.startOtp(id) == 1234 ? "4321" : "1234");
        otp.findViewById(R.id.btnOk).performClick();
        trip.host.advance(1000);
        // After 1000 ms of host time the OTP dialog is still open and the trip is still ARRIVED.
        assertTrue(otp.isShowing());
        assertEquals(State.ARRIVED, serverTrip().status);
    }
}
