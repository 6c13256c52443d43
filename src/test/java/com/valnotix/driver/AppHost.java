package com.valnotix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteren.core.config.ApiClient;
import com.telteren.core.config.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Server;

/**
 * Does the host's part for the start and the tests, as Android would: starts the backend replacement and points
 * the app at it, launches activities the app starts, and runs the main looper while the app waits for the network.
 */
public class AppHost {

    public final Server server;
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    public AppHost() throws Exception {
        resetPreferences();
        server = new Server().start();
        ApiClient.baseUrl = server.baseUrl();
        ApiClient.directionsUrl = server.directionsUrl();
        SocketManager.socketUrl = server.socketUrl();
    }

    /** EncryptedPreferences keeps one instance per process; each test is a fresh install. */
    public static void resetPreferences() throws Exception {
        Field instance = Class.forName("com.telteren.core.utils.EncryptedPreferences").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that fails while closing after the test does not change its outcome
            }
        }
        server.stop();
    }

    /** Launches an activity with this intent, as the launcher or a startActivity call would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the app asked for last (from this activity or the application), or null. */
    public Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Runs the main looper for this long of app time. */
    public void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The texts of the views on this screen that a person sees. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
