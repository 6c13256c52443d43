/*
 * Gives the app named getters and setters for login, token, language, FCM and trip state, built on
 * EncryptedPreferences and grouped into app, user, vehicle, token and trip fields. All five fields
 * come from EncryptedPreferences.getInstance, which returns the instance made by its first call,
 * so they share one file and one key. Setters write through and call commit, and getters fall back
 * to a default when a name is absent. resetPreferences clears everything but carries a few values
 * across, and three clear methods each drop a different set of trip keys.
 */
package com.telteren.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telteren.core.R;

public class PreferenceStore {
    private EncryptedPreferences appPrefs, userPrefs, vehiclePrefs, tokenPrefs, tripPrefs;

    public PreferenceStore(Context c) {
        appPrefs = EncryptedPreferences.getInstance(c, c.getResources().getString(R.string.app_name));
        userPrefs = EncryptedPreferences.getInstance(c, "UserPref");
        vehiclePrefs = EncryptedPreferences.getInstance(c, "VehiclePref");
        tokenPrefs = EncryptedPreferences.getInstance(c, "TokenPref");
        tripPrefs = EncryptedPreferences.getInstance(c, "TripPref");

        // Every construction rewrites these two values, so language_keyword reads "ar" after any
        // new PreferenceStore, even if resetPreferences had restored another keyword.
        setAppBoolean("is_language_enabled", true);
        setAppString("language_keyword", "ar");
    }

    // user pref
    public void setUser(JSONObject value) {
        // The whole JSON object is stored as one string under "User"; a null object throws
        // NullPointerException at toString.
        this.userPrefs.putString("User", value.toString());
        this.userPrefs.commit();
    }

    // vehicle pref
    public void setVehicle(JSONObject value) {
        this.vehiclePrefs.putString("Vehicle", value.toString());
        this.vehiclePrefs.commit();
    }

    // token pref
    public void setToken(JSONObject value) {
        this.tokenPrefs.putString("Token", value.toString());
        this.tokenPrefs.commit();
    }

    public String getToken() {
        String token = "";
        // Token JSON {"type":"Bearer","token":"abc"} gives "Bearer abc". optString turns a missing
        // field into "", so {"token":"abc"} gives " abc", and text that does not parse gives "".
        if (!TextUtils.isEmpty(tokenPrefs.getString("Token", ""))) {
            try {
                JSONObject object = new JSONObject(tokenPrefs.getString("Token", ""));
                token = object.optString("type") + " " + object.optString("token");
            } catch (JSONException e) {
                e.printStackTrace();
                token = "";
            }
        }
        return token;
    }

    public void setUserString(String key, String value) {
        this.userPrefs.putString(key, value);
        this.userPrefs.commit();
    }

