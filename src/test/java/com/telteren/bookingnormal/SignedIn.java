package com.telteren.bookingnormal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** This area's set-up around AppHost.signedInDriver(): location granted and fixed, home data loaded. */
class SignedIn {

    static final double LAT = 12.9716, LNG = 77.5946;

    /** A signed-in, subscribed driver at MainActivity (AppHost's real OTP flow) with the home data loaded. */
    static MainActivity atMain(AppHost host) throws Exception {
        // Granted before sign-in, so the home screen's location check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix must exist before the home screen asks for one.
        at(LAT, LNG);
        MainActivity main = (MainActivity) host.signedInDriver();
        homeLoaded(host);
        return main;
    }

    /**
     * The signed-in driver (who has seen the home tour before) taps Go Online; the app starts PingService, which
     * this runs as Android would and waits until its socket has joined the driver's room.
     */
    static ServiceController<PingService> online(AppHost host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before sign-in, so the home tour does not cover the Go Online button.
        new PreferenceStore(app).setAppBoolean("is_fab_prompt_shown_home", true);
        MainActivity main = atMain(host);
        main.findViewById(R.id.btnGoOnline).performClick();
        host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1): no flags, start id 1, as for a first start.
        ServiceController<PingService> ping = Robolectric.buildService(PingService.class, intent).create().startCommand(0, 1);
        // Returns only once the socket has joined, so callers can send requests straight away.
        host.waitFor(() -> host.server.connected(host.driverId));
        return ping;
    }

    /** Waits until HomeFragment has stored the flags of trip/driverhomepage. */
    static void homeLoaded(AppHost host) throws Exception {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The -1 default tells "not stored yet" apart from the stored 0.
        host.waitFor(() -> store.getInt("start_window", -1) == 0);
    }

    /** The next GPS fix, half a minute later (PingService asks for a fix at most every 30 s when idle). */
    static void driveTo(AppHost host, double lat, double lng) {
        // 31000 ms is just past the 30 s interval, so the next fix is not dropped as too soon.
        host.advance(31000);
        at(lat, lng);
    }

    /** The phone's GPS fix. */
    static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the fix, so it arrives whichever one the app listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            // The fix is stamped with the advanced clock, so each fix is newer than the one
            // before.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }
}
