package com.telteren.bookingnormal.trips;

import com.telteren.bookingnormal.ui.activities.corporate.CorporateDropOffActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporatePaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** C5: a corporate trip as the driver lives it, from the socket request to the receipt, and its exits. */
@RunWith(RobolectricTestRunner.class)
public class CorporateTripTest extends TripJourney {

    public CorporateTripTest() {
        super(State.CORPORATE, CorporateNewRequestActivity.class, CorporateTripPickupActivity.class,
                CorporateDropOffActivity.class, CorporatePaymentInfoActivity.class, TripHistoryDetailActivity.class);
    }
}
