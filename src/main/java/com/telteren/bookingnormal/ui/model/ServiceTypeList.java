/*
 * Gson model for the list of service types under Servicetype, each with an id, a title, and string
 * flags for default and selected state.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceTypeList {

    public class ServiceType{

        @Expose
        @SerializedName("id")
        private String typeId;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("is_default")
        private String isDefault;

        @Expose
        @SerializedName("is_selected")
        private String isSelected;

        public String getTypeId() {
            return typeId;
        }

        /**
         * Overwrites the same field that Gson fills from is_selected. The local choice replaces
         * the server's value in memory and would be written back under that key if this object is
         * serialized.
         */
        public void setSelected(String selected) {
            isSelected = selected;
        }

        public String getTitle() {
            return title;
        }

        public String getDefault() {
            return isDefault;
        }

        public String getSelected() {
            return isSelected;
        }
    }

    @Expose
    @SerializedName("Servicetype")
    private List<ServiceType> serviceTypes = null;

    public List<ServiceType> getServiceTypes() {
        return serviceTypes;
    }
}
