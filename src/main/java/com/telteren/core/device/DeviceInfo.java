/*
 * Holds text details about the handset and its SIM, filled one field at a time through setters,
 * with no getters. Its contents are read back only as JSON from toString. Each field carries a
 * SerializedName, so the JSON keys are the capitalized names in those annotations and not the Java
 * field names.
 */
package com.telteren.core.device;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This <tt>DeviceInfo</tt> class represents a device information
 *
 */

public class DeviceInfo implements Serializable {

    /**
     * The JSON key comes from this annotation string, not from the field name. Renaming a field
     * leaves the output unchanged, while editing an annotation changes the key every reader of the
     * JSON sees.
     */
    @SerializedName("DeviceVersion")
    private String deviceVersion;

    @SerializedName("IMEINumber")
    private String imeiNumber;

    @SerializedName("NetworkCountryISO")
    private String networkCountryIso;

    @SerializedName("SIMCountryISO")
    private String simCountryIso;

    @SerializedName("SIMSerialID")
    private String simSerialId;

    @SerializedName("SIMState")
    private String simState;

    @SerializedName("UUIDNumber")
    private String uuidNumber;

    @SerializedName("DeviceManufacturer")
    private String deviceManufacturer;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("DeviceOS")
    private String deviceOs;

    @SerializedName("BuildVersion")
    private String buildVersion;

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimSerialId(String simSerialId) {
        this.simSerialId = simSerialId;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setUuidNumber(String uuidNumber) {
        this.uuidNumber = uuidNumber;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call with default settings, which leave out fields that are
        // still null. An object whose setters were never called prints as {}, and one with only
        // setDeviceOs("Android") prints as {"DeviceOS":"Android"}.
        return new GsonBuilder().create().toJson(this);
    }
}
