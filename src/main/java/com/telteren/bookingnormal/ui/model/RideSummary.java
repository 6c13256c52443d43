/*
 * Gson model of a condensed ride record: id, numeric type, request time as a Long, trip number,
 * the pickup and drop places, and only the total fare. It mirrors part of RideDetails but uses its
 * own nested types, so objects of one cannot be passed where the other is expected. The nested
 * classes are non-static, so serializing one also writes its enclosing RideSummary.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RideSummary implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private Integer type;
    @Expose
    @SerializedName("Location")
    private TripLocation location;
    @Expose
    @SerializedName("Fare")
    private FareDetail fare;
    /**
     * Held as a Long, unlike the Integer request_time in RideDetails, so values beyond the 32-bit
     * range still parse.
     */
    @Expose
    @SerializedName("request_time")
    private Long requestTime;
    @Expose
    @SerializedName("trip_number")
    private String tripNumber;

    public String getId() {
        return id;
    }

    public TripLocation getLocation() {
        return location;
    }

    public Long getRequestTime() {
        return requestTime;
    }

    public FareDetail getFare() {
        return fare;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Substitutes an empty string for a missing trip_number; the other getters return null for
     * absent keys.
     */
    public String getTripNumber() {
        return tripNumber != null ? tripNumber : "";
    }

    public class TripLocation implements Serializable {
        @Expose
        @SerializedName("Origin")
        private PickupPlace origin;
        @Expose
        @SerializedName("Destination")
        private DropPlace destination;

        public PickupPlace getOrigin() {
            return origin;
        }

        public DropPlace getDestination() {
            return destination;
        }

        /**
         * Coordinates stay strings as received; parsing them into numbers, and handling null, is
         * up to the caller.
         */
        public class PickupPlace implements Serializable {
            @Expose
            @SerializedName("location")
            private String location;
            @Expose
            @SerializedName("latitude")
            private String latitude;
            @Expose
            @SerializedName("longitude")
            private String longitude;

            public String getLocation() {
                return location;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }

        /**
         * Same fields, keys and pass-through getters as PickupPlace, kept as a separate type for
         * the destination.
         */
        public class DropPlace implements Serializable {
            @Expose
            @SerializedName("location")
            private String location;
            @Expose
            @SerializedName("latitude")
            private String latitude;
            @Expose
            @SerializedName("longitude")
            private String longitude;

            public String getLocation() {
                return location;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }

    /**
     * Only total_fare is mapped; Gson skips any other fare keys in this object by default.
     */
    public class FareDetail implements Serializable {
        @Expose
        @SerializedName("total_fare")
        private Double totalFare;

        public Double getTotalFare() {
            return totalFare;
        }
    }
}
