/*
 * Serializable holder for a timestamp, label, code, token, region and an enabled flag, each read
 * and written through plain getters and setters, plus two public static ints.
 */
package com.telteren.bookingnormal.ui.model;

import java.io.Serializable;

public class AppSettings implements Serializable {

    private long timestamp;
    private String label;
    private String code;
    private String token;
    private String region;
    private boolean enabled;
    /**
     * Static and non-final, so every instance and caller shares one value, which any code can
     * change, and Java serialization does not write it.
     */
    public static int defaultValue = 1;
    public static  int counter = 0;

    public long getTimestamp() {
        return timestamp;

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
