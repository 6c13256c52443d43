package com.telteren.bookingnormal.trips;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.widget.OtpView;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;
import com.valnotix.driver.ui.activity.OtpVerificationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The trip tests' set-up: a signed-in, subscribed driver online at MainActivity with PingService connected. */
class TripHost {

    static final double LAT = 12.9716, LNG = 77.5946;

    final AppHost host;
    String driverId;
    MainActivity main;
    Service ping;
    private final List<ServiceController<?>> services = new ArrayList<>();

    TripHost() throws Exception {
        host = new AppHost();
        // Android creates the manifest's content providers when the app starts (the trip path and chat tables)
        Robolectric.buildContentProvider(com.telteren.bookingnormal.database.YelowTaxiDBProvider.class).create();
    }

    void stop() {
        for (ServiceController<?> s : services) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // closing after the test
            }
        }
        host.stop();
    }

    /** A driver signs up with a vehicle (REST, as the registration screens do), logs in with the OTP screen. */
    MainActivity onlineDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        at(LAT, LNG);
        String phone = "5550100";
        post("driver/register", "dial_code", "+1", "phone_no", phone, "first_name", "Dan", "last_name", "Driver",
                "email", "dan@example.org", "latitude", String.valueOf(LAT), "longitude", String.valueOf(LNG));
        driverId = host.server.driver("+1", phone).id;
        post("driver/addvehicle", "driver_id", driverId, "vehicle_type_id", "1", "brand_id", "1", "model_id", "1",
                "number_plate", "KA01AB1234", "color", "White");
        host.server.giveSubscription(driverId, "1");
        post("driver/phonelogin", "dial_code", "+1", "phone_no", phone);
        Intent intent = new Intent(app, OtpVerificationActivity.class);
        intent.putExtra("dial_code", "+1");
        intent.putExtra("mobile_number", phone);
        OtpVerificationActivity otp = host.launch(OtpVerificationActivity.class, intent);
        otp.findViewById(R.id.otp_one_edit_text).requestFocus();
        ((OtpView) otp.findViewById(R.id.otp_view)).setOTP(host.server.otp("+1", phone));
        otp.findViewById(R.id.btn_next).performClick();
        host.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        main = (MainActivity) host.follow(otp);
        host.waitFor(() -> main.findViewById(R.id.btnGoOnline) != null);
        View goOnline = main.findViewById(R.id.btnGoOnline);
        goOnline.performClick();
        host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ping = startService(shadowOf(app).getNextStartedService());
        host.waitFor(() -> host.server.connected(driverId));
        return main;
    }

    @SuppressWarnings("unchecked")
    Service startService(Intent intent) throws Exception {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        // the system lists the running service (ActivityManager.getRunningServices), as the app checks it
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(java.util.Collections.singletonList(info));
        return controller.get();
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

    /** Waits for the screen the app opens next (from an activity, the application or a service). */
    Activity next(Activity from) throws Exception {
        host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return host.follow(from);
    }

    /** The map stand-in of a screen's map fragment. */
    static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }
}
