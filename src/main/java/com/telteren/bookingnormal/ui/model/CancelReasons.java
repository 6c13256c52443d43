/*
 * Gson model for the list of cancellation reasons under the Reason key, where each entry carries
 * an id, a title and a selected flag kept only on the client.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CancelReasons implements Serializable {

    public class CancelReason implements Serializable{

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("title")
        private String title;

        private boolean selected;

        public String getId() {
            return id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    @Expose
    @SerializedName("Reason")
    private List<CancelReason> reasons = null;

    public List<CancelReason> getReasons() {
        return reasons;
    }
}
