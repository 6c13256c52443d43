/*
 * Gson model pairing a RideSummary under Ride with the booking's User record, which can be turned
 * into a DriverInfo carrying the same id, names, email and phone number.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DispatchWrapper implements Serializable {

    public class BookingInfo implements Serializable {

        @Expose
        @SerializedName("Ride")
        private RideSummary ride;

        @Expose
        @SerializedName("User")
        private BookingRider rider;

        public RideSummary getRide() {
            return ride;
        }

        public class BookingRider implements Serializable{

            @Expose
            @SerializedName("id")
            private String riderId;
            @Expose
            @SerializedName("first_name")
            private String firstName;
            @Expose
            @SerializedName("last_name")
            private String lastName;
            @Expose
            @SerializedName("email")
            private String email;
            @Expose
            @SerializedName("phone_no")
            private String phoneNo;

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            /**
             * Builds a new DriverInfo on each call by copying the five JSON fields one to one;
             * null fields stay null.
             */
            public DriverInfo toRider(){
                DriverInfo rider = new DriverInfo();
                rider.setId(riderId);
                rider.setFirstName(firstName);
                rider.setLastName(lastName);
                rider.setEmail(email);
                rider.setPhoneNo(phoneNo);
                return rider;
            }

            @Override
            public Object clone()  {
                return toRider();
            }
        }

        public BookingRider getRider() {
            return rider;
        }
    }

}
