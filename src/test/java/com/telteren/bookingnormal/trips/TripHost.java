package com.telteren.bookingnormal.trips;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trip tests' host: a signed-in, subscribed driver who went online at MainActivity, with PingService running
 * and joined to the server's socket, so the rider's requests reach the driver as they would on a phone.
 */
class TripHost {

    /**
     * The driver's first fix, and the pickup point of every TripJourney request.
     */
    static final double LAT = 12.9716, LNG = 77.5946;

    final AppHost host;
    String driverId;
    MainActivity main;
    /**
     * Services this host started itself; stop destroys them before the host.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    TripHost() throws Exception {
        host = new AppHost();
    }

    void stop() {
        // Each service is closed on its own, so one failing does not keep the others or host.stop
        // from running.
        for (ServiceController<?> s : services) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // a service that fails while closing after the test does not change its outcome
            }
        }
        host.stop();
    }

    /** The driver signs in, taps Go online, and the PingService the app starts joins the socket. */
    MainActivity onlineDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first fix and the sign-in, so the app can read the location from the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        at(LAT, LNG);
        main = (MainActivity) host.signedInDriver();
        driverId = host.driverId;
        host.waitFor(() -> main.findViewById(R.id.btnGoOnline) != null);
        main.findViewById(R.id.btnGoOnline).performClick();
        // Robolectric only records a started service, so it is taken from the queue and run here.
        host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        startService(shadowOf(app).getNextStartedService());
        host.waitFor(() -> host.server.connected(driverId));
        return main;
    }

    /** Creates and starts a service the app asked for, and lists it as running (ActivityManager), as Android does. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // startCommand(0, 1): no flags, start id 1.
        services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the running list with this one service, so only the last one started shows as
        // running.
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    /** The phone's position fix (GPS and network). */
    static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so the app sees it whichever provider it listens to.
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

    /** Waits for the screen the app opens next and launches it; the screens that finished close, as on a phone. */
    Activity next(Activity from) throws Exception {
        Activity next = host.next(from);
        // Screens that called finish are closed only after the next one is up.
        host.closeFinished();
        return next;
    }

    /** Waits for an alert (framework or support; not the loading dialog) the app shows now, and taps its positive button. */
    void confirm() throws Exception {
        host.waitFor(() -> shownAlert() != null);
        Dialog alert = shownAlert();
        // The framework and support AlertDialog share no getButton, so each is cast to its own
        // type.
        if (alert instanceof AlertDialog) ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.support.v7.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    /** The rider cancels the trip; the driver confirms the alert the app then shows. */
    void riderCancels(String tripId) throws Exception {
        // Counted before the cancel, so the wait sees a new dialog rather than one already shown.
        int shown = ShadowDialog.getShownDialogs().size();
        host.server.cancelRide(tripId);
        host.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        confirm();
    }

    /**
     * Exact class checks leave out subclasses such as the loading dialog. The last showing one in
     * show order wins; null when none is showing.
     */
    private static Dialog shownAlert() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if ((d.getClass() == AlertDialog.class || d.getClass() == android.support.v7.app.AlertDialog.class) && d.isShowing())
                shown = d;
        return shown;
    }

    /** The dialog the app shows last (OTP, cancel reasons, toll). */
    static Dialog dialog() {
        // The latest dialog may have been dismissed already; callers check isShowing where that
        // matters.
        return ShadowDialog.getLatestDialog();
    }

    /** An amount as the app shows it (its own currency format, the company's symbol). */
    static String money(double amount) {
        return com.telteren.core.utils.CurrencyFormatter.formatCurrency(false, amount, "$");
    }

    /** The texts a person sees in a dialog. */
    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped along with everything beneath them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text is trimmed, and blank texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The text of a pickup screen's Arrived / Start button. */
    static String startButton(Activity pickup) {
        return ((TextView) pickup.findViewById(R.id.btnStartTrip)).getText().toString();
    }

    /** The map stand-in of a screen's map fragment. */
    static GoogleMap map(Activity screen) {
        // The array lets the callback hand the map out. Idling the main looper runs that callback,
        // and the result is null if it never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
