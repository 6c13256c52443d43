/*
 * Writes string, int, boolean, trip-id and token values through one PreferenceStore and reads them
 * back through a second one on the same context. It then opens the SharedPreferences file named by
 * app_name and checks that no key or value contains any written name or value in plain form. The
 * static EncryptedPreferences instance is cleared before the test.
 */
package com.telteren.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telteren.core.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Values written through PreferenceStore come back, and the preference file holds them (keys and
 * values) only encrypted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private Context context;

    @Before
    public void freshProcess() throws Exception {
        // EncryptedPreferences keeps one instance per process; each test is a new app.
        Field instance = EncryptedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valuesComeBackAndTheFileHoldsNoPlainValue() throws Exception {
        PreferenceStore store = new PreferenceStore(context);
        store.setAppString("company_currency_symbol", "KSh-secret");
        store.setAppInt("start_window", 4711);
        store.setAppBoolean("is_rounded_fare", true);
        store.setTripId("trip-7781");
        store.setToken(new JSONObject().put("type", "Bearer").put("token", "tok-99812"));

        // A second store must read back what the first one wrote.
        PreferenceStore again = new PreferenceStore(context);
        assertEquals("KSh-secret", again.getString("company_currency_symbol", ""));
        assertEquals("KSh-secret", SessionUtils.getCurrencySymbol(again));
        assertEquals(4711, again.getInt("start_window", 0));
        assertTrue(again.getBoolean("is_rounded_fare", false));
        assertEquals("trip-7781", again.getTripId());
        // A token object with type "Bearer" and token "tok-99812" reads back as type, a space,
        // then the token.
        assertEquals("Bearer tok-99812", again.getToken());
        // A key that was never written returns the default given.
        assertEquals("fallback", again.getString("never_written", "fallback"));

        SharedPreferences file = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        Map<String, ?> stored = file.getAll();
        // Five writes were made above, so the file must hold at least five entries.
        assertTrue(stored.size() >= 5);
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            // Key and value are joined so one contains check covers both. "4711" catches the int
            // being kept as text, and "trip_id" is checked as a key name even though the test
            // never writes it directly.
            String all = entry.getKey() + "=" + entry.getValue();
            for (String plain : new String[]{"KSh-secret", "trip-7781", "tok-99812", "company_currency_symbol",
                    "trip_id", "start_window", "4711"}) {
                assertFalse(all + " holds " + plain, all.contains(plain));
            }
        }
    }
}
