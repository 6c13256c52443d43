/*
 * Gson-bound record of one referral: the credited amount, a date kept as a raw Long, and the
 * referred person's details nested under the "UserDetail" key. Every field is read-only from Java
 * and stays null when the JSON leaves out its key.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Referral {
    @Expose
    @SerializedName("referral_amount")
    private Double referralAmount;
    @Expose
    @SerializedName("referral_date")
    private Long referralDate;
    @Expose
    @SerializedName("UserDetail")
    private ReferralUser user;

    public Double getReferralAmount() {
        return referralAmount;
    }

    public Long getReferralDate() {
        return referralDate;
    }

    public ReferralUser getUser() {
        return user;
    }

    /**
     * Non-static inner class, so each instance belongs to a Referral. Its fields mirror the
     * referred user's name, dial code, phone and image keys, and the getters return them
     * unchanged, null included.
     */
    public class ReferralUser {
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
