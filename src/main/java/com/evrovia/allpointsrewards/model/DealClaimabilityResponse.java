/*
 * Holds a server reply with an error code, an error message and one flag read from the
 * IsDeviceWithinStoreRadius key. Gson fills each field from the key named in its annotation.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class DealClaimabilityResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * A primitive boolean, so Gson leaves it false rather than null when the reply omits this key.
     */
    @SerializedName("IsDeviceWithinStoreRadius")
    private boolean deviceWithinStoreRadius;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isDeviceWithinStoreRadius() {
        return deviceWithinStoreRadius;
    }

    public void setDeviceWithinStoreRadius(boolean deviceWithinStoreRadius) {
        this.deviceWithinStoreRadius = deviceWithinStoreRadius;
    }
}
