/*
 * Gson model of a single ride's full record: the ride itself, the rider, the vehicle type, an
 * optional extra passenger and a list of OTP entries, each under its own JSON key. Nested types
 * are non-static inner classes, so every ride, location, place and fare object is tied to its
 * enclosing instance, and Java serialization of any of them also writes the enclosing chain. Most
 * getters return raw parsed values that may be null; a few on RideFare, VehicleType and Ride
 * substitute defaults. RideFare can also be reduced to a FareBreakdown carrying four of its
 * amounts.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RideDetails implements Serializable {

    @Expose
    @SerializedName("Ride")
    private Ride ride;
    @Expose
    @SerializedName("User")
    private RideUser user;
    @Expose
    @SerializedName("VehicleType")
    private VehicleType vehicleType;
    /**
     * Set only when the JSON carries this key, otherwise null, so callers must check it before
     * reading the passenger's name or phone.
     */
    @Expose
    @SerializedName("additional_passenger_info")
    private AdditionalPassenger additionalPassengerInfo;
    /**
     * Each entry pairs a numeric type with a code; the list is null, not empty, when the "OTP" key
     * is absent.
     */
    @Expose
    @SerializedName("OTP")
    private ArrayList<OtpInfo> otps;

    public Ride getRide() {
        return ride;
    }

    public RideUser getUser() {
        return user;
    }

    public ArrayList<OtpInfo> getOtps() {
        return otps;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public AdditionalPassenger getAdditionalPassengerInfo() {
        return additionalPassengerInfo;
    }

    /**
     * Holds the dial code, first name and phone number as separate strings exactly as received,
     * with no formatting or validation.
     */
    public class AdditionalPassenger implements Serializable{
        @Expose
        @SerializedName("dial_code")
        private String dialCode;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("phone_number")
        private String phoneNumber;

        public String getDialCode() {
            return dialCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /**
     * The code is held as an Integer, so any leading zeros are not kept after parsing; both fields
     * are null when their keys are missing.
     */
    public class OtpInfo implements Serializable {
        @Expose
        @SerializedName("type")
        private Integer type;
        @Expose
        @SerializedName("otp")
        private Integer otp;

        public Integer getType() {
            return type;
        }

        public Integer getOtp() {
            return otp;
        }
    }

    /**
     * Core trip record. The numeric codes status, payment_mode and type are kept as raw Integers,
     * and the flags is_manual, is_pool, is_guest and is_fixed_fare as raw strings, so interpreting
     * them is left to callers.
     */
    public class Ride implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("status")
        private Integer status;
        @Expose
        @SerializedName("payment_mode")
        private Integer paymentMode;
        @Expose
        @SerializedName("distance")
        private Double distance;
        /**
         * request_time, start_time and end_time are held as Integer, so Gson parses only JSON
         * values within the 32-bit int range; RideSummary holds request_time as a Long instead.
         */
        @Expose
        @SerializedName("request_time")
        private Integer requestTime;
        @Expose
        @SerializedName("start_time")
        private Integer startTime;
        @Expose
        @SerializedName("end_time")
        private Integer endTime;
        /**
         * Nested under "Location" with its own "Origin" and "Destination" keys; null when absent.
         */
        @Expose
        @SerializedName("Location")
        private RideLocation location;
        @Expose
        @SerializedName("Fare")
        private RideFare fare;
        @Expose
        @SerializedName("type")
        private Integer type;
        @Expose
        @SerializedName("is_manual")
        private String isManual;
        @Expose
        @SerializedName("is_pool")
        private String isPool;
        @Expose
        @SerializedName("trip_number")
        private String tripNumber;
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("notes")
        private String notes;
        @Expose
        @SerializedName("is_guest")
        private String isGuest;
        @Expose
        @SerializedName("is_fixed_fare")
        private String isFixedFare;

        public String getIsGuest() {
            return isGuest;
        }

        public String getIsFixedFare() {
            return isFixedFare;
        }

        public String getId() {
            return id;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getPaymentMode() {
            return paymentMode;
        }

        public Double getDistance() {
            return distance;
        }

        public Integer getRequestTime() {
            return requestTime;
        }

        public Integer getStartTime() {
            return startTime;
        }

        public Integer getEndTime() {
            return endTime;
        }

        public RideLocation getLocation() {
            return location;
        }

        public RideFare getFare() {
            return fare;
        }

        public Integer getType() {
            return type;
        }

        public String getIsManual() {
            return isManual;
        }

        public String getIsPool() {
            return isPool;
        }

        /**
         * Returns an empty string instead of null when trip_number is missing, so it can be shown
         * or concatenated directly; the other Ride getters pass null through.
         */
        public String getTripNumber() {
            return tripNumber != null ? tripNumber : "";
        }

        public String getImage() {
            return image;
        }

        public String getNotes() {
            return notes;
        }

        /**
         * Origin and destination use two distinct classes with identical fields and keys, so an
         * object of one type cannot stand in for the other even though their shapes match.
         */
        public class RideLocation implements Serializable {
            @Expose
            @SerializedName("Origin")
            private RideOriginPlace origin;
            @Expose
            @SerializedName("Destination")
            private RideDestinationPlace destination;

            public RideOriginPlace getOrigin() {
                return origin;
            }

            public RideDestinationPlace getDestination() {
                return destination;
            }

            /**
             * Latitude and longitude arrive as strings and are returned unparsed; converting them
             * to numbers, and handling null or non-numeric text, is up to the caller.
             */
            public class RideDestinationPlace implements Serializable {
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
             * Same layout and rules as RideDestinationPlace: location text and coordinates are
             * strings and pass through unchanged.
             */
            public class RideOriginPlace implements Serializable {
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
         * Full fare record with twenty-two nullable Double components. Only getGovTax,
         * getExtraCharge, getAdditionalDiscount and getUserAddedCancellation substitute 0.0 for a
         * missing value; the others pass null through, so sums over them need null checks.
         */
        public class RideFare implements Serializable {

            @Expose
            @SerializedName("total_fare")
            private Double totalFare;

            @Expose
            @SerializedName("trip_fare")
            private Double tripFare;

            @Expose
            @SerializedName("gov_tax")
            private Double govTax;

            @Expose
            @SerializedName("commission")
            private Double commission;

            @Expose
            @SerializedName("service_tax")
            private Double serviceTax;

            @Expose
            @SerializedName("base_fare")
            private Double baseFare;

            @Expose
            @SerializedName("distance_fare")
            private Double distanceFare;

            @Expose
            @SerializedName("time_fare")
            private Double timeFare;

            @Expose
            @SerializedName("minimum_fare")
            private Double minimumFare;

            @Expose
            @SerializedName("additional_discount")
            private Double additionalDiscount;

            @Expose
            @SerializedName("discount")
            private Double discount;

            /**
             * No getter exposes this value; it leaves the class only through toFareDetails.
             */
            @Expose
            @SerializedName("cabe_fare")
            private Double cabeFare;

            @Expose
            @SerializedName("tolls_amount")
            private Double tollsAmount;

            @Expose
            @SerializedName("package_fare")
            private Double packageFare;

            @Expose
            @SerializedName("extra_charge")
            private Double extraCharge;

            @Expose
            @SerializedName("extra_time_amount")
            private Double extraTimeAmount;

            @Expose
            @SerializedName("trip_extra_km_amount")
            private Double tripExtraKmAmount;

            @Expose
            @SerializedName("trip_driver_allowance_amount")
            private Double tripDriverAllowanceAmount;

            @Expose
            @SerializedName("trip_per_night_charge")
            private Double tripPerNightCharge;

            @Expose
            @SerializedName("ride_time_charge")
            private Double rideTimeCharge;

            /**
             * Parsed from the same keys that VehicleType also maps; the two copies are filled
             * independently and nothing here compares or reconciles them.
             */
            @Expose
            @SerializedName("charge_per_kilometer")
            private Double chargePerKilometer;

            @Expose
            @SerializedName("user_added_cancellation")
            private Double userAddedCancellation;

            public Double getMinimumFare() {
                return minimumFare;
            }

            public Double getTimeFare() {
                return timeFare;
            }

            public Double getDistanceFare() {
                return distanceFare;
            }

            /**
             * Does not copy this RideFare: it returns a new FareBreakdown built by toFareDetails,
             * so casting the result to RideFare throws ClassCastException. It never calls
             * super.clone, so the class needs no Cloneable.
             */
            @Override
            public Object clone() {
                return toFareDetails();
            }

            public Double getTripFare() {
                return tripFare;
            }

            public Double getTotalFare() {
                return totalFare;
            }

            /**
             * Copies four of the twenty-two components (cabe fare, service tax, total and trip
             * fare) into a fresh FareBreakdown and drops the rest; nulls are copied as null. Each
             * call builds a new object, and Double values are immutable, so later changes on
             * either side do not reach the other.
             */
            public FareBreakdown toFareDetails() {
                FareBreakdown fareDetails = new FareBreakdown();
                fareDetails.setCabeFare(cabeFare);
                fareDetails.setServiceTax(serviceTax);
                fareDetails.setTotalFare(totalFare);
                fareDetails.setTripFare(tripFare);
                return fareDetails;
            }

            public Double getDiscount() {
                return discount;
            }

            public Double getBaseFare() {
                return baseFare;
            }

            /**
             * The conditional mixes Double and int, so it yields a double that is boxed again; an
             * absent gov_tax gives 0.0 and 5.5 gives 5.5.
             */
            public Double getGovTax() {
                return govTax != null ? govTax : 0;
            }

            public Double getCommission() {
                return commission;
            }

            public Double getServiceTax() {
                return serviceTax;
            }

            public Double getPackageFare() {
                return packageFare;
            }

            public Double getTollsAmount() {
                return tollsAmount;
            }

            /**
             * Like getGovTax, this falls back to 0.0 when the key is absent, so the value can be
             * added directly.
             */
            public Double getExtraCharge() {
                return extraCharge != null ? extraCharge : 0;
            }

            /**
             * Also defaults to 0.0, so subtracting the discount never meets a null.
             */
            public Double getAdditionalDiscount() {
                return additionalDiscount != null ? additionalDiscount : 0;
            }

            public Double getTripPerNightCharge() {
                return tripPerNightCharge;
            }

            public Double getTripDriverAllowanceAmount() {
                return tripDriverAllowanceAmount;
            }

            public Double getTripExtraKmAmount() {
                return tripExtraKmAmount;
            }

            public Double getExtraTimeAmount() {
                return extraTimeAmount;
            }

            public Double getChargePerKilometer() {
                return chargePerKilometer;
            }

            public Double getRideTimeCharge() {
                return rideTimeCharge;
            }

            /**
             * Defaults to 0.0 as well; e.g. a ride with no cancellation key reports 0.0 rather
             * than null.
             */
            public Double getUserAddedCancellation() {
                return userAddedCancellation != null ? userAddedCancellation : 0;
            }
        }
    }

    /**
     * Vehicle category attached to the ride; its charge fields repeat keys that RideFare also
     * maps.
     */
    public class VehicleType implements Serializable {
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * Read from the JSON key vehicle_type but exposed as getVehicleTypeId.
         */
        @Expose
        @SerializedName("vehicle_type")
        private Integer vehicleTypeId;
        @Expose
        @SerializedName("price_type")
        private Integer priceType;
        @Expose
        @SerializedName("charge_per_kilometer")
        private Double chargePerKilometer;
        @Expose
        @SerializedName("ride_time_charge")
        private Double rideTimeCharge;

        public Double getChargePerKilometer() {
            return chargePerKilometer;
        }

        public String getType() {
            return type;
        }

        public Double getRideTimeCharge() {
            return rideTimeCharge;
        }

        /**
         * Returns 1 when price_type is missing, so callers never see null, but an absent key and
         * an explicit 1 look the same.
         */
        public Integer getPriceType() {
            return priceType != null ? priceType : 1;
        }

        /**
         * Same rule as getPriceType: a missing vehicle_type becomes 1.
         */
        public Integer getVehicleTypeId() {
            return vehicleTypeId != null ? vehicleTypeId : 1;
        }
    }

    /**
     * Rider contact data; id is kept as a string like Ride.id, and every getter returns the parsed
     * value, or null when the key is absent.
     */
    public class RideUser implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        @Expose
        @SerializedName("dial_code")
        private String dialCode;
        @Expose
        @SerializedName("phone_no")
        private String phoneNo;
        @Expose
        @SerializedName("image")
        private String image;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDialCode() {
            return dialCode;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getImage() {
            return image;
        }
    }
}
