/*
 * Abstract JUnit base for trip kinds whose screens follow one course; a subclass constructor
 * supplies the kind and its five screen classes. setUp brings a driver online and requests a ride
 * of that kind from MG Road to Tumakuru, failing at once if no driver took it. Each test starts
 * from that pending request. The tests cover the full trip with a wrong OTP, a toll and the
 * receipt; rejecting the request; the rider cancelling at pickup; and the driver cancelling with a
 * reason. Each step checks both the screen class that opens and the server's trip status.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

/**
 * A trip kind whose screens run the same course (corporate, outstation), as the driver lives it: from the socket
 * request to the receipt, and its exits. Each kind's test names its screens.
 */
abstract class TripJourney {

    /**
     * The drop point is the Tumakuru destination passed to requestRide, and the fix at the end of
     * the trip.
     */
    static final double DROP_LAT = 13.3409, DROP_LNG = 77.1010;

    private final String kind;
    /**
     * The screen classes are checked with isInstance, so subclasses of a screen also pass.
     */
    private final Class<?> requestScreen, pickupScreen, dropOffScreen, paymentScreen, detailScreen;
    private TripHost trip;
    private String id;

    TripJourney(String kind, Class<?> requestScreen, Class<?> pickupScreen, Class<?> dropOffScreen, Class<?> paymentScreen,
                Class<?> detailScreen) {
        this.kind = kind;
        this.requestScreen = requestScreen;
        this.pickupScreen = pickupScreen;
        this.dropOffScreen = dropOffScreen;
        this.paymentScreen = paymentScreen;
        this.detailScreen = detailScreen;
    }

    @Before
    public void setUp() throws Exception {
        trip = new TripHost();
        trip.onlineDriver();
        // A null id means the server found no online driver, and the assertion fails with that
        // message.
        id = trip.host.server.requestRide(kind, TripHost.LAT, TripHost.LNG, "MG Road", DROP_LAT, DROP_LNG, "Tumakuru");
        assertNotNull("no online driver for the request", id);
    }

    @After
    public void tearDown() {
        trip.stop();
    }

    private State.Trip serverTrip() {
        return trip.host.server.state().trips.get(id);
    }

    /** The request screen opens from OnewRequest; a tap on it accepts and the pickup screen opens. */
    private Activity acceptRequest() throws Exception {
        // The first screen after home must be the kind's request screen, showing the pickup
        // address.
        Activity request = trip.next(trip.main);
        assertTrue(requestScreen.isInstance(request));
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickupScreen.isInstance(pickup));
        assertEquals(State.ACCEPTED, serverTrip().status);
        return pickup;
    }

    @Test
    public void tripFromRequestToReceipt() throws Exception {
        Activity pickup = acceptRequest();
        // These screens name the rider by id, whereas the rental screens use the last name.
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Rider " + serverTrip().rider.id));
        // the route to the pickup comes from the directions answer once a fix arrives
        TripHost.at(TripHost.LAT + 0.001, TripHost.LNG);
        trip.host.advance(11000);
        // The route must have been drawn as a line of more than one point.
        trip.host.waitFor(() -> !TripHost.map(pickup).getPolylines().isEmpty());
        assertTrue(TripHost.map(pickup).getPolylines().get(0).getPoints().size() > 1);
        // at the pickup point the Arrived button comes on
        TripHost.at(TripHost.LAT, TripHost.LNG);
        trip.host.advance(11000);
        // After a fix exactly at the pickup, the Arrived button must become enabled.
        trip.host.waitFor(() -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> serverTrip().status == State.ARRIVED);
        // Once the server has the trip as ARRIVED, the same button must read the start string.
        trip.host.waitFor(() -> TripHost.startButton(pickup).equals(pickup.getString(R.string.start)));
        // start: a wrong OTP keeps the dialog, the rider's OTP starts the trip
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText("0");
        // "0" is expected to be wrong, so the dialog stays open and the server still has the trip
        // as ARRIVED.
        otp.findViewById(R.id.btnOk).performClick();
        assertTrue(otp.isShowing());
        assertEquals(State.ARRIVED, serverTrip().status);
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        // The server's start OTP then starts the trip and opens the drop-off screen.
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOffScreen.isInstance(dropOff));
        assertEquals(State.STARTED, serverTrip().status);
        // a toll on the way, then the end at the destination
        TripHost.at(DROP_LAT, DROP_LNG);
        trip.host.advance(11000);
        // the distance left shows in its own view; the rider's name stays
        trip.host.waitFor(() -> ((TextView) dropOff.findViewById(R.id.tvDistance)).getText().toString().endsWith("km"));
        assertEquals("Rider " + serverTrip().rider.id, ((TextView) dropOff.findViewById(R.id.tvName)).getText().toString());
        dropOff.findViewById(R.id.ivToll).performClick();
        Dialog toll = ShadowDialog.getLatestDialog();
        ((EditText) toll.findViewById(R.id.etFare)).setText("4.50");
        // A toll of "4.50" must reach the server as one toll entry and a tolls_amount of 4.5.
        toll.findViewById(R.id.btnOk).performClick();
        trip.host.waitFor(() -> serverTrip().tolls.size() == 1);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(paymentScreen.isInstance(payment));
        assertEquals(State.COMPLETED, serverTrip().status);
        assertEquals(4.5, serverTrip().fare.get("tolls_amount"), 0.001);
        // For example, a total of 12.3 must show as "$ 12.30".
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains("$ " + String.format("%.2f", serverTrip().fare.get("total_fare"))));
        // the trip's detail, then home
        AppHost.withWord(payment, "More Details").performClick();
        Activity detail = trip.next(payment);
        assertTrue(detailScreen.isInstance(detail));
        trip.host.waitFor(() -> AppHost.visibleTexts(detail).contains("Tumakuru"));
        // Done on the payment screen returns home.
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }

    @Test
    public void rejectedRequestReturnsHome() throws Exception {
        Activity request = trip.next(trip.main);
        // Back opens the cancel-request dialog; trip.confirm answers it so the reject goes out.
        request.onBackPressed();
        trip.confirm();
        // the request screen closes onto the home screen beneath it
        trip.host.waitFor(request::isFinishing);
        assertEquals(State.REJECTED, serverTrip().status);
        // Home must still be running beneath the closed request screen.
        assertFalse(trip.main.isFinishing());
    }

    @Test
    public void riderCancelAtPickupGoesHome() throws Exception {
        Activity pickup = acceptRequest();
        // The rider's cancel comes from the server side, and the pickup screen must give way to
        // home.
        trip.riderCancels(id);
        assertTrue(trip.next(pickup) instanceof MainActivity);
    }

    @Test
    public void driverCancelsWithAReason() throws Exception {
        Activity pickup = acceptRequest();
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        AppHost.withWord(pickup, "Cancel").performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recycler);
        trip.host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // OK without a reason keeps the trip
        reasons.findViewById(R.id.btnOk).performClick();
        // With no reason checked, OK leaves the dialog showing.
        assertTrue(reasons.isShowing());
        // Robolectric creates no child rows until the list is measured and laid out, so getChildAt
        // needs these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        reasons.findViewById(R.id.btnOk).performClick();
        assertFalse(reasons.isShowing());
        assertTrue(trip.next(pickup) instanceof MainActivity);
        assertEquals(State.CANCELLED_BY_DRIVER, serverTrip().status);
        // Only the presence of a reason is checked here, not its value.
        assertNotNull(serverTrip().cancelReason);
    }
}
