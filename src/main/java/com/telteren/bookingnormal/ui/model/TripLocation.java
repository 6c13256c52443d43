package com.telteren.bookingnormal.ui.model;

/**
 * One point of the current trip's path, as PingService stores it in the trip location table.
 */
public class TripLocation {

    private String tripId;
    private double latitude;
    private double longitude;

    /**
     * Holds the values as given; no range check is made on latitude or longitude.
     */
    public TripLocation(String tripId, double latitude, double longitude) {
        this.tripId = tripId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTripId() {
        return tripId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
