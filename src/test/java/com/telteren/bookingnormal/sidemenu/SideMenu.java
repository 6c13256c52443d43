package com.telteren.bookingnormal.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.valnotix.driver.AppHost;

import backend.State;

/** The side-menu tests' way to a signed-in, subscribed driver at MainActivity and to a drawer item. */
final class SideMenu {

    private SideMenu() {
    }

    /** A signed-in, subscribed driver at MainActivity (AppHost.signedInDriver: the app's own phone and OTP screens). */
    static MainActivity signIn(AppHost host) throws Exception {
        // Goes through the app's own phone and OTP screens, so any other landing screen fails
        // here.
        Activity main = host.signedInDriver();
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** A trip the driver finished (the rider's and the server's part), ended at this time (seconds). */
    static State.Trip finishedTrip(AppHost host, String kind, double km, long endTime, double rating) {
        // Holds the server's lock while building, so the trip and its rider are added together.
        synchronized (host.server) {
            State state = host.server.state();
            State.Trip t = new State.Trip();
            t.id = state.newId();
            t.number = "T" + t.id;
            t.kind = kind;
            t.driverId = driver(host).id;
            t.pickup = "Olaya Street";
            t.drop = "King Fahd Road";
            t.pickupLat = 24.69;
            t.pickupLng = 46.68;
            t.dropLat = 24.72;
            t.dropLng = 46.64;
            t.rider = new State.Rider();
            t.rider.id = state.newId();
            t.rider.firstName = "Rita";
            t.rider.lastName = "Rider";
            t.distanceKm = t.estimatedKm = km;
            // Request and start are 900 s (15 min) before the end. For example, endTime 5000 gives
            // startTime 4100.
            t.requestTime = t.startTime = endTime - 900;
            t.endTime = endTime;
            t.status = State.COMPLETED;
            // Computed once the trip's other fields are set.
            t.fare = state.computeFare(t);
            // Pass 0 for a trip the rider did not rate.
            t.rating = rating;
            state.riders.put(t.rider.id, t.rider);
            state.trips.put(t.id, t);
            return t;
        }
    }

    /** Clicks the view with this id and runs the looper. */
    static void click(AppHost host, Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.idle();
    }

    /** Taps the control that shows this word, as a person finds it, and runs the looper. */
    static void click(AppHost host, Activity activity, String word) {
        // Finds the control by the text a person would see, not by id.
        AppHost.withWord(activity, word).performClick();
        host.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog showing now that has a view with this id (e.g. a success dialog's done button), or null. */
    static android.app.Dialog dialogWith(int id) {
        android.app.Dialog found = null;
        // getShownDialogs can still list dismissed dialogs, hence the isShowing check. When
        // several match, the last one in the list wins.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    static State.Driver driver(AppHost host) {
        // The test driver is looked up by the host's dial code and the fixed AppHost.PHONE.
        return host.server.driver(host.dialCode, AppHost.PHONE);
    }

    /** Taps a drawer item and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(AppHost host, Activity from, int itemId, Class<T> expected) throws Exception {
        View item = from.findViewById(itemId);
        item.performClick();
        Activity next = host.follow(from);
        // Null-safe, so a tap that starts nothing fails this assertion instead of throwing.
        assertEquals(expected, next == null ? null : next.getClass());
        return (T) next;
    }
}
