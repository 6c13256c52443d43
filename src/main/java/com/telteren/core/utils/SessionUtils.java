/*
 * Reads session values from a PreferenceStore, using a fallback default when a key is missing.
 */
package com.telteren.core.utils;

import android.text.TextUtils;

/**
 * This <tt>SessionUtils</tt> class represents login user details
 *
 */
public class SessionUtils {

    public static boolean isUserVerified(final PreferenceStore preferenceStore) {

        // Needs a non-empty "token" and a "phone_verified" value equal to "Y" in either case, so
        // "y" also passes.
        return !TextUtils.isEmpty(preferenceStore.getString("token", ""))
                && "Y".equalsIgnoreCase(preferenceStore.getString("phone_verified",""));
    }

    public static String getCurrencySymbol(final PreferenceStore preferenceStore) {

        return preferenceStore.getString("company_currency_symbol", "$");
    }

    public static String getCurrencyCode(final PreferenceStore preferenceStore) {

        // Lower-cased, so the default comes out as "usd".
        return preferenceStore.getString("company_currency","USD").toLowerCase();
    }

    public static String getAuthHeader(final PreferenceStore preferenceStore) {

        // Joins "token_token", a space and "token". With both keys missing, the result is a single
        // space.
        return preferenceStore.getString("token_token","")
                + " "
                + preferenceStore.getString("token","");
    }
}
