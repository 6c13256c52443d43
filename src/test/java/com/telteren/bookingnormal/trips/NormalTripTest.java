package com.telteren.bookingnormal.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;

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
    public void requestArrives() throws Exception {
        trip.onlineDriver();
        String id = trip.host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
        Activity request = trip.next(trip.main);
        assertTrue(request instanceof NewRequestActivity);
        System.out.println(com.valnotix.driver.AppHost.visibleTexts(request));
    }
}
