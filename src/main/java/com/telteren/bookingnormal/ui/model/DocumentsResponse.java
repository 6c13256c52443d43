/*
 * Gson model for the documents screen: lists of documents, operational areas, operators and extra
 * fields, each under its own JSON key. Document adds two client-side fields, the picked File and
 * an uploaded flag, which the app sets after the JSON is read. The documents and operators lists
 * can be replaced through setters; the other two lists are read-only.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DocumentsResponse implements Serializable {

    public class Document implements Serializable{

        @Expose
        @SerializedName("id")
        private String documentId;

        @Expose
        @SerializedName("title")
        private String title;

        private File file;

        private boolean uploaded;

        public String getDocumentId() {
            return documentId;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setUploaded(boolean uploaded) {
            this.uploaded = uploaded;
        }

        public String getTitle() {
            return title;
        }

        public File getFile() {
            return file;
        }

        public boolean isUploaded() {
            return uploaded;
        }
    }

    public class OperationalArea implements Serializable{

        @Expose
        @SerializedName("company_id")
        private String companyId;

        @Expose
        @SerializedName("company_name")
        private String companyName;

        /**
         * A flag kept as the raw JSON string; callers compare its text themselves.
         */
        @Expose
        @SerializedName("is_primary")
        private String isPrimary;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getIsPrimary() {
            return isPrimary;
        }
    }

    public class Operator implements Serializable{

        @Expose
        @SerializedName("id")
        private String operatorId;

        @Expose
        @SerializedName("full_name")
        private String fullName;

        public String getOperatorId() {
            return operatorId;
        }

        public String getFullName() {
            return fullName;
        }
    }

    public class ExtraField implements Serializable{

        /**
         * Boxed Integer, so a missing value comes back as null, and unboxing it throws a
         * NullPointerException.
         */
        @Expose
        @SerializedName("company_extra_field_id")
        private Integer extraFieldId;

        @Expose
        @SerializedName("field_title")
        private String fieldTitle;

        @Expose
        @SerializedName("field_key")
        private String fieldKey;

        @Expose
        @SerializedName("field_type")
        private Integer fieldType;

        public Integer getExtraFieldId() {
            return extraFieldId;
        }

        public String getFieldTitle() {
            return fieldTitle;
        }

        public Integer getFieldType() {
            return fieldType;
        }

        public String getFieldKey() {
            return fieldKey;
        }
    }

    /**
     * Each list stays null when its key is missing from the response, so the getters can return
     * null.
     */
    @Expose
    @SerializedName("Documents")
    private List<Document> documents = null;

    @Expose
    @SerializedName("operational_area_list")
    private List<OperationalArea>operationalAreas = null;

    @Expose
    @SerializedName("operator_list")
    private List<Operator> operators = null;

    @Expose
    @SerializedName("extra_fields")
    private List<ExtraField> extraFields = null;

    public List<Document> getDocuments() {
        return documents;
    }

    /**
     * Replaces the list reference; the caller's list is stored, not copied.
     */
    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<OperationalArea> getOperationalAreas() {
        return operationalAreas;
    }

    public void setOperators(List<Operator> operators) {
        this.operators = operators;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    public List<ExtraField> getExtraFields() {
        return extraFields;
    }
}
