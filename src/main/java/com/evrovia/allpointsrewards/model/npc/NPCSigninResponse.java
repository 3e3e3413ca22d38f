/*
 * Sign-in reply as Gson maps it from JSON: an error code and message, a session id, and the names
 * of the place and payment location. Every field is a String that stays null when its key is
 * absent from the reply. The class does no validation, so whether a session id came back has to be
 * read from the fields themselves.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

public class NPCSigninResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("PlaceName")
    private String placeName;
    @SerializedName("PaymentLocationName")
    private String paymentLocationName;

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPaymentLocationName() {
        return paymentLocationName;
    }

    public void setPaymentLocationName(String paymentLocationName) {
        this.paymentLocationName = paymentLocationName;
    }
}
