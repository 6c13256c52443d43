/*
 * Opens a URL in a Custom Tab built with default settings. Any exception from parsing or launching
 * is printed and swallowed, so callers get no failure signal.
 */
package com.telteren.core.text;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

/**
 * Helper class to open links in chrome custom tabs
 */
public class UrlOpener {

    public static void open(Context context, final String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
