package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

@RunWith(RobolectricTestRunner.class)
public class NormalTripTest {

    private TripHost trip;

    @Before
    public void setUp() throws Exception {
        trip = new TripHost();
    }

    @After
    public void tearDown() {
        trip.stop();
    }

    @Test
    public void requestToPayment() throws Exception {
        trip.onlineDriver();
        String id = trip.host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof NewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));

        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickup instanceof TripPickupActivity);
        assertEquals(State.ACCEPTED, trip.host.server.state().trips.get(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("MG Road"));
        // the driver moves: PingService hears the fix and the screen draws the route to the pickup
        TripHost.at(12.972, 77.596);
        GoogleMap map = TripHost.map(pickup);
        trip.host.waitFor(() -> !map.getPolylines().isEmpty());
        assertEquals(11, map.getPolylines().get(0).getPoints().size());

        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> trip.host.server.state().trips.get(id).status == State.ARRIVED);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Start"));
        System.out.println(AppHost.visibleTexts(pickup));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        android.app.Dialog otp = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOff instanceof DropOffActivity);
        assertEquals(State.STARTED, trip.host.server.state().trips.get(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(dropOff).contains("Indiranagar"));
        System.out.println(AppHost.visibleTexts(dropOff));

        TripHost.at(12.99, 77.62);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PaymentInfoActivity);
        assertEquals(State.COMPLETED, trip.host.server.state().trips.get(id).status);
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).size() > 3);
        System.out.println(AppHost.visibleTexts(payment));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }
}
