/*
 * Read-only Gson model of one review: the date kept as the raw JSON string, the rate as a nullable
 * Float, and the review text; an absent key leaves its field null.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("rate")
    private Float rate;
    @Expose
    @SerializedName("review")
    private String review;

    public String getDate() {
        return date;
    }

    public Float getRate() {
        return rate;
    }

    public String getReview() {
        return review;
    }
}
