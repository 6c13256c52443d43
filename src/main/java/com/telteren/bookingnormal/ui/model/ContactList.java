/*
 * Gson model for a list of contacts under the Contact key, each with an id, a name and a phone
 * number read through getters.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactList {

    public static class Contact {

        @Expose
        @SerializedName("id")
        private String contactId;
        @Expose
        @SerializedName("name")
        private String contactName;
        @Expose
        @SerializedName("phone_no")
        private String phoneNo;

        public String getContactId() {
            return contactId;
        }

        public String getContactName() {
            return contactName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }
    }

    @Expose
    @SerializedName("Contact")
    private List<Contact> contacts = null;

    public List<Contact> getContacts() {
        return contacts;
    }
}
