/*
 * Gson model for the list of subscription plans under the Subscription key. Each plan has a title,
 * description, ride count, price, price type, commission and duration, plus a client-side active
 * flag.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionResponse implements Serializable {

    public class Subscription implements Serializable {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("subscription_title")
        private String subscriptionTitle;

        @Expose
        @SerializedName("subscription_description")
        private String subscriptionDescription;

        /**
         * Boxed, so a missing number_of_rides or duration_in_days comes back as null.
         */
        @Expose
        @SerializedName("number_of_rides")
        private Integer numberOfRides;

        @Expose
        @SerializedName("plan_price")
        private Double planPrice;

        @Expose
        @SerializedName("price_type")
        private Integer priceType;

        @Expose
        @SerializedName("commission")
        private Double commission;


        @Expose
        @SerializedName("duration_in_days")
        private Integer durationInDays;

        /**
         * Not part of the JSON mapping; it defaults to false until the app calls setActive.
         */
        private boolean active;

        public Double getPlanPrice() {
            return planPrice;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public Integer getNumberOfRides() {
            return numberOfRides;
        }

        public String getId() {
            return id;
        }

        public String getSubscriptionTitle() {
            return subscriptionTitle;
        }

        public String getSubscriptionDescription() {
            return subscriptionDescription;
        }

        public Integer getDurationInDays() {
            return durationInDays;
        }

        public boolean isActive() {
            return active;
        }

        public Integer getPriceType() {
            // A plan without price_type reads as 1, so callers always get a non-null Integer.
            return priceType == null ? 1 : priceType;
        }

        public Double getCommission() {
            // The int 0 is promoted to double, so a plan with no commission reports 0.0 instead of
            // null. getPlanPrice has no such default and can return null.
            return commission == null ? 0 : commission;
        }
    }

    @Expose
    @SerializedName("Subscription")
    private List<Subscription> subscriptions = null;

    public List<SubscriptionResponse.Subscription> getSubscriptions() {
        return subscriptions;
    }
}
