/*
 * Maps a JSON object holding an is_last flag and a Notification list of messages, each with a Long
 * date. Apart from the flag, getters return stored values as-is.
 */
package com.telteren.bookingnormal.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationList {


    @SerializedName("is_last")
    @Expose
    private String isLast;
    @SerializedName("Notification")
    @Expose
    private List<NotificationItem> notifications = null;

    public String getIsLast() {
        // TextUtils.isEmpty is true for both null and "", so either yields "Y"; other text, such
        // as "N", is returned unchanged.
        return TextUtils.isEmpty(isLast) ? "Y" : isLast;
    }

    public List<NotificationItem> getNotifications() {
        return notifications;
    }

    public class NotificationItem {

        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Boxed Long, so a missing date is null and unboxing it throws.
         */
        @SerializedName("date")
        @Expose
        private Long date;

        public String getMessage() {
            return message;
        }

        public Long getDate() {
            return date;
        }
    }
}
