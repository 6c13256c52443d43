/*
 * Gson model for a catalog of vehicle types, brands and models, each delivered as a list under a
 * capitalised key. The outer class and all three nested types implement Serializable, so a parsed
 * catalog can go through Java serialization as one object. Nothing here filters or joins the
 * lists.
 */
package com.valnotix.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleCatalog implements Serializable {

    /**
     * Starts null and stays null if the key is absent, so callers must check before iterating.
     */
    @SerializedName(value = "VehicleType")
    @Expose
    private List<VehicleType> vehicleTypes = null;

    @SerializedName(value = "Brand")
    @Expose
    private List<Brand> brands = null;

    @SerializedName(value = "Model")
    @Expose
    private List<VehicleModel> models = null;

    public List<VehicleType> getVehicleTypes() {
        return vehicleTypes;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<VehicleModel> getModels() {
        return models;
    }

    /**
     * Non-static inner classes keep a reference to the enclosing catalog, which is itself
     * Serializable, so serializing one writes that reference too.
     */
    public class Brand implements Serializable {
        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "title")
        @Expose
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public class VehicleModel implements Serializable {

        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "title")
        @Expose
        private String title;

        /**
         * A plain string id; nothing in this class matches it to a Brand's id.
         */
        @SerializedName(value = "brand_id")
        @Expose
        private String brandId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrandId() {
            return brandId;
        }
    }

    public class VehicleType implements Serializable {

        @SerializedName(value = "id")
        @Expose
        private String id;

        @SerializedName(value = "title")
        @Expose
        private String title;

        /**
         * Boxed, so a missing seat count stays null rather than 0.
         */
        @SerializedName(value = "no_of_seat")
        @Expose
        private Integer noOfSeat;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Integer getNoOfSeat() {
            return noOfSeat;
        }
    }
}
