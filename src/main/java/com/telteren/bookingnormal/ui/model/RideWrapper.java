/*
 * Gson model pairing a RideSummary under Ride with the rider's User record, whose fields can be
 * copied into a DriverInfo.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RideWrapper implements Serializable {

    public class RideInfo implements Serializable {

        @Expose
        @SerializedName("Ride")
        private RideSummary ride;

        @Expose
        @SerializedName("User")
        private RiderContact rider;

        public RideSummary getRide() {
            return ride;
        }

        public class RiderContact implements Serializable{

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
             * Copies the id, both names, email and phone into a new DriverInfo on every call;
             * absent JSON values carry over as null.
             */
            public DriverInfo toRider(){
                DriverInfo driverInfo = new DriverInfo();
                driverInfo.setId(riderId);
                driverInfo.setFirstName(firstName);
                driverInfo.setLastName(lastName);
                driverInfo.setEmail(email);
                driverInfo.setPhoneNo(phoneNo);
                return driverInfo;
            }

            @Override
            public Object clone()  {
                return toRider();
            }
        }

        public RiderContact getRider() {
            return rider;
        }
    }

}
