package com.telteren.core.listener;

/**
 * Callback for refresh requests
 */
public interface RefreshCallback {

    /**
     * Called when refresh is required.
     */
    void onRefresh();

}
