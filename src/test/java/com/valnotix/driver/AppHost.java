package com.valnotix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telteren.core.config.ApiClient;
import com.telteren.core.config.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Server;

import com.telteren.core.widget.OtpView;
import com.valnotix.driver.ui.activity.LoginWithPhone;
import com.valnotix.driver.ui.activity.OtpVerificationActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Does the host's part for the start and the tests, as Android would: starts the backend replacement and points
 * the app at it, launches activities the app starts, and runs the main looper while the app waits for the network.
 */
public class AppHost {

    /**
     * The backend replacement, running from the constructor until stop(); tests read OTPs and
     * drivers from it directly.
     */
    public final Server server;
    /**
     * Every controller launch() built, in launch order; stop(), closeFinished() and stopCovered()
     * walk this list, so screens not started through launch() are never closed here.
     */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /**
     * The resets run before the server starts and the URLs are set before any screen can be
     * launched, so the first screen already sees a fresh install pointed at this server.
     */
    public AppHost() throws Exception {
        resetPreferences();
        resetPermissionChecks();
        resetEventBus();
        server = new Server().start();
        ApiClient.baseUrl = server.baseUrl();
        ApiClient.directionsUrl = server.directionsUrl();
        SocketManager.socketUrl = server.socketUrl();
        // Android installs the manifest's content providers when the app's process starts; Robolectric's runner
        // does not, so the host does it here (the app's local database: MainActivity, PingService).
        Robolectric.buildContentProvider(com.telteren.bookingnormal.database.YelowTaxiDBProvider.class).create();
    }

    /** EncryptedPreferences keeps one instance per process; each test is a fresh install. */
    public static void resetPreferences() throws Exception {
        // The field is private, hence setAccessible; if it is renamed, getDeclaredField throws and
        // the host cannot be built.
        Field instance = Class.forName("com.telteren.core.utils.EncryptedPreferences").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Dexter (permission checks) keeps one instance per process; a check a screen of an earlier test left waiting for
     * its permission screen would make every later check in this process be ignored. Each test is a fresh process.
     */
    public static void resetPermissionChecks() throws Exception {
        Field instance = Class.forName("com.karumi.dexter.Dexter").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The app's EventBus (EventBus.getDefault, kept in BusHolder) is one per process; its main-thread poster of an
     * earlier test waits for a message the looper reset dropped, so events a socket thread posts for the screens
     * would never arrive. Each test is a fresh process.
     */
    public static void resetEventBus() throws Exception {
        // Both holders are cleared: clearing only EventBus.defaultInstance would leave BusHolder
        // handing out the earlier test's bus.
        Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = Class.forName("com.telteren.bookingnormal.events.BusHolder").getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                // Skips screens closeFinished() already destroyed; screens stopCovered() stopped
                // are still closed here.
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            } catch (RuntimeException | LinkageError ignored) {
                // a screen that fails while closing after the test does not change its outcome (the country code
                // picker on the phone screen links its androidx dialog when detached; androidx is not served here)
            }
        }
        server.stop();
    }

    /** Launches an activity with this intent, as the launcher or a startActivity call would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the window visible; idle() then
        // runs what those callbacks posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        // An explicit intent for the class, so follow() and the tests can read its component.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the app asked for last (from this activity or the application), or null. */
    public Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // once; the activity's own queue is checked before the application's.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * Android destroys an activity that called finish() once the next screen shows; this does it for the launched
     * ones (their onDestroy unregisters them from the app's EventBus, as on a phone).
     */
    public void closeFinished() {
        for (ActivityController<? extends Activity> controller : launched) {
            Activity activity = controller.get();
            // A screen that called finish() and was already destroyed is left alone, so calling
            // this twice is harmless.
            if (activity.isFinishing() && !activity.isDestroyed()) controller.pause().stop().destroy();
        }
        idle();
    }

    /**
     * Android stops a screen that stays open under one the app started over it (its onStop unregisters it from the
     * app's EventBus, as on a phone); this does it for a launched one.
     */
    public void stopCovered(Activity covered) {
        // Matched by identity; a screen not launched here is not stopped, but the looper still
        // runs.
        for (ActivityController<? extends Activity> controller : launched)
            if (controller.get() == covered) controller.pause().stop();
        idle();
    }

    /** Runs the main looper for this long of app time. */
    public void advance(long millis) {
        // Moves the looper clock forward and runs what falls due, e.g. the splash's delayed step
        // after 4900 + 200 ms.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public void idle() {
        // Runs only what is due now; the clock does not move, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall time, not app time: network answers come from other threads, and the 20 ms sleep
        // gives them time to post to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            Thread.sleep(20);
        }
        // Runs what was posted alongside the answer that made the condition true.
        idle();
    }

