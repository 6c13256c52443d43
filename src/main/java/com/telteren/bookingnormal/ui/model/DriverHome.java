/*
 * Holds the JSON object that Gson maps into wallet and balance settings, feature flags,
 * pending-ride details, the last and current trip, company currency data and a list of user
 * coordinates. @SerializedName binds each field to its JSON key, and every field also carries
 * @Expose, so parsing still works if the Gson instance skips unannotated fields. Flags stay as the
 * raw strings from JSON. A few numeric getters swap a missing value for a fixed default, while the
 * rest return null when their key is absent. The outer class and all four inner classes implement
 * Serializable.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DriverHome implements Serializable {

    /**
     * No getter turns this or the other string flags into booleans, so callers compare the text
     * themselves.
     */
    @SerializedName("is_wallet_enable")
    @Expose
    private String isWalletEnable;
    @SerializedName("is_show_low_bal")
    @Expose
    private String isShowLowBal;
    @SerializedName("manual_trip_enable")
    @Expose
    private String manualTripEnable;
    /**
     * Returned as-is by getMinBalance with no fallback, so it is null when min_balance is missing,
     * unlike avgRating.
     */
    @SerializedName("min_balance")
    @Expose
    private Double minBalance;
    @SerializedName("avg_rating")
    @Expose
    private Double avgRating;
    @SerializedName("last_trip")
    @Expose
    private LastTrip lastTrip;
    @SerializedName("incentive_enable")
    @Expose
    private String incentiveEnable;
    @SerializedName("surge_price_enable")
    @Expose
    private String surgePriceEnable;
    @SerializedName("pending_ride")
    @Expose
    private String pendingRide;
    @SerializedName("is_pool")
    @Expose
    private String isPool;
    @SerializedName("pending_ride_id")
    @Expose
    private String pendingRideId;
    /**
     * Boxed Integer, null when the key is missing; unboxing that null into an int throws
     * NullPointerException.
     */
    @SerializedName("pending_ride_status")
    @Expose
    private Integer pendingRideStatus;
    @SerializedName("is_expired")
    @Expose
    private String isExpired;


    @SerializedName("otp_booking")
    @Expose
    private String otpBooking;
    @SerializedName("is_online")
    @Expose
    private String isOnline;
    @SerializedName("Company")
    @Expose
    private Company company;
    @SerializedName("current_trip")
    @Expose
    private CurrentTrip currentTrip;
    /**
     * Stays null when the JSON has no Users key, and getUsers returns this same list reference.
     */
    @SerializedName("Users")
    @Expose
    private List<UserLocation> users = null;


    public String getIsWalletEnable() {
        return isWalletEnable;
    }

    public String getIsShowLowBal() {
        return isShowLowBal;
    }

    public String getManualTripEnable() {
        return manualTripEnable;
    }

    /**
     * The int literal and the Double unify to double, so JSON without avg_rating gives 0.0 rather
     * than null; the else branch is never evaluated on null, so nothing is unboxed.
     */
    public Double getAvgRating() {
        return avgRating == null ? 0 : avgRating;
    }

    public LastTrip getLastTrip() {
        return lastTrip;
    }

    public String getIncentiveEnable() {
        return incentiveEnable;
    }

    public String getSurgePriceEnable() {
        return surgePriceEnable;
    }

    public String getPendingRide() {
        return pendingRide;
    }

    public String getIsPool() {
        return isPool;
    }

    public String getPendingRideId() {
        return pendingRideId;
    }

    public Integer getPendingRideStatus() {
        return pendingRideStatus;
    }

    public Double getMinBalance() {
        return minBalance;
    }

    /**
     * Non-static inner class, so every instance holds a reference to its enclosing DriverHome, and
     * Java serialization of it writes that outer object too.
     */
    public class LastTrip implements Serializable {

        @SerializedName("trip_id")
        @Expose
        private String tripId;
        @SerializedName("trip_type")
        @Expose
        private Integer tripType;
        @SerializedName("ride_fare")
        @Expose
        private Double rideFare;

        public String getTripId() {
            return tripId;
        }

        public Double getRideFare() {
            // A missing ride_fare becomes 0.0, so this getter never returns null.
            return rideFare == null ? 0.0 : rideFare;
        }

        public Integer getTripType() {
            // A missing trip_type becomes 1; any value the JSON sends is passed through unchanged.
            return tripType == null ? 1 : tripType;
        }
    }

    public String getIsOnline() {
        return isOnline;
    }

    public List<UserLocation> getUsers() {
        return users;
    }

    /**
     * The getter name differs from the field, but it reads the value bound to the is_expired key.
     */
    public String getExpiredFlag() {
        return isExpired;
    }

    public String getOtpBooking() {
        return otpBooking;
    }

    public Company getCompany() {
        return company;
    }

    public CurrentTrip getCurrentTrip() {
        return currentTrip;
    }

    /**
     * Both coordinates are nullable Doubles with no default, so check them before unboxing.
     */
    public class UserLocation implements Serializable {

        @SerializedName("lat")
        @Expose
        private Double lat;
        @SerializedName("lng")
        @Expose
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }

    public class Company implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("currency_symbol")
        @Expose
        private String currencySymbol;

        public String getId() {
            return id;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }

    /**
     * Pickup coordinates arrive as strings and are returned unparsed. A caller using
     * Double.parseDouble gets an exception on null or non-numeric text.
     */
    public class CurrentTrip implements Serializable {

        @SerializedName("trip_id")
        @Expose
        private String tripId;
        @SerializedName("trip_status")
        @Expose
        private Integer tripStatus;
        @SerializedName("type")
        @Expose
        private Integer type;
        @SerializedName("pickup_latitude")
        @Expose
        private String pickupLatitude;
        @SerializedName("pickup_longitude")
        @Expose
        private String pickupLongitude;

        @SerializedName("arriving_radius")
        @Expose
        private Double arrivingRadius;

        public String getTripId() {
            return tripId;
        }

        public Integer getTripStatus() {
            return tripStatus;
        }

        public Integer getType() {
            return type;
        }

        public String getPickupLatitude() {
            return pickupLatitude;
        }

        public String getPickupLongitude() {
            return pickupLongitude;
        }

        public Double getArrivingRadius() {
            // When arriving_radius is absent, the int 1000 widens to 1000.0, so the result is
            // never null.
            return arrivingRadius == null ? 1000 : arrivingRadius;
        }
    }

}
