package com.telteren.bookingnormal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.widget.OtpView;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.R;
import com.valnotix.driver.ui.activity.OtpVerificationActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** This area's set-up: a driver signed up with a vehicle (REST, as the sign-up screens do) and logged in on the OTP screen. */
class SignedIn {

    static final double LAT = 12.9716, LNG = 77.5946;
    static final String PHONE = "5550142";

    static String driverId;

    /** A driver signs up with a vehicle and a subscription and logs in on the OTP screen, which opens MainActivity. */
    static MainActivity atMain(AppHost host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        at(LAT, LNG);
        post(host, "driver/register", "dial_code", "+1", "phone_no", PHONE, "first_name", "Hana", "last_name", "Home",
                "email", "hana@example.org", "latitude", String.valueOf(LAT), "longitude", String.valueOf(LNG));
        String id = host.server.driver("+1", PHONE).id;
        post(host, "driver/addvehicle", "driver_id", id, "vehicle_type_id", "1", "brand_id", "1", "model_id", "1",
                "number_plate", "KA01HH4242", "color", "Blue");
        host.server.giveSubscription(id, "1");
        driverId = id;
        post(host, "driver/phonelogin", "dial_code", "+1", "phone_no", PHONE);
        Intent intent = new Intent(app, OtpVerificationActivity.class);
        intent.putExtra("dial_code", "+1");
        intent.putExtra("mobile_number", PHONE);
        OtpVerificationActivity otp = host.launch(OtpVerificationActivity.class, intent);
        ((OtpView) otp.findViewById(R.id.otp_view)).setOTP(host.server.otp("+1", PHONE));
        otp.findViewById(R.id.btn_next).performClick();
        host.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) host.follow(otp);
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

    static String post(AppHost host, String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }
}
