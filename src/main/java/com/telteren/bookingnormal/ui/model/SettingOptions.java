/*
 * Maps a settings JSON object with Currency, Language and PaymentType arrays. Only the language
 * list has a concrete element type and accessors, and setLanguages lets callers replace that list
 * after parsing.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingOptions {


    @SerializedName("Currency")
    @Expose
    private List<Object> currencies = null;


    @SerializedName("Language")
    @Expose
    private List<Language> languages = null;

    @SerializedName("PaymentType")
    @Expose
    private List<Object> paymentTypes = null;

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Both id and name have setters, so entries can be built in code as well as parsed from JSON.
     */
    public class Language {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the bare name, so anything that shows a Language through toString shows its
         * name; a missing name makes this return null.
         */
        @Override
        public String toString() {
            return name;
        }
    }

}
