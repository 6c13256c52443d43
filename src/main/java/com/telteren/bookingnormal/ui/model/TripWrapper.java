/*
 * Gson model wrapping a trip: its RideSummary under Ride and the User record, whose fields can be
 * copied into a DriverInfo.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripWrapper implements Serializable {

    public class TripInfo implements Serializable {

        @Expose
        @SerializedName("Ride")
        private RideSummary ride;

        @Expose
        @SerializedName("User")
        private RiderInfo rider;

        /**
         * Returns null when the response has no Ride object.
         */
        public RideSummary getRide() {
            return ride;
        }

        public class RiderInfo implements Serializable{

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
             * Makes a fresh DriverInfo on each call, copying the id, both names, email and phone
             * number unchanged.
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

        public RiderInfo getRider() {
            return rider;
        }
    }

}
