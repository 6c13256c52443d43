/*
 * Holds a saved payment card's id, last four digits, and expiry month and year as read by Gson,
 * plus a client-side selected flag.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCard implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("last4")
    private String last4;
    @SerializedName("exp_month")
    private Long expMonth;
    @SerializedName("exp_year")
    private Long expYear;
    private boolean selected = false;

    public Long getExpMonth() {
        return expMonth;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getExpYear() {
        return expYear;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public boolean isSelected() {
        return selected;
    }
}
