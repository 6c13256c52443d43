// Stand-in for javiersantos' AppUpdater (no registry serves it). The real library reads the newest
// version from the app's Google Play page; Google Play is not reachable from this host, so start()
// reports NETWORK_NOT_AVAILABLE, unless a test has first published a version (publishVersion), in
// which case it compares that with the installed versionName, number by number, and reports
// whether it is newer. The answer comes on the main looper.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private static String publishedVersion;

    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private UpdateListener listener;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /** For a test: the version the store page shows from now on (null: the store is unreachable again). */
    public static synchronized void publishVersion(String versionName) {
        publishedVersion = versionName;
    }

    private static synchronized String published() {
        return publishedVersion;
    }

    /**
     * The source is stored but never read here, while the real library picks where to look up the
     * newest version (Google Play, GitHub, JSON and others) from it.
     */
    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener == null) {
            throw new IllegalArgumentException("You must provide a valid listener");
        }
        final UpdateListener target = listener;
        final String latest = published();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (latest == null) {
                    target.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
                    return;
                }
                target.onSuccess(new Update(latest), isNewer(latest, installedVersion()));
            }
        });
    }

    private String installedVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** True when latest is a higher version than installed, comparing the dot-separated numbers. */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.trim().split("\\.");
        String[] b = installed.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? leadingNumber(a[i]) : 0;
            int y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int leadingNumber(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
