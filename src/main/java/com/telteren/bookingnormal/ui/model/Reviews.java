/*
 * Maps a reviews JSON object into a rating summary under Myrating and a list under Reviews, where
 * each review has a numeric rate and text. Summary counts are kept as strings, and only the
 * ratings getter has a default.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Reviews implements Serializable {

    @SerializedName("Myrating")
    @Expose
    private RatingSummary myRating;
    @SerializedName("Reviews")
    @Expose
    private List<Review> reviews = null;

    public RatingSummary getMyRating() {
        return myRating;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public class RatingSummary implements Serializable {

        @SerializedName("ratings")
        @Expose
        private String ratings;
        @SerializedName("total_reviews")
        @Expose
        private String totalReviews;
        @SerializedName("total_trips")
        @Expose
        private String totalTrips;

        public String getRatings() {
            // A missing ratings key becomes the string "0.0"; totalReviews and totalTrips have no
            // such default and can return null.
            return ratings == null ? "0.0" : ratings;
        }

        public String getTotalReviews() {
            return totalReviews;
        }

        public String getTotalTrips() {
            return totalTrips;
        }
    }

    public class Review implements Serializable {

        /**
         * Boxed Double with no fallback, so a review without rate gives null.
         */
        @SerializedName("rate")
        @Expose
        private Double rate;
        @SerializedName("review")
        @Expose
        private String review;

        public Double getRate() {
            return rate;
        }

        public String getReview() {
            return review;
        }
    }

}
