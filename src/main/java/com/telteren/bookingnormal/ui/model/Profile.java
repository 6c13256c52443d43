/*
 * Maps a profile JSON object into four sections: User, Vehicle, Bank and Token. Each section is an
 * inner class whose getters return fields unchanged. The User section nests its own Company block
 * and a list of key-value extra fields. Reaching a currency symbol therefore runs getUser(), then
 * getCompany(), then getCurrencySymbol(), and any step returns null when its key is absent. Every
 * value here is a string except the Float rating and the nested objects and list.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Profile {

    @SerializedName("User")
    @Expose
    private DriverProfile user;
    @SerializedName("Vehicle")
    @Expose
    private VehicleInfo vehicle;
    @SerializedName("Bank")
    @Expose
    private BankAccount bank;
    /**
     * The string is reached through getToken().getToken(), since the outer getter returns the
     * AuthToken object and not its text.
     */
    @SerializedName("Token")
    @Expose
    private AuthToken token;

    public DriverProfile getUser() {
        return user;
    }

    public AuthToken getToken() {
        return token;
    }

    public VehicleInfo getVehicle() {
        return vehicle;
    }

    public BankAccount getBank() {
        return bank;
    }


    /**
     * Reads the same id, currency and currency_symbol keys as DriverHome.Company, but it is a
     * separate type, so values must be copied field by field to move between the two.
     */
    public class CompanyInfo {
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
     * Token text and its type are held as two separate strings, and nothing here joins them.
     */
    public class AuthToken {

        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("type")
        @Expose
        private String type;

        public String getToken() {
            return token;
        }


        public String getType() {
            return type;
        }


    }

    public class DriverProfile {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * Kept separate from phone_no, so a full number needs the two strings joined by the
         * caller.
         */
        @SerializedName("dial_code")
        @Expose
        private String dialCode;
        @SerializedName("phone_no")
        @Expose
        private String phoneNo;
        @SerializedName("image")
        @Expose
        private String image;
        /**
         * Verification state stays as raw text from JSON and is not converted to a boolean.
         */
        @SerializedName("phone_verified")
        @Expose
        private String phoneVerified;
        @SerializedName("Company")
        @Expose
        private CompanyInfo company;
        @SerializedName("language")
        @Expose
        private String language;
        @SerializedName("language_name")
        @Expose
        private String languageName;
        /**
         * Float here, whereas DriverHome reads avg_rating as Double with a 0 fallback; this getter
         * has no fallback and can return null.
         */
        @SerializedName("avg_rating")
        @Expose
        private Float avgRating;
        /**
         * Extra fields arrive as a list, not a map, so finding one means scanning for an entry
         * whose getFieldKey() matches. The list is null when the key is absent.
         */
        @SerializedName("driver_extra_fields")
        @Expose
        private List<ExtraField> driverExtraFields;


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

        public CompanyInfo getCompany() {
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

        public Float getAvgRating() {
            return avgRating;
        }

        public List<ExtraField> getDriverExtraFields() {
            return driverExtraFields;
        }

        /**
         * Key and value are both plain strings, and the value is returned with no type conversion.
         */
        public class ExtraField implements Serializable {
            @Expose
            @SerializedName("field_value")
            private String fieldValue;
            @SerializedName("field_key")
            @Expose
            private String fieldKey;

            public String getFieldValue() {
                return fieldValue;
            }

            public String getFieldKey() {
                return fieldKey;
            }
        }
    }

    /**
     * All account details are strings. An account number kept as text keeps any leading zeros that
     * a numeric type would drop.
     */
    public class BankAccount {

        @SerializedName("account_name")
        @Expose
        private String accountName;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        @SerializedName("account_number")
        @Expose
        private String accountNumber;

        public String getAccountName() {
            return accountName;
        }


        public String getBankName() {
            return bankName;
        }


        public String getAccountNumber() {
            return accountNumber;
        }


    }

    /**
     * Every vehicle field is a String, including id and type_id, so ids must be compared with
     * equals() rather than ==.
     */
    public class VehicleInfo {

        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("manufacturer")
        @Expose
        private String manufacturer;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("type_id")
        @Expose
        private String typeId;
        @SerializedName("type_name")
        @Expose
        private String typeName;
        @SerializedName("model_name")
        @Expose
        private String modelName;
        @SerializedName("number_plate")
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

        public String getTypeName() {
            return typeName;
        }
    }

}
