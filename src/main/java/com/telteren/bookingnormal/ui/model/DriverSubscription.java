/*
 * Maps a subscription JSON object: an is_subscribe flag kept as raw text, a Driver section with
 * the driver's ride count, end date and expiry flag, and a Subscription section with the plan's
 * title, duration, price, ride count and commission. Every getter returns its field unchanged, so
 * a missing key, including a whole nested section, gives null.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverSubscription implements Serializable {

    @SerializedName("is_subscribe")
    @Expose
    private String isSubscribe;
    @SerializedName("Driver")
    @Expose
    private SubscriptionStatus driver;
    @SerializedName("Subscription")
    @Expose
    private SubscriptionPlan subscription;

    public SubscriptionStatus getDriver() {
        return driver;
    }

    public SubscriptionPlan getSubscription() {
        return subscription;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    /**
     * Each number is boxed and null when its key is missing, so arithmetic on price, duration or
     * commission needs a null check before unboxing.
     */
    public class SubscriptionPlan implements Serializable {

        @SerializedName("subscription_title")
        @Expose
        private String subscriptionTitle;
        @SerializedName("duration_in_days")
        @Expose
        private Integer durationInDays;
        @SerializedName("price_type")
        @Expose
        private Integer priceType;
        @SerializedName("plan_price")
        @Expose
        private Double planPrice;
        @SerializedName("number_of_rides")
        @Expose
        private Integer numberOfRides;
        @SerializedName("commission")
        @Expose
        private Double commission;

        public String getSubscriptionTitle() {
            return subscriptionTitle;
        }

        public Integer getDurationInDays() {
            return durationInDays;
        }

        public Integer getPriceType() {
            return priceType;
        }

        public Double getPlanPrice() {
            return planPrice;
        }

        public Integer getNumberOfRides() {
            return numberOfRides;
        }

        public Double getCommission() {
            return commission;
        }
    }

    public class SubscriptionStatus implements Serializable {

        @SerializedName("num_of_completed_rides")
        @Expose
        private Integer numOfCompletedRides;
        /**
         * Read as a 32-bit Integer, so Gson rejects a JSON number outside int range instead of
         * truncating it.
         */
        @SerializedName("end_date")
        @Expose
        private Integer endDate;
        /**
         * Text flag kept apart from the top-level is_subscribe, and returned without conversion.
         */
        @SerializedName("is_expired")
        @Expose
        private String isExpired;

        public Integer getNumOfCompletedRides() {
            return numOfCompletedRides;
        }

        public Integer getEndDate() {
            return endDate;
        }

        public String getIsExpired() {
            return isExpired;
        }
    }
}
