/*
 * Covers three ways a trip begins without the usual request screen: a kiosk booking started by an
 * OTP, the rider chat on that trip, and a manual trip the driver opens where they stand. Every
 * test gets a fresh TripHost with the driver online. kioskTrip finds the kiosk booking by its
 * guest flag, and rows with collect read every text shown in a RecyclerView so chat lines can be
 * checked. StreetGeocoder is a Robolectric shadow installed only for the manual test, giving the
 * app a fixed street name for the driver's position.
 */
package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.kiosk.OtpVerificationKioskActivity;
import com.telteren.bookingnormal.ui.activities.normal.ChatActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.PaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.core.widget.OtpView;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.State;

/** C7 kiosk OTP booking, C8 rider chat, C9 manual (street-hail) trip. */
@RunWith(RobolectricTestRunner.class)
public class KioskChatManualTest {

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

    /**
     * Returns the first trip marked guest, or null when there is none; the kiosk test creates only
     * one such trip, so the first is the one it booked.
     */
    private State.Trip kioskTrip() {
        for (State.Trip t : trip.host.server.state().trips.values()) if (t.guest) return t;
        return null;
    }

    /** The texts in a list's rows, after a layout pass. */
    private static List<String> rows(RecyclerView list) {
        // Exact 1000 by 2000 specs give the list a real size, so the layout pass below attaches
        // the rows whose texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        // Only rows attached by the layout pass are read, so a row outside the laid-out area would
        // not be counted.
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Adds the text of any TextView, subclasses such as EditText and Button included, then
        // walks into a ViewGroup's children depth first.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void kioskOtpStartsTheTripAndTheRiderChats() throws Exception {
        String otp = trip.host.server.kioskBooking(TripHost.LAT, TripHost.LNG, "Kiosk, MG Road", 12.99, 77.62, "Indiranagar");
        // Waits for the kiosk entry on home to become visible before tapping it.
        trip.host.waitFor(() -> trip.main.findViewById(R.id.llOTPKiosk).getVisibility() == View.VISIBLE);
        trip.main.findViewById(R.id.llOTPKiosk).performClick();
        Activity kiosk = trip.next(trip.main);
        assertTrue(kiosk instanceof OtpVerificationKioskActivity);
        // a wrong OTP keeps the screen and shows the server's message
        OtpView otpView = kiosk.findViewById(R.id.otp_view);
        // Picks a code that differs from the real one: if the OTP is 1111 the test enters 2222,
        // otherwise 1111.
        otpView.setOTP(otp.equals("1111") ? "2222" : "1111");
        kiosk.findViewById(R.id.btn_next).performClick();
        trip.host.waitFor(() -> AppHost.visibleTexts(kiosk).contains("Invalid OTP."));
        // The kiosk screen must stay open after a wrong code so the driver can try again.
        assertFalse(kiosk.isFinishing());
        otpView.setOTP(otp);
        kiosk.findViewById(R.id.btn_next).performClick();
        Activity pickup = trip.next(kiosk);
        assertTrue(pickup instanceof TripPickupActivity);
        assertEquals(trip.driverId, kioskTrip().driverId);
        // A correct kiosk OTP assigns the trip to this driver and leaves it ARRIVED, with no
        // separate accept or arrival step in the test.
        assertEquals(State.ARRIVED, kioskTrip().status);
        trip.host.waitFor(() -> AppHost.visibleTexts(pickup).contains("Kiosk, MG Road"));

        // chat: the rider's line arrives over the socket, the driver's goes back over it
        AppHost.withWord(pickup, "Chat").performClick();
        Activity chat = trip.next(pickup);
        assertTrue(chat instanceof ChatActivity);
        String tripId = kioskTrip().id;
        trip.host.server.sendChat(tripId, "I am at gate 2");
        RecyclerView list = chat.findViewById(R.id.chat_rvList);
        // rows lays the list out again on each poll, so a row added since the last poll is
        // counted.
        trip.host.waitFor(() -> rows(list).contains("I am at gate 2"));
        ((TextView) chat.findViewById(R.id.chat_etMessage)).setText("Coming in a minute");
        chat.findViewById(R.id.chat_ivSend).performClick();
        // The driver's own line is expected in the list at once, before the server is checked.
        assertTrue(rows(list).contains("Coming in a minute"));
        // Two messages in all: the rider's first, then the driver's, which is why entry 1 is
        // checked, with the sender id at index 0 and the text at index 1.
        trip.host.waitFor(() -> trip.host.server.chat(tripId).size() == 2);
        assertEquals(trip.driverId, trip.host.server.chat(tripId).get(1)[0]);
        assertEquals("Coming in a minute", trip.host.server.chat(tripId).get(1)[1]);
    }

    /** The phone's geocoding service (not on this host): it names the street the driver stands in. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address street = new Address(Locale.ENGLISH);
            street.setAddressLine(0, "12 Church Street");
            street.setLatitude(latitude);
            street.setLongitude(longitude);
            return Collections.singletonList(street);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void manualTripStartsHereAndEndsWithAReceipt() throws Exception {
        // Places the driver at LAT, LNG and lets 6000 ms of host time pass before the add-ride
        // control is expected to appear.
        TripHost.at(TripHost.LAT, TripHost.LNG);
        trip.host.advance(6000);
        trip.host.waitFor(() -> trip.main.findViewById(R.id.ivAddManualRide).getVisibility() == View.VISIBLE);
        // Counting shown dialogs first lets the assertion below prove that the tap opened exactly
        // one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue("the add mark shows", ((android.widget.ImageView) trip.main.findViewById(R.id.ivAddManualRide)).getDrawable() != null);
        trip.main.findViewById(R.id.ivAddManualRide).performClick();
        assertEquals("the start-trip question", shown + 1, ShadowDialog.getShownDialogs().size());
        trip.confirm();
        Activity dropOff = trip.next(trip.main);
        assertTrue(dropOff instanceof DropOffActivity);
        State.Trip manual = null;
        // Keeps the trip of kind MANUAL; if there were several, the last one iterated would win.
        for (State.Trip t : trip.host.server.state().trips.values()) if (State.MANUAL.equals(t.kind)) manual = t;
        assertEquals(State.STARTED, manual.status);
        assertEquals("12 Church Street", manual.pickup);
        // The pickup is where the driver stood when the trip began, to within 1e-6 degrees.
        assertEquals(TripHost.LAT, manual.pickupLat, 1e-6);
        // the driver drives to the rider's stop and ends the trip there
        TripHost.at(12.99, 77.62);
        trip.host.advance(11000);
        // A final copy is needed for the lambdas below, since manual is reassigned in the loop and
        // so is not effectively final.
        final State.Trip ride = manual;
        // Complete is expected to become enabled once the driver is at the stop and the host time
        // has passed.
        trip.host.waitFor(() -> dropOff.findViewById(R.id.btnCompleteTrip).isEnabled());
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = trip.next(dropOff);
        assertTrue(payment instanceof PaymentInfoActivity);
        assertEquals(State.COMPLETED, ride.status);
        trip.host.waitFor(() -> AppHost.visibleTexts(payment).contains("$ " + String.format("%.2f", ride.fare.get("total_fare"))));
    }
}