    public String getUserString(String key, String defValue) {
        if (this.userPrefs.contains(key)) {
            return this.userPrefs.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public void setAppString(String key, String value) {
        this.appPrefs.putString(key, value);
        this.appPrefs.commit();
    }

    public String getAppString(String key, String defValue) {
        if (this.appPrefs.contains(key)) {
            return this.appPrefs.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public String getString(String key, String defValue) {
        // Reads the same store and names as getAppString, with the same fallback.
        if (this.appPrefs.contains(key)) {
            return this.appPrefs.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public void setAppLong(String key, long value) {
        this.appPrefs.putLong(key, value);
        this.appPrefs.commit();
    }

    public void setAppInt(String key, int value) {
        this.appPrefs.putInt(key, value);
        this.appPrefs.commit();
    }

    /**
     * Values are written in the map's iteration order, and a null value removes that key because
     * putString removes on null.
     */
    public void saveAppValues(HashMap<String, String> values) {
        Iterator iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            this.appPrefs.putString(key, values.get(key));
        }
        this.appPrefs.commit();
    }

    public int getInt(String key, int defValue) {
        // A key written through setAppString with non-numeric text makes this throw
        // NumberFormatException instead of returning defValue.
        if (this.appPrefs.contains(key)) {
            return this.appPrefs.getInt(key, defValue);
        } else {
            return defValue;
        }
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public void setAppBoolean(String key, boolean value) {
        this.appPrefs.putBoolean(key, value);
        this.appPrefs.commit();
    }

    public Boolean getBoolean(String key, boolean defValue) {
        if (this.appPrefs.contains(key)) {
            return this.appPrefs.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }

    public void setFcmToken(String value) {
        this.userPrefs.putString("token_fcm", value);
        this.userPrefs.commit();
    }

    public String getFcmToken() {
        return this.userPrefs.getString("token_fcm", "");
    }

    public void setTokenSentToServer(boolean value) {
        this.userPrefs.putBoolean("token_sent_server", value);
        this.userPrefs.commit();
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.userPrefs.putBoolean("online_status", onlineStatus);
        this.userPrefs.commit();
    }

    public boolean isOnlineStatus() {
        // Defaults to true, so a driver with no stored status counts as online.
        return this.userPrefs.getBoolean("online_status", true);
    }


    public void setNewRequestScreen(boolean newRequestScreen) {
        this.userPrefs.putBoolean("isNewRequestScreen", newRequestScreen);
        this.userPrefs.commit();
    }

    public boolean isNewRequestScreen() {
        return this.userPrefs.getBoolean("isNewRequestScreen", false);
    }


    public void setOnChatScreen(boolean onChatScreen) {
        this.userPrefs.putBoolean("isOnChatScreen", onChatScreen);
        this.userPrefs.commit();
    }

    public boolean isOnChatScreen() {
        return userPrefs.getBoolean("isOnChatScreen", false);
    }

    public void setTripId(String value) {
        this.tripPrefs.putString("trip_id", value);
        this.tripPrefs.commit();
    }

    /**
     * Writes the same "trip_id" name as setTripId, so each replaces the other's value; getTripId
     * returns "-1" when neither has been called.
     */
    public void setActiveTripId(String aTripId) {
        this.tripPrefs.putString("trip_id", aTripId);
        this.tripPrefs.commit();
    }

    public String getTripId() {
        return tripPrefs.getString("trip_id", "-1");
    }

    public void setRideData(String value) {
        tripPrefs.putString("ride_data", value);
        tripPrefs.commit();
    }

    public String getRideData() {
        return tripPrefs.getString("ride_data", "");
    }

    public void setPassengerData(String passenger) {
        this.tripPrefs.putString("passenger_data", passenger);
        this.tripPrefs.commit();
    }

    public void placeholder() {

    }

    public void setTripScreen(int tripScreen) {
        this.tripPrefs.putInt("trip_screen", tripScreen);
        this.tripPrefs.commit();
    }

    public int getTripScreen() {
        return this.tripPrefs.getInt("trip_screen", -1);
    }

    public boolean isFirstTime() {
        return tripPrefs.getBoolean("isForFirstTime", true);
    }

    public void setFirstTimeFlag(boolean flag) {
        this.tripPrefs.putBoolean("isForFirstTime", flag);
        this.tripPrefs.commit();
    }

    public void setNewRequestData(String newRequestData) {
        this.tripPrefs.putString("new_request_data", newRequestData);
        this.tripPrefs.commit();
    }

    public String getNewRequestData() {
        return tripPrefs.getString("new_request_data", "");
    }

    public long getNewRequestStartTime() {
        return tripPrefs.getLong("new_request_start_time", 0);
    }

    public void setNewRequestStartTime(long startTime) {
        this.tripPrefs.putLong("new_request_start_time", startTime);
        this.tripPrefs.commit();
    }

    public long getRideTime() {
        return tripPrefs.getLong("ride_time", 0);
    }

    public void setRideTime(long rideTime) {
        // There is no commit here, but putLong has already applied the edit.
        tripPrefs.putLong("ride_time", rideTime);
    }

    public boolean isPoolRequest() {
        return tripPrefs.getBoolean("isPoolRequest", false);
    }

    public void setPoolRequest(boolean poolRequest) {
        this.tripPrefs.putBoolean("isPoolRequest", poolRequest);
        this.tripPrefs.commit();
    }

    public void setSaveLocation(boolean isSaveLo) {
        tripPrefs.putBoolean("is_save_location", isSaveLo);
        tripPrefs.commit();
    }

    public boolean isSaveLocation() {
        return tripPrefs.getBoolean("is_save_location", false);
    }

    public String getSaveCurrentTripDestinationLat() {
        // Coordinates are kept as strings, and "-1" means none has been stored.
        return tripPrefs.getString("saveCurrentTripDestinationLat", "-1");
    }

    public void setSaveCurrentTripDestinationLat(String str) {
        tripPrefs.putString("saveCurrentTripDestinationLat", str);
        tripPrefs.commit();
    }

    public String getCurrentTripDestinationLong() {
        return tripPrefs.getString("currentTripDestinationLong", "-1");
    }

    public void setCurrentTripDestinationLong(String str) {
        tripPrefs.putString("currentTripDestinationLong", str);
        tripPrefs.commit();
    }

    public void setAutoReject(boolean key) {
        tripPrefs.putBoolean("isAutoReject", key);
        tripPrefs.commit();
    }

    public void resetPreferences() {
        // Everything that must survive is read before the clears below would erase it; missing
        // values take these defaults, e.g. language becomes "English".
        String token = getFcmToken();
        String firebaseDriver = getStringOrEmpty("firebase_driver_id");
        boolean requestShown = getBoolean("is_fab_prompt_shown_home", false);
        String language = getString("language", "English");
        String languageId = getString("language_id", "1");
        boolean languageEnabled = getBoolean("is_language_enabled", false);
        String languageKeyword = getString("language_keyword", "en");

        String company_id = getString("company_id", AppUtils.defaultCompanyId);
        try {
            // With the default company id "1" this leaves the topic "1_drivers". Failures are only
            // logged, so the reset still goes ahead.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(company_id + "_drivers");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Since the five fields share one instance, this first clear already empties the file and
        // the later ones repeat it.
        appPrefs.clear();
        appPrefs.commit();

        userPrefs.clear();
        userPrefs.commit();

        vehiclePrefs.clear();
        vehiclePrefs.commit();

        tokenPrefs.clear();
        tokenPrefs.commit();

        tripPrefs.clear();
        tripPrefs.commit();

        // fab is prompted once per app
        setAppBoolean("is_fab_prompt_shown_home", requestShown);

        setFcmToken(token);

        // put firebase driver
        setAppString("firebase_driver_id", firebaseDriver);

        // language
        setAppString("language", language);
        setAppString("language_id", languageId);
        setAppBoolean("is_language_enabled", languageEnabled);
        setAppString("language_keyword", languageKeyword);
    }

    public void setBookingRequest(boolean isBookingRequest) {
        this.tripPrefs.putBoolean("isBookingRequest", isBookingRequest);
        this.tripPrefs.commit();
    }

    public boolean isBookingRequest() {
        return tripPrefs.getBoolean("isBookingRequest", false);
    }

    public void setRentalRequest(boolean isRentalRequest) {
        this.tripPrefs.putBoolean("isRentalRequest", isRentalRequest);
        this.tripPrefs.commit();
    }

    public boolean isRentalRequest() {
        return tripPrefs.getBoolean("isRentalRequest", false);
    }


    public void setOutStationRequest(boolean isOutStationRequest) {
        this.tripPrefs.putBoolean("isOutStationRequest", isOutStationRequest);
        this.tripPrefs.commit();
    }

    public boolean isOutStationRequest() {
        return tripPrefs.getBoolean("isOutStationRequest", false);
    }

    public void setCorporateRequest(boolean isCorporateRequest) {
        this.tripPrefs.putBoolean("isCorporateRequest", isCorporateRequest);
        this.tripPrefs.commit();
    }

    public boolean isCorporateRequest() {
        return tripPrefs.getBoolean("isCorporateRequest", false);
    }

    public void clearTripData() {
        // Drops current and queued ride data, request-type flags, ride time and trip id, but keeps
        // pool_id, isPoolRequest and isTripStarted.
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("trip_screen");
        tripPrefs.remove("ride_data");
        tripPrefs.remove("passenger_data");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.remove("new_request_data");
        tripPrefs.remove("isRentalRequest");
        tripPrefs.remove("isOutStationRequest");
        tripPrefs.remove("isBookingRequest");
        tripPrefs.remove("isCorporateRequest");
        tripPrefs.remove("ride_time");
        tripPrefs.remove("trip_id");
        tripPrefs.commit();
    }

    public void clearNextRide() {
        // Drops only the queued trip and the arrived-at-pickup flag, leaving the current trip
        // untouched.
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.commit();
    }

    /**
     * True once the trip has started (set on a start success, reset when the trip ends or is
     * cancelled). PingService stores trip locations only while it is true.
     */
    public void setTripStarted(boolean tripStarted) {
        this.tripPrefs.putBoolean("isTripStarted", tripStarted);
        this.tripPrefs.commit();
    }

    public boolean isTripStarted() {
        return tripPrefs.getBoolean("isTripStarted", false);
    }

    /**
     * A queued (next) trip is stored; clearNextRide drops it.
     */
    public boolean hasQueuedTrip() {
        // True when any non-empty string is stored under "next_ride_data".
        return !tripPrefs.getString("next_ride_data", "").isEmpty();
    }

    public void setWaitingForResponse(boolean waiting) {
        this.tripPrefs.putBoolean("isWaitingForResponse", waiting);
        this.tripPrefs.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        this.userPrefs.putBoolean("isLoggedIn", loggedIn);
        this.userPrefs.commit();
    }

    public void setForcedOffline(boolean forcedOffline) {
        this.userPrefs.putBoolean("isForcedOffline", forcedOffline);
        this.userPrefs.commit();
    }

    public String getPoolId() {
        return tripPrefs.getString("pool_id", "-1");
    }

    public void setPoolId(String value) {
        this.tripPrefs.putString("pool_id", value);
        this.tripPrefs.commit();
    }

    public void clearRideState() {
        // Unlike clearTripData, this also drops the pool id and pool flag but keeps the
        // request-type flags, new_request_data and ride_time.
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("trip_screen");
        tripPrefs.remove("pool_id");
        tripPrefs.remove("trip_id");
        tripPrefs.remove("ride_data");
        tripPrefs.remove("isPoolRequest");
        tripPrefs.remove("passenger_data");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.commit();
    }
}
