/*
 * Holds four fare values (total, trip, cabe fare, service tax) under snake_case JSON keys.
 * RideDetails.Ride.RideFare.toFareDetails fills it through the setters. It has no getters, so its
 * values are read back only through Gson or Java serialization.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareBreakdown implements Serializable {

    @Expose
    @SerializedName("total_fare")
    private Double totalFare;

    @Expose
    @SerializedName("trip_fare")
    private Double tripFare;

    @Expose
    @SerializedName("cabe_fare")
    private Double cabeFare;

    @Expose
    @SerializedName("service_tax")
    private Double serviceTax;

    public void setTripFare(Double tripFare) {
        this.tripFare = tripFare;
    }

    public void setCabeFare(Double cabeFare) {
        this.cabeFare = cabeFare;
    }

    public void setServiceTax(Double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setTotalFare(Double totalFare) {
        this.totalFare = totalFare;
    }
}
