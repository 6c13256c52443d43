/*
 * Application class that prepares process-wide settings when the app starts. onCreate initialises
 * Firebase, writes app-specific values into static fields of the shared core classes ApiRequest,
 * AppUtils and ApiClient, starts Crashlytics through Fabric, keeps itself in a static field and
 * then applies the language saved in preferences. The static values are global state read by those
 * core classes, so they are set during startup.
 */
package com.valnotix.driver;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.valnotix.driver.ui.activity.LoginActivity;
import com.valnotix.driver.ui.activity.SplashActivity;
import com.google.firebase.FirebaseApp;
import com.telteren.core.config.ApiClient;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.PreferenceStore;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class YelowTaxiApp extends MultiDexApplication {

    private static YelowTaxiApp instance;

    /**
     * Assigns static fields of ApiRequest, AppUtils and ApiClient: the two activity classes, the
     * app code and name, and three page URLs. Any code reading them before this runs would see
     * their earlier values.
     */
    private void configureConstants() {
        ApiRequest.loginActivity = LoginActivity.class;
        ApiRequest.fallbackActivity = SplashActivity.class;

        AppUtils.appCode = "37";
        AppUtils.appName = "RideHub";

        ApiClient.aboutUrl = "https://rides.example/about-us/";
        ApiClient.termsUrl = "https://rides.example/terms-conditions/";
        ApiClient.privacyUrl = "https://rides.example/privacy-policy/";
    }

    /**
     * Does nothing unless "is_language_enabled" is stored as true. A language_id of "1" (compared
     * ignoring case, default "1") forces "en"; any other id uses the stored "language_keyword",
     * default "en". For example id "2" with keyword "fr" gives Locale("fr"). Being public, it can
     * be called again after the preferences change.
     */
    public void applyLanguage() {
        PreferenceStore appContext = new PreferenceStore(this);
        boolean enabled = appContext.getBoolean("is_language_enabled", false);
        if (enabled) {
            String languageKeyword = "en";
            String languageId = appContext.getString("language_id", "1");
            if ("1".equalsIgnoreCase(languageId)) {
                languageKeyword = "en";
            } else {
                languageKeyword = appContext.getString("language_keyword", "en");
            }

            // Sets both the JVM default locale and the base context resources, so later
            // Locale-dependent formatting and resource lookups use the chosen language; the fresh
            // Configuration carries only the locale.
            Locale locale = new Locale(languageKeyword);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().
                    updateConfiguration(config, getBaseContext().getResources().
                            getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate() runs before any initialisation, as Application requires.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Order: Firebase, static constants, Crashlytics, the static instance, then language;
        // applyLanguage comes last and reads preferences through this context.
        configureConstants();
        Fabric.with(this, new Crashlytics());
        instance = this;
        applyLanguage();
    }
}