    /** The phone number and id of the driver signedInDriver() made. */
    public static final String PHONE = "55501234";
    /**
     * Null until signUpDriver() sets them; logInWithOtp() reads dialCode, so a driver must be
     * signed up first.
     */
    public String dialCode;
    public String driverId;

    /**
     * A signed-in, subscribed driver at MainActivity: the driver signs up with a vehicle (signUpDriver), the operator
     * gives a subscription, and the driver logs in through the app's own phone and OTP screens (logInWithOtp), which
     * store the session. Returns the MainActivity the OTP screen opens. The app asks for the location at once (Dexter's
     * permission screen opens unless the test granted it; grant it together with a location fix, see SignedIn).
     */
    public Activity signedInDriver() throws Exception {
        signUpDriver();
        // The subscription is given before the login, so the OTP screen opens the next screen
        // instead of the subscription dialog.
        server.giveSubscription(driverId, "1");
        return next(logInWithOtp());
    }

    /** A driver with a vehicle signs up through the server's REST API, as the registration screens do; no plan yet. */
    public String signUpDriver() throws Exception {
        // the phone screen's country (LoginWithPhone.setDefaultCountry)
        dialCode = com.mukesh.countrypicker.Country.getCountryByName("Saudi Arabia").getDialCode();
        post("driver/register", "dial_code", dialCode, "phone_no", PHONE, "first_name", "Dan", "last_name", "Driver",
                "email", "dan@example.org");
        // The driver is looked up by the same dial code and phone the phone screen will send.
        driverId = server.driver(dialCode, PHONE).id;
        post("driver/addvehicle", "driver_id", driverId, "vehicle_type_id", "1", "brand_id", "1", "model_id", "1",
                "number_plate", "KA01AB1234", "color", "White");
        return driverId;
    }

    /**
     * The driver enters the phone number on the phone screen, then types the OTP the server sent on the OTP screen and
     * taps next; returns the OTP screen once the server has answered (the OTP screen then opens the next screen or
     * shows the subscription dialog).
     */
    public Activity logInWithOtp() throws Exception {
        LoginWithPhone login = launch(LoginWithPhone.class);
        ((TextView) login.findViewById(R.id.etPhoneNo)).setText(PHONE);
        login.findViewById(R.id.btnGo).performClick();
        final Activity otp = next(login);
        if (!(otp instanceof OtpVerificationActivity)) throw new AssertionError("no OTP screen: " + otp);
        // The OTP is read after the phone screen's request, so it is the one sent for this login.
        typeOtp(otp, server.otp(dialCode, PHONE));
        otp.findViewById(R.id.btn_next).performClick();
        // Either outcome ends the wait: the screen finishes when it opens the next one, or it
        // shows the subscription dialog.
        waitFor(() -> otp.isFinishing() || shownAlert() != null);
        return otp;
    }

    /** The alert dialog the app shows now (the last one built that is still showing; not the progress dialog), or null. */
    public static android.support.v7.app.AlertDialog shownAlert() {
        android.support.v7.app.AlertDialog shown = null;
        // Exact class match, so subclasses are not counted; if several are showing, the last one
        // listed wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.getClass() == android.support.v7.app.AlertDialog.class && d.isShowing()) shown = (android.support.v7.app.AlertDialog) d;
        return shown;
    }

    /** Types a code into the OTP screen's four boxes as a person does: the first box, then wherever the focus goes. */
    public static void typeOtp(Activity otpScreen, String code) {
        OtpView otpView = (OtpView) otpScreen.findViewById(R.id.otp_view);
        otpView.findViewById(R.id.otp_one_edit_text).requestFocus();
        // Each digit goes into whichever box has focus, so this relies on the OTP view moving
        // focus after each digit; if no view has focus, the cast fails.
        for (char digit : code.toCharArray()) ((EditText) otpView.findFocus()).getText().append(digit);
    }

    /** Waits for the screen the app opens next (from this activity or the application) and launches it. */
    public Activity next(final Activity from) throws Exception {
        // peek leaves the intent queued, so follow() still finds it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** A form POST to the backend replacement's REST API, as the app sends it; returns the answer. */
    public String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields come in name/value pairs; only values are encoded ("b c" becomes "b+c"), and an
        // odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // "\A" makes the whole body one token; an empty body yields "", and an error status makes
        // getInputStream throw.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The texts of the views on this screen that a person sees. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The control a person taps by the word it shows: the visible text view, or the nearest container it labels. */
    public static View withWord(Activity activity, String word) {
        View found = find(activity.getWindow().getDecorView(), word);
        if (found == null) throw new AssertionError("no visible \"" + word + "\" on " + activity);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, String word) {
        // A hidden or gone view prunes its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The first exact match in depth-first order, compared after trimming.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped; the others are kept trimmed, in tree order.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
