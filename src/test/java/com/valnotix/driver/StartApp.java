package com.valnotix.driver;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.valnotix.driver.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Robolectric creates the Application from the manifest; this launches
 * the launcher activity against the backend replacement, runs the looper past the splash delay and prints the
 * screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity splash = host.launch(SplashActivity.class);
            // The wait has to outlast the splash delay, so the splash has already moved on when
            // follow asks where it went.
            host.advance(5500);
            Activity screen = host.follow(splash);
            assertNotNull("the splash went nowhere", screen);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppHost.visibleTexts(screen)) System.out.println("  " + text);
        } finally {
            // This runs in finally so the host is stopped even when launch, advance or the
            // assertion throws.
            host.stop();
        }
    }
}
