/*
 * Gson holder for a generic success-and-message reply: Success is read as a string, so callers
 * compare its text, and both fields are null when their keys are absent.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ConsumerResponse {

    @SerializedName("Success")
    private String success;
    @SerializedName("Message")
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
