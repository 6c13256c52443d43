package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home: the main shell and drawer, the dashboard, going online and offline. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mainShowsDrawerAndVersion() throws Exception {
        MainActivity main = SignedIn.atMain(host);
        assertEquals("Version 1.1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        System.out.println(AppHost.visibleTexts(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvWallet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvIncentives).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvRewards).getVisibility());
        assertEquals("Dan Driver", ((TextView) main.findViewById(R.id.tvUsername)).getText().toString());
    }
}
