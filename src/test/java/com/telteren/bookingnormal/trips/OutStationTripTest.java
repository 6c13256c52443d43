package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class OutStationTripTest {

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
    public void outstationTripFromRequestToReceipt() throws Exception {
        trip.onlineDriver();
        String id = trip.host.server.requestRide(State.OUTSTATION, TripHost.LAT, TripHost.LNG, "MG Road",
                13.3409, 77.1010, "Tumakuru");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof OutStationNewRequestActivity);
        assertTrue(AppHost.visibleTexts(request).contains("MG Road"));
        request.findViewById(R.id.llNewRequest).performClick();
        Activity pickup = trip.next(request);
        assertTrue(pickup instanceof OutStationTripPickupActivity);
        assertEquals(State.ACCEPTED, trip.host.server.state().trips.get(id).status);
        System.out.println("PICKUP " + AppHost.visibleTexts(pickup));
        TripHost.at(TripHost.LAT, TripHost.LNG);
        trip.host.advance(11000);
        trip.host.waitFor(() -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        trip.host.waitFor(() -> trip.host.server.state().trips.get(id).status == State.ARRIVED);
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(trip.host.server.startOtp(id)));
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = trip.next(pickup);
        assertTrue(dropOff instanceof OutStationDropOffActivity);
        System.out.println("DROP " + AppHost.visibleTexts(dropOff));
        TripHost.at(13.3409, 77.1010);
        trip.host.advance(11000);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof OutStationPaymentInfoActivity);
        assertEquals(State.COMPLETED, trip.host.server.state().trips.get(id).status);
        System.out.println("PAY " + AppHost.visibleTexts(payment));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertTrue(trip.next(payment) instanceof MainActivity);
    }
}
