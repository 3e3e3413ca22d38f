/*
 * Holds a promotional content reply as Gson reads it from JSON: an error code and message pair
 * next to a thank-you image and text. A field whose key is absent from the JSON stays null, so
 * every getter can return null. Each setter overwrites only the field it names.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

public class NPCPromotionalContentResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ThanksImage")
    private String thanksImage;
    @SerializedName("ThanksText")
    private String thanksText;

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

    public String getThanksImage() {
        return thanksImage;
    }

    public void setThanksImage(String thanksImage) {
        this.thanksImage = thanksImage;
    }

    public String getThanksText() {
        return thanksText;
    }

    public void setThanksText(String thanksText) {
        this.thanksText = thanksText;
    }
}
