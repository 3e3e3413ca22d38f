/*
 * Carries the fields sent with requests: who the consumer is, where the device is, and what device
 * and app build it runs, serialized by Gson under the capitalized names in @SerializedName. Device
 * and app fields come prefilled from field initializers at construction, so a caller usually sets
 * only the identity and location values through the setters.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.common.Constants;

public class CommonRequestParameters {

    @SerializedName("ConsumerId")
    private String consumerId;

    /**
     * Coordinates are kept as strings with no default; left unset they stay null, and with Gson's
     * default settings null fields are omitted from the output.
     */
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    /**
     * Public like modelNumber and oSVersion, so code can write these three directly without the
     * setters; miles starts as the string "0" rather than null.
     */
    @SerializedName("Miles")
    public String miles = "0";
    @SerializedName("LoginId")
    private String loginId;
    @SerializedName("DeviceId")
    private String deviceId;
    /**
     * Read from android.os.Build when the object is built and joined with one space, so
     * manufacturer X and model Y give "X Y".
     */
    @SerializedName("ModelNumber")
    public String modelNumber = Build.MANUFACTURER + " " + Build.MODEL;
    @SerializedName("OSType")
    private String osType = "Android";
    @SerializedName("OSVersion")
    public String oSVersion = Build.VERSION.RELEASE;
    /**
     * Like the other initialized fields, these values are sent unless a setter replaces them, and
     * a replacement affects this instance only.
     */
    @SerializedName("AppVersion")
    private String appVersion = "5.5.2";
    @SerializedName("AppRetailerId")
    private String appRetailerId = Constants.APPRETAILER_ID_VALUE;
    @SerializedName("AuthKey")
    private String authKey = "YOUR_AUTH_KEY";

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getoSVersion() {
        return oSVersion;
    }

    public void setoSVersion(String oSVersion) {
        this.oSVersion = oSVersion;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppRetailerId() {
        return appRetailerId;
    }

    public void setAppRetailerId(String appRetailerId) {
        this.appRetailerId = appRetailerId;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }
}
