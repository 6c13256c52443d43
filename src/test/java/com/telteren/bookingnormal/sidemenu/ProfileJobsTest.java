package com.telteren.bookingnormal.sidemenu;

import static org.junit.Assert.assertTrue;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MyProfileActivity;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Profile jobs from the drawer: my profile, online identity, subscription, referrals, ratings, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        host = new AppHost();
        main = SideMenu.signIn(host);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void myProfileShowsTheDriverAndVehicleTheServerHolds() throws Exception {
        MyProfileActivity profile = SideMenu.open(host, main, R.id.linProfile, MyProfileActivity.class);
        host.waitFor(() -> AppHost.visibleTexts(profile).contains("sam@example.com"));
        List<String> texts = AppHost.visibleTexts(profile);
        System.out.println(texts);
        assertTrue(texts.contains("Sam Driver"));
        assertTrue(texts.contains("Toyota Corolla"));
        assertTrue(texts.contains("AB 123"));
    }
}
