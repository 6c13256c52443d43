package com.telteren.core.listener;

import org.json.JSONObject;

/**
 * Callback for the result of a call
 */
public interface ResultCallback {

    /**
     * Called when a call succeeds
     */
    public void onSuccess(int responseCode, JSONObject result);

    /**
     * Called when a call fails
     */
    public void onError(int responseCode, String message);

    /**
     * Called on the completion of a call irrespective of success or error
     */
    public void onComplete();
}
