/*
 * Keeps the server's copy of this device's push token current. When Firebase reports a new token,
 * onTokenRefresh saves it in PreferenceStore and marks it unsent. It then passes it to
 * registerDeviceToken, which posts it to "driver/updatedevice" only for a verified user. Only a
 * successful response marks the token as sent, so an error or a skipped send leaves the flag
 * false.
 */
package com.telteren.bookingnormal.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Register this device into the server
     *
     * @param token Token retrieved from Firebase
     */
    private void registerDeviceToken(final String token, final PreferenceStore preferenceStore) {
        ApiRequest request = new ApiRequest(this, "driver/updatedevice");
        // Runs as a background service, so a missing connection should not surface a message to
        // the user.
        request.setShowNoInternetMessage(false);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onSuccess(int requestCode, JSONObject response) {
                // This is the only place the sent flag becomes true.
                preferenceStore.setTokenSentToServer(true);
            }

            @Override
            public void onError(int requestCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("device_type", "A");
        params.put("device_id", token);

        // The request is built either way but sent only for a verified session; otherwise the
        // token stays stored and flagged unsent.
        if (SessionUtils.isUserVerified(preferenceStore)) {
            request.sendWithoutFiles(params);
        }
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        DebugLog.logError("Refreshed token : " + refreshedToken);
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        preferenceStore.setFcmToken(refreshedToken);
        // Cleared before sending so a failed or skipped request still leaves the token marked as
        // not delivered.
        preferenceStore.setTokenSentToServer(false);
        registerDeviceToken(refreshedToken, preferenceStore);
    }
}
