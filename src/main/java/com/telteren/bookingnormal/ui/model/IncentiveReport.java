/*
 * Maps an incentive report JSON object into two parts. The first is a top-level User summary of
 * trip count, rating and online hours. The second is an Incentive list in which each item has a
 * title, its own User summary and a list of targets. ReportUser is reused at both levels, so the
 * same three keys are read in both places. Getters pass values straight through, except
 * TargetItem's rating-based flag, which gets a default.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncentiveReport {

    /**
     * Report-level summary, separate from the ReportUser nested inside each IncentiveItem.
     */
    @SerializedName("User")
    @Expose
    private ReportUser user;

    public List<IncentiveItem> getIncentives() {
        return incentives;
    }

    public ReportUser getUser() {
        return user;
    }

    public class ReportUser {

        @SerializedName("no_of_trips")
        @Expose
        private Integer noOfTrips;
        /**
         * Rating arrives as text here while TargetItem.rating is a Double, so comparing the two
         * needs a parse first.
         */
        @SerializedName("driver_rating")
        @Expose
        private String driverRating;
        @SerializedName("online_hours")
        @Expose
        private Integer onlineHours;

        public Integer getNoOfTrips() {
            return noOfTrips;
        }

        public Integer getOnlineHours() {
            return onlineHours;
        }

        public String getDriverRating() {
            return driverRating;
        }
    }

    /**
     * Bound by key name, so its place after the getters makes no difference to Java or Gson. Stays
     * null when the Incentive key is absent.
     */
    @SerializedName("Incentive")
    @Expose
    private List<IncentiveItem> incentives = null;

    public class IncentiveItem {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("target")
        @Expose
        private List<TargetItem> targets;
        @SerializedName("User")
        @Expose
        private ReportUser user;

        public String getTitle() {
            return title;
        }

        public List<TargetItem> getTargets() {
            return targets;
        }

        public ReportUser getUser() {
            return user;
        }

        /**
         * Inner class of an inner class, so each instance keeps references to its IncentiveItem
         * and, through that, to the IncentiveReport.
         */
        public class TargetItem {

            @SerializedName("is_rating_based")
            @Expose
            private String isRatingBased;
            @SerializedName("online_hours_required")
            @Expose
            private Integer onlineHoursRequired;
            @SerializedName("incentive_price")
            @Expose
            private Double incentivePrice;
            @SerializedName("rating")
            @Expose
            private Double rating;
            @SerializedName("no_of_trips_target")
            @Expose
            private Integer noOfTripsTarget;


            public String getIsRatingBased() {
                // Only null maps to "Y"; an explicit empty string or any other text, such as "N",
                // is returned unchanged.
                return isRatingBased == null ? "Y" : isRatingBased;
            }

            public Integer getOnlineHoursRequired() {
                return onlineHoursRequired;
            }

            public Double getIncentivePrice() {
                return incentivePrice;
            }

            public Double getRating() {
                return rating;
            }

            public Integer getNoOfTripsTarget() {
                return noOfTripsTarget;
            }
        }

    }
}
