/*
 * Runs the shared TripJourney flow for an outstation trip, supplying State.OUTSTATION and the
 * outstation screens it expects at each step.
 */
package com.telteren.bookingnormal.trips;

import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** C4: an outstation trip as the driver lives it, from the socket request to the receipt, and its exits. */
@RunWith(RobolectricTestRunner.class)
public class OutStationTripTest extends TripJourney {

    /**
     * The screens are passed by position: request, pickup, drop-off, payment, history detail, in
     * the same order CorporateTripTest uses for its own screens.
     */
    public OutStationTripTest() {
        super(State.OUTSTATION, OutStationNewRequestActivity.class, OutStationTripPickupActivity.class,
                OutStationDropOffActivity.class, OutStationPaymentInfoActivity.class, OutStationTripHistoryDetailActivity.class);
    }
}
