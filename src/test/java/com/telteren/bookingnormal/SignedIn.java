package com.telteren.bookingnormal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.AppHost;

import org.robolectric.RuntimeEnvironment;

/** This area's set-up around AppHost.signedInDriver(): location granted and fixed, home data loaded. */
class SignedIn {

    static final double LAT = 12.9716, LNG = 77.5946;

    /** A signed-in, subscribed driver at MainActivity (AppHost's real OTP flow) with the home data loaded. */
    static MainActivity atMain(AppHost host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        at(LAT, LNG);
        MainActivity main = (MainActivity) host.signedInDriver();
        homeLoaded(host);
        return main;
    }

    /** Waits until HomeFragment has stored the flags of trip/driverhomepage. */
    static void homeLoaded(AppHost host) throws Exception {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        host.waitFor(() -> store.getInt("start_window", -1) == 0);
    }

    /** The phone's GPS fix. */
    static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }
}
