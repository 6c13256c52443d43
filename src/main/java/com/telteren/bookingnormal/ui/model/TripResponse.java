/*
 * Maps a JSON object whose Trip section carries one ride's id, current position, pickup and
 * drop-off, vehicle type, notes, passenger name, fare estimate, distance, duration, request time
 * and timeout. Only the current latitude and longitude have setters, so after parsing those two
 * can be overwritten with a newer position while every other field stays as received. Several
 * getters substitute a fixed default when their key is missing, and the others can return null.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripResponse implements Serializable {

    @SerializedName("Trip")
    @Expose
    private TripDetails trip;

    public TripDetails getTrip() {
        return trip;
    }

    public class TripDetails implements Serializable {

        /**
         * Current coordinates are Doubles, unlike the pickup coordinates, which arrive as strings.
         */
        @SerializedName("current_latitude")
        @Expose
        private Double currentLatitude;
        @SerializedName("current_longitude")
        @Expose
        private Double currentLongitude;
        @SerializedName("trip_id")
        @Expose
        private String tripId;
        @SerializedName("pickup_location")
        @Expose
        private String pickupLocation;
        /**
         * Stored as text, so it must be parsed before numeric use, and parsing null or non-numeric
         * text throws.
         */
        @SerializedName("pickup_latitude")
        @Expose
        private String pickupLatitude;
        @SerializedName("pickup_longitude")
        @Expose
        private String pickupLongitude;
        @SerializedName("dropoff_location")
        @Expose
        private String dropoffLocation;

        @SerializedName("vehicle_type")
        @Expose
        private String vehicleType;

        @SerializedName("notes")
        @Expose
        private String notes;

        @SerializedName("passenger_name")
        @Expose
        private String passengerName;

        @SerializedName("arriving_radius")
        @Expose
        private Double arrivingRadius;

        @SerializedName("distance")
        @Expose
        private Double distance;

        @SerializedName("duration")
        @Expose
        private Long duration;

        /**
         * Boxed Long with no fallback, so a missing trip_request_time gives null.
         */
        @SerializedName("trip_request_time")
        @Expose
        private Long tripRequestTime;

        @SerializedName("est_fare")
        @Expose
        private Double estFare;

        /**
         * Kept as text. getRequestTimeOut substitutes "60" when this is null, so Integer.parseInt
         * on its result then gives 60.
         */
        @SerializedName("request_time_out")
        @Expose
        private String requestTimeOut;


        /**
         * No fallback, so a missing est_fare returns null.
         */
        public Double getEstFare() {
            return estFare;
        }
        public void setCurrentLongitude(Double currentLongitude) {
            this.currentLongitude = currentLongitude;
        }

        public String getRequestTimeOut() {
            return requestTimeOut == null ? "60" : requestTimeOut;
        }

        public void setCurrentLatitude(Double currentLatitude) {
            this.currentLatitude = currentLatitude;
        }

        public String getTripId() {
            return tripId;
        }

        public String getPickupLocation() {
            return pickupLocation;
        }

        public String getPickupLatitude() {
            return pickupLatitude;
        }

        public String getPickupLongitude() {
            return pickupLongitude;
        }

        public String getDropoffLocation() {
            return dropoffLocation;
        }

        public Double getArrivingRadius() {
            // When arriving_radius is null, the int 1000 widens to 1000.0, so this never returns
            // null.
            return arrivingRadius == null ? 1000 : arrivingRadius;
        }

        public Double getDistance() {
            // The int 0 unifies with the Double to double, so a missing distance gives 0.0 rather
            // than null.
            return distance == null ? 0 : distance;
        }

        public Long getDuration() {
            // The int 0 and the Long unify to long, so a missing duration gives 0L, never null.
            return duration == null ? 0 : duration;
        }

        public Double getCurrentLongitude() {
            return currentLongitude;
        }

        public Double getCurrentLatitude() {
            return currentLatitude;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public String getNotes() {
            return notes;
        }

        public String getPassengerName() {
            return passengerName;
        }

        public Long getTripRequestTime() {
            return tripRequestTime;
        }
    }
}
