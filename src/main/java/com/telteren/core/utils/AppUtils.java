/*
 * Static helpers the app calls from many places: small file and JSON checks, relaunching the app
 * or opening its system settings page, service and password checks, and a device and SIM summary
 * that needs the phone-state permission. No method calls another, so each can be changed on its
 * own. The public static strings act as mutable app-wide settings, and defaultCompanyId is the
 * company PreferenceStore falls back to when it unsubscribes from the drivers topic during a
 * reset.
 */
package com.telteren.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telteren.core.R;
import com.telteren.core.device.DeviceInfo;

public class AppUtils {
    public static String defaultCompanyId = "1";

    public static long getFileSizeMb(File file) {
        if (file != null && file.exists()) {
            // Integer division truncates to whole mebibytes: 1,572,864 bytes gives 1, and any file
            // under 1,048,576 bytes gives 0, the same result as a null or missing file.
            return file.length() / 1024 / 1024;
        }
        return 0;
    }

    public static String getErrorMessage(Context c, JSONObject jsonObject) {
        String message = c.getString(R.string.str_something_went_wrong);
        try {
            // Expects a body like {"error":["Invalid code"]} and returns its first element. A
            // missing "error" key, a non-array value or an empty array throws JSONException, which
            // keeps the localized fallback message.
            JSONArray array = jsonObject.getJSONArray("error");
            message = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static <K, V> HashMap<K, V> sortMapByValue(HashMap<K, V> map) {
        List<Entry<K, V>> list = new LinkedList<Entry<K, V>>(map.entrySet());
        // Sorts ascending by value, so values must implement Comparable or the cast throws
        // ClassCastException. The sort is stable, so entries with equal values keep the input
        // map's iteration order.
        Collections.sort(list, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                return ((Comparable<V>) ((Entry<K, V>) (o1)).getValue())
                        .compareTo(((Entry<K, V>) (o2)).getValue());
            }
        });

        // A LinkedHashMap keeps the sorted order while still matching the HashMap return type; for
        // example {a=3, b=1} comes back iterating as b=1, a=3.
        HashMap<K, V> result = new LinkedHashMap<K, V>();
        for (Iterator<Entry<K, V>> it = list.iterator(); it.hasNext(); ) {
            Entry<K, V> entry = (Entry<K, V>) it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static void restartApp(Activity activity) {
        Intent i = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // Starts the package's launch activity with flags meant to drop the existing back stack,
        // then finishes the caller so it is not left beneath the new activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }

        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application context; the other two flags keep the settings screen out of history and
        // recents.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }

    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so a service with the same simple name in
            // another package does not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidPassword(String password) {
        // The whole string must match: 8 to 15 characters drawn from letters, digits and !@#$%^&*,
        // with at least one of those symbols. "abcdefg!" passes, "abcdefgh" fails for lacking a
        // symbol, and "ab!" fails for being too short.
        String pattern = "(?=.*[!@#$%^&*])[a-zA-Z0-9!@#$%^&*]{8,15}"; // 8-15 size
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public static String getDeviceInfo(Context context) {
        // Without READ_PHONE_STATE nothing is collected, and callers get an empty string instead
        // of a partial record.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        // device info as string
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceVersion(String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.setNetworkCountryIso(telephonyManager.getNetworkCountryIso() != null ? telephonyManager.getNetworkCountryIso() : "");
        // An exception from any of these calls is logged and skips the SIM fields after it, but
        // the Android ID and build fields below are still filled in.
        try {
            deviceInfo.setImeiNumber(telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "");
            deviceInfo.setSimCountryIso(telephonyManager.getSimCountryIso() != null ? telephonyManager.getSimCountryIso() : "");
            deviceInfo.setSimSerialId(telephonyManager.getSimSerialNumber() != null ? telephonyManager.getSimSerialNumber() : "");
            deviceInfo.setSimState(String.valueOf(telephonyManager.getSimState()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceInfo.setUuidNumber(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceInfo.setDeviceManufacturer(Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        // Phone number, OS name and build version are fixed values, not read from the device.
        deviceInfo.setPhoneNumber("");
        deviceInfo.setDeviceOs("android");
        deviceInfo.setBuildVersion("1.0");

        return deviceInfo.toString();
    }

    public static String brandName = "examplecab";
    public static String typeIdThree = "3";
    public static String typeIdTwo = "2";

    /**
     * Set by the application at start (YelowTaxiApp.configureConstants).
     */
    public static String appCode = "";
    public static String appName = "";

    /**
     * Socket identity: the user type sent with "join" (or in the query string) and the prefix of
     * the driver's room name, "<DRIVER_PREFIX>-<firebase_driver_id>".
     */
    public static String USER_TYPE = "driver";
    public static String DRIVER_PREFIX = "driver";
}
