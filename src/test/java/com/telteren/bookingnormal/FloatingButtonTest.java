/*
 * Starts FloatingButtonService through Robolectric's service controller and takes the last view it
 * added to the window manager. It then sends that view raw touch events. The tests check which
 * screen a tap opens for each value of the static pickupMode, and that a drag opens none. tapOpens
 * destroys the service after each use, so every call shows a fresh bubble.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.valnotix.driver.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floating trip bubble shown over other apps while a trip screen is in the back. */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can destroy the service when a test fails before its own
     * cleanup.
     */
    private ServiceController<FloatingButtonService> bubble;

    @After
    public void tearDown() {
        if (bubble != null) bubble.destroy();
    }

    /** The bubble on screen: the service adds the close target first, then the button. */
    private View showBubble() {
        // create runs onCreate and startCommand(0, 1) runs onStartCommand, which puts the views on
        // screen.
        bubble = Robolectric.buildService(FloatingButtonService.class).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) bubble.get().getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager keeps the added views in order, so the last entry is the most
        // recently added.
        List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down at (10,10), then up at (11,10) 80 ms later: a one-pixel move, small enough to be
        // read as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 11, 10, 0));
    }

    private String tapOpens(int pickupMode) {
        // pickupMode is static and must be set before the bubble is shown and tapped.
        FloatingButtonService.pickupMode = pickupMode;
        View button = showBubble();
        tap(button);
        String opened = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        bubble.destroy();
        // Nulled after destroy so tearDown does not destroy it a second time.
        bubble = null;
        return opened;
    }

    @Test
    public void tapReopensTheTripScreenOfItsMode() {
        assertEquals(TripPickupActivity.class.getName(), tapOpens(1));
        assertEquals(DropOffActivity.class.getName(), tapOpens(6));
        // corporate trips have no screen of their own here: the app starts from its splash
        assertEquals(SplashActivity.class.getName(), tapOpens(5));
    }

    @Test
    public void dragIsNoTap() {
        FloatingButtonService.pickupMode = 1;
        View button = showBubble();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves 80 px right and 50 px down before lifting, far enough that the touch is a drag, so
        // no screen opens.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 90, 60, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 90, 60, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
