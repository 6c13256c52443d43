// Stand-in for Google Play services' FusedLocationProviderClient (Play services, which fuse the
// device's location sources, are not on this host). It answers from Android's LocationManager, so
// whatever sets a location there (a device, or a run/test through Robolectric's
// ShadowLocationManager) feeds the app: the last location is the newest fix of the enabled
// providers, and updates are the LocationManager's fixes delivered as LocationResults on the
// caller's looper. Like the real client it needs a location permission (else SecurityException)
// and keeps registrations per callback for the whole process, so any client can remove them.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final Map<LocationCallback, LocationListener> REGISTRATIONS =
            Collections.synchronizedMap(new IdentityHashMap<LocationCallback, LocationListener>());

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        checkPermission();
        LocationManager lm = locationManager();
        Location newest = null;
        for (String provider : lm.getProviders(true)) {
            Location fix = lm.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()
                    || (fix.getElapsedRealtimeNanos() == newest.getElapsedRealtimeNanos() && fix.getTime() > newest.getTime()))) {
                newest = fix;
            }
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        source.setResult(newest == null ? null : new Location(newest));
        return source.getTask();
    }

    /** Updates sent to a PendingIntent, through LocationManager's own PendingIntent delivery. */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        checkPermission();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (callbackIntent == null) {
            source.setException(new IllegalArgumentException("PendingIntent must not be null"));
            return source.getTask();
        }
        LocationManager lm = locationManager();
        for (String provider : sources(lm)) {
            lm.requestLocationUpdates(provider, request.getFastestInterval(), 0f, callbackIntent);
        }
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        checkPermission();
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Can't create handler inside thread that has not called Looper.prepare()");
            }
        }
        final LocationManager lm = locationManager();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                List<Location> fixes = new ArrayList<>();
                fixes.add(new Location(location));
                callback.onLocationResult(LocationResult.create(fixes));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationListener previous = REGISTRATIONS.put(callback, listener);
        if (previous != null) {
            lm.removeUpdates(previous);
        }
        // Every provider is asked at the fastest interval, and interval and priority are ignored
        // here, whereas Play services aims updates at the interval and picks sources by priority.
        for (String provider : sources(lm)) {
            lm.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, looper);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = REGISTRATIONS.remove(callback);
        if (listener != null) {
            locationManager().removeUpdates(listener);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Every real source of fixes; the passive provider only repeats the others. */
    private static List<String> sources(LocationManager lm) {
        List<String> providers = new ArrayList<>(lm.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    private void checkPermission() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
    }
}
