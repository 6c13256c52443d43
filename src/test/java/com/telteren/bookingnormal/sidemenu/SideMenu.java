package com.telteren.bookingnormal.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.widget.OtpView;
import com.valnotix.driver.AppHost;
import com.telteren.core.utils.PreferenceStore;
import com.valnotix.driver.ui.activity.OtpVerificationActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.State;

/** The side-menu tests' way to a signed-in, subscribed driver at MainActivity and to a drawer item. */
final class SideMenu {

    static final String DIAL = "+966", PHONE = "50123456";

    private SideMenu() {
    }

    /**
     * The operator's driver (with a vehicle and a plan) signs in: the phone login the phone screen sends, what that
     * screen stores, then the app's own OTP screen (the phone screen's country picker cannot close here).
     */
    static MainActivity signIn(AppHost host) throws Exception {
        State.Driver d = new State.Driver();
        synchronized (host.server) {
            State state = host.server.state();
            d.id = state.newId();
            d.firstName = "Sam";
            d.lastName = "Driver";
            d.email = "sam@example.com";
            d.dialCode = DIAL;
            d.phone = PHONE;
            d.referralCode = "REF" + d.id;
            d.phoneVerified = true;
            d.serviceTypes.add("1");
            State.Vehicle v = new State.Vehicle();
            v.id = state.newId();
            v.typeId = "1";
            v.modelName = "Corolla";
            v.manufacturer = "Toyota";
            v.numberPlate = "AB 123";
            v.color = "White";
            v.seats = 4;
            d.vehicle = v;
            state.drivers.put(d.id, d);
        }
        host.server.giveSubscription(d.id, "1");
        JSONObject session = post(host, "driver/phonelogin", "dial_code=" + URLEncoder.encode(DIAL, "UTF-8") + "&phone_no=" + PHONE)
                .getJSONObject("data");
        PreferenceStore preferences = new PreferenceStore(RuntimeEnvironment.getApplication());
        preferences.setAppString("is_refer_a_friend_enable", session.getString("is_referral_enabled"));
        preferences.setAppString("company_id", session.getJSONObject("User").getJSONObject("Company").getString("id"));
        preferences.setAppString("token", session.getJSONObject("Token").getString("token"));
        preferences.setAppString("token_token", session.getJSONObject("Token").getString("token"));
        preferences.setAppString("login_type", "O");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpVerificationActivity.class);
        intent.putExtra("dial_code", DIAL);
        intent.putExtra("mobile_number", PHONE);
        Activity otp = host.launch(OtpVerificationActivity.class, intent);
        otp.findViewById(com.telteren.core.R.id.otp_one_edit_text).requestFocus();
        ((OtpView) otp.findViewById(com.valnotix.driver.R.id.otp_view)).setOTP(host.server.otp(DIAL, PHONE));
        otp.findViewById(com.valnotix.driver.R.id.btn_next).performClick();
        host.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Activity main = host.follow(otp);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    private static JSONObject post(AppHost host, String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** A trip the driver finished (the rider's and the server's part), ended at this time (seconds). */
    static State.Trip finishedTrip(AppHost host, String kind, double km, long endTime, double rating) {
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
            t.requestTime = t.startTime = endTime - 900;
            t.endTime = endTime;
            t.status = State.COMPLETED;
            t.fare = state.computeFare(t);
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

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static State.Driver driver(AppHost host) {
        return host.server.driver(null, PHONE);
    }

    /** Taps a drawer item and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(AppHost host, Activity from, int itemId, Class<T> expected) throws Exception {
        View item = from.findViewById(itemId);
        item.performClick();
        Activity next = host.follow(from);
        assertEquals(expected, next == null ? null : next.getClass());
        return (T) next;
    }
}
