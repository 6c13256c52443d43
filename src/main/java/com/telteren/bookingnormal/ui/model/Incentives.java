/*
 * Maps a JSON object whose Incentive array holds, per entry, a payout amount plus achieved and
 * target values for trips, online hours and rating, along with a rating-based flag. The list stays
 * null when the key is absent, and each getter returns its field unchanged, so any missing key
 * gives null.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Incentives {

    @SerializedName("Incentive")
    @Expose
    private List<IncentiveTarget> incentives = null;

    public List<IncentiveTarget> getIncentives() {
        return incentives;
    }

    /**
     * Each achieved value sits beside its target: noOfTrips with noOfTripsTarget, totalOnlineHours
     * with totalOnlineHoursTarget, and rating with ratingTarget.
     */
    public class IncentiveTarget {

        @SerializedName("amount")
        @Expose
        private Double amount;
        @SerializedName("no_of_trips")
        @Expose
        private Integer noOfTrips;
        @SerializedName("total_online_hours_target")
        @Expose
        private Integer totalOnlineHoursTarget;
        @SerializedName("no_of_trips_target")
        @Expose
        private Integer noOfTripsTarget;
        @SerializedName("total_online_hours")
        @Expose
        private Integer totalOnlineHours;
        @SerializedName("rating")
        @Expose
        private Double rating;
        @SerializedName("rating_target")
        @Expose
        private Double ratingTarget;

        @SerializedName("is_rating_based")
        @Expose
        private String isRatingBased;


        public Double getAmount() {
            return amount;
        }

        public Integer getNoOfTrips() {
            return noOfTrips;
        }

        public Integer getTotalOnlineHoursTarget() {
            return totalOnlineHoursTarget;
        }

        public Integer getNoOfTripsTarget() {
            return noOfTripsTarget;
        }

        public Integer getTotalOnlineHours() {
            return totalOnlineHours;
        }

        public Double getRating() {
            return rating;
        }


        /**
         * Unlike TargetItem in IncentiveReport, no default is applied here, so a missing
         * is_rating_based key yields null.
         */
        public String getIsRatingBased() {
            return isRatingBased;
        }

        public Double getRatingTarget() {
            return ratingTarget;
        }

    }


}
