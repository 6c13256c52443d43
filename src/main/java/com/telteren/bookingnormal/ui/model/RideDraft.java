/*
 * Plain Serializable holder for a ride being set up locally: addresses, labels, latitudes kept as
 * strings, and a numeric distance, duration, fare and rating. It has no Gson annotations and
 * starts from non-null defaults, "0" for latitudes and 0.0 for numbers, so getters return those
 * values until a setter runs.
 */
package com.telteren.bookingnormal.ui.model;

import java.io.Serializable;

public class RideDraft implements Serializable {

    /**
     * Fields are package-private; the labels, destination address, estimated fare and rating have
     * no accessors and can be reached only from inside this package.
     */
    String originAddress = "";
    String destinationAddress = "";
    String originLatitude = "0";
    String destinationLatitude = "0";
    String originLabel = "";
    String destinationLabel = "";
    double distance = 0.0;
    double duration = 0.0;
    double estimatedFare = 0.0;
    double rating = 0.0;

    public String getOriginAddress() {
        return originAddress;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getOriginLatitude() {
        return originLatitude;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setOriginLatitude(String originLatitude) {
        this.originLatitude = originLatitude;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }
}
