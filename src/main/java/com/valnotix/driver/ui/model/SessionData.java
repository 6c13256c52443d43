/*
 * Gson model for a session response: top-level User, Token and Vehicle objects plus three strings
 * about vehicle registration, vehicle assignment and subscription assignment. Each field is filled
 * from the JSON key named in its annotation and read through a getter, and nothing here sets or
 * checks values. Two of the string getters substitute defaults when the key is absent or null,
 * while the object getters and the rest return null as is.
 */
package com.valnotix.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionData {

    /**
     * Top-level object keys are capitalised ("User", "Token", "Vehicle") while the plain values
     * use snake_case, and the annotation values must match the JSON exactly.
     */
    @SerializedName(value = "User")
    @Expose
    private User user;

    @SerializedName(value = "Token")
    @Expose
    private Token token;

    @SerializedName(value = "Vehicle")
    @Expose
    private Vehicle vehicle;

    @SerializedName(value = "vehicle_registration")
    @Expose
    private String vehicleRegistration;

    @SerializedName(value = "vehicle_assign")
    @Expose
    private String vehicleAssign;

    @SerializedName(value = "subscription_assign")
    @Expose
    private String subscriptionAssign;

    /**
     * Returns null when the key was missing, so callers reading nested fields need to check first.
     */
    public User getUser() {
        return user;
    }

    public Token getToken() {
        return token;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * A missing or JSON-null vehicle_registration yields "N". For example,
     * {"vehicle_registration":"Y"} gives "Y", while {} gives "N". Any other string, including an
     * empty one, is returned unchanged.
     */
    public String getVehicleRegistration() {
        return vehicleRegistration == null ?  "N" : vehicleRegistration;
    }

    /**
     * Defaults the opposite way to registration: null becomes "Y", so a response without
     * vehicle_assign returns "Y".
     */
    public String getVehicleAssign() {
        return vehicleAssign == null ?  "Y" : vehicleAssign;
    }

    /**
     * Unlike the two getters above, this applies no default and can return null.
     */
    public String getSubscriptionAssign() {
        return subscriptionAssign;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing SessionData. All
     * its fields are strings, including the id.
     */
    public class Vehicle {
        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "type_id")
        @Expose
        private String typeId;

        @SerializedName(value = "manufacturer")
        @Expose
        private String manufacturer;

        @SerializedName(value = "model_name")
        @Expose
        private String modelName;

        @SerializedName(value = "image")
        @Expose
        private String image;

        @SerializedName(value = "color")
        @Expose
        private String color;

        @SerializedName(value = "number_plate")
        @Expose
        private String numberPlate;

        public String getImage() {
            return image;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getColor() {
            return color;
        }

        public String getId() {
            return id;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getNumberPlate() {
            return numberPlate;
        }
    }

    /**
     * Holds the token string and its type as received; no formatting or expiry is handled here.
     */
    public class Token {

        @SerializedName(value = "token")
        @Expose
        private String token;

        @SerializedName(value = "type")
        @Expose
        private String type;

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Ids, phone verification and the rental, outstation and reward switches are all strings
     * rather than booleans. Only the rating and the two amounts are numeric.
     */
    public class User {

        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "first_name")
        @Expose
        private String firstName;

        @SerializedName(value = "last_name")
        @Expose
        private String lastName;

        @SerializedName(value = "email")
        @Expose
        private String email;

        @SerializedName(value = "dial_code")
        @Expose
        private String dialCode;

        @SerializedName(value = "phone_no")
        @Expose
        private String phoneNo;

        @SerializedName(value = "image")
        @Expose
        private String image;

        @SerializedName(value = "referral_code")
        @Expose
        private String referralCode;

        /**
         * Boxed Double, so an absent amount stays null instead of 0.0, and unboxing it without a
         * check throws NullPointerException.
         */
        @SerializedName(value = "reference_amount")
        @Expose
        private Double referenceAmount;

        @SerializedName(value = "referral_amount")
        @Expose
        private Double referralAmount;

        @SerializedName(value = "phone_verified")
        @Expose
        private String phoneVerified;

        /**
         * Nested under User with a capitalised key, unlike the snake_case keys around it.
         */
        @SerializedName(value = "Company")
        @Expose
        private Company company;

        @SerializedName(value = "language")
        @Expose
        private String language;

        @SerializedName(value = "language_name")
        @Expose
        private String languageName;

        @SerializedName(value = "avg_rating")
        @Expose
        private Double avgRating;

        @SerializedName(value = "is_rental")
        @Expose
        private String isRental;

        @SerializedName(value = "is_outstation")
        @Expose
        private String isOutstation;

        @SerializedName(value = "is_reward_enabled")
        @Expose
        private String isRewardEnabled;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getImage() {
            return image;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public Company getCompany() {
            return company;
        }

        public String getDialCode() {
            return dialCode;
        }

        public String getLanguage() {
            return language;
        }

        public String getLanguageName() {
            return languageName;
        }

        public Double getAvgRating() {
            return avgRating;
        }

        public String getIsRental() {
            return isRental;
        }

        public String getIsOutstation() {
            return isOutstation;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public Double getReferralAmount() {
            return referralAmount;
        }

        public Double getReferenceAmount() {
            return referenceAmount;
        }

        public String getIsRewardEnabled() {
            return isRewardEnabled;
        }
    }

    /**
     * Company currency code and symbol, both kept as strings as received.
     */
    public class Company {

        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "currency")
        @Expose
        private String currency;

        @SerializedName(value = "currency_symbol")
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

}
