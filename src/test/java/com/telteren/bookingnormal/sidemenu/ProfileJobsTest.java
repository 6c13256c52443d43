/*
 * Signs in a driver for each test, opens one profile screen from the MainActivity drawer through
 * SideMenu.open, and checks what that screen shows against the driver the server holds. Each test
 * builds its own AppHost in signIn and stops it in stop, and any data a test needs beyond that
 * (trips, ratings, a referred sign-up) is put on the server before or while the screen loads.
 * Screens fill their views once the server answers, so each test waits with host.waitFor until a
 * loaded value appears and only then asserts on the rest.
 */
package com.telteren.bookingnormal.sidemenu;

import static com.telteren.bookingnormal.sidemenu.SideMenu.click;
import static com.telteren.bookingnormal.sidemenu.SideMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;


import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MyProfileActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MySubscriptionActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.NotificationActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.OnlineIdentityActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RatingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ReferFriendActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ReferHistoryActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.State;

/** Profile jobs from the drawer: my profile, online identity, subscription, referrals, ratings, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        host = new AppHost();
        // SideMenu.signIn fails the test unless sign-in ends on MainActivity, so every test below
        // starts from the drawer.
        main = SideMenu.signIn(host);
    }

    @After
    public void stop() {
        // Stopping here frees this test's host before the next test builds a new one.
        host.stop();
    }

    @Test
    public void myProfileShowsTheDriverAndVehicleTheServerHolds() throws Exception {
        MyProfileActivity profile = SideMenu.open(host, main, R.id.linProfile, MyProfileActivity.class);
        // The email is the value the test waits for; once it shows, the rest of the profile is
        // read in one snapshot below.
        host.waitFor(() -> AppHost.visibleTexts(profile).contains("dan@example.org"));
        List<String> texts = AppHost.visibleTexts(profile);
        assertTrue(texts.contains("Dan Driver"));
        assertTrue(texts.contains("Corolla"));
        assertTrue(texts.contains("KA01AB1234"));
    }

    @Test
    public void onlineIdentityShowsTheDriversCard() throws Exception {
        OnlineIdentityActivity card = SideMenu.open(host, main, R.id.tvOnlineIdentity, OnlineIdentityActivity.class);
        // A non-empty plate is taken as the sign that the card has loaded; the other fields are
        // then compared exactly.
        host.waitFor(() -> text(card, R.id.tvCarPlate).length() > 0);
        assertEquals("Dan Driver", text(card, R.id.tvDriverName));
        // The number is shown as the dial code, one space, then the phone number, e.g. "<dialCode>
        // <PHONE>".
        assertEquals(host.dialCode + " " + AppHost.PHONE, text(card, R.id.tvMobileNumber));
        assertEquals("KA01AB1234", text(card, R.id.tvCarPlate));
        assertEquals("Mini", text(card, R.id.tvCarType));
    }

    @Test
    public void mySubscriptionShowsThePlanAndRenewOpensThePlans() throws Exception {
        MySubscriptionActivity plan = SideMenu.open(host, main, R.id.tvSubscription, MySubscriptionActivity.class);
        host.waitFor(() -> text(plan, R.id.tvSubscriptionName).length() > 0);
        assertEquals("Weekly", text(plan, R.id.tvSubscriptionName));
        // Only the leading digit of the duration text is pinned (7 for the weekly plan); the unit
        // after it is not checked.
        assertTrue(text(plan, R.id.tvSubscriptionDuration).startsWith("7"));
        // A subscribed driver gets the expiry row shown and the not-subscribed message hidden;
        // both are checked together.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.relExpiresOn).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.tvNotSubscribe).getVisibility());
        click(host, plan, R.id.btnSubscriptionRenew);
        // Robolectric records the renew tap's intent instead of starting the screen, so the target
        // class is read from the shadow.
        assertEquals(RenewSubscriptionListActivity.class.getName(),
                shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referAFriendShowsTheCodeAndTheHistoryListsWhoJoinedWithIt() throws Exception {
        ReferFriendActivity refer = SideMenu.open(host, main, R.id.tvReferAFriend, ReferFriendActivity.class);
        String code = text(refer, R.id.tvReferCode);
        // The code on screen must be the referral code the server stores for this driver.
        assertEquals(SideMenu.driver(host).referralCode, code);
        // Registers a second driver straight on the server with this code, so the history has
        // exactly one person to list.
        host.post("driver/register", "dial_code", host.dialCode, "phone_no", "50777777", "first_name", "Nora",
                "last_name", "Newcomer", "email", "nora@example.org", "referral_code", code);
        // Menu.FIRST is the refer screen's menu item that opens the history; host.follow then
        // starts that screen.
        shadowOf(refer).clickMenuItem(android.view.Menu.FIRST);
        Activity history = host.follow(refer);
        assertEquals(ReferHistoryActivity.class, history.getClass());
        host.waitFor(() -> AppHost.visibleTexts(history).stream().anyMatch(t -> t.contains("Nora")));
        // The error view stays hidden once the list holds an entry.
        assertEquals(View.GONE, history.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void ratingsShowTheRidersRatingsOfFinishedTrips() throws Exception {
        // Trip times are in seconds, matching the endTime that finishedTrip expects.
        long now = System.currentTimeMillis() / 1000;
        // A 5 km trip ended an hour ago with rating 0, then rated 4 by the server; the second 3 km
        // trip ended half an hour ago and is never rated.
        State.Trip rated = SideMenu.finishedTrip(host, State.NORMAL, 5, now - 3600, 0);
        host.server.rate(rated.id, 4, "Smooth ride");
        SideMenu.finishedTrip(host, State.NORMAL, 3, now - 1800, 0);
        RatingsActivity ratings = SideMenu.open(host, main, R.id.tvRatings, RatingsActivity.class);
        host.waitFor(() -> text(ratings, R.id.tvTotalTrips).length() > 0);
        // One rated trip at 4 gives an average of 4.0 and a rated count of 1, while both finished
        // trips count toward the total of 2.
        assertEquals("4.0", text(ratings, R.id.tvRatings));
        assertEquals("1", text(ratings, R.id.tvRatedTrips));
        assertEquals("2", text(ratings, R.id.tvTotalTrips));
        assertTrue(AppHost.visibleTexts(ratings).contains("Smooth ride"));
    }

    @Test
    public void notificationsListWhatTheServerSent() throws Exception {
        NotificationActivity list = SideMenu.open(host, main, R.id.tvNotifications, NotificationActivity.class);
        // The test passes once the server's notice about the active weekly subscription is listed.
        host.waitFor(() -> AppHost.visibleTexts(list).contains("Your Weekly subscription is active."));
    }
}
