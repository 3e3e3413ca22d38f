/*
 * Gson data holder for the reply to creating a consumer account: a string success flag and a
 * message, plus the new account's identifiers and profile fields, each bound to a fixed JSON key.
 * A key missing from the JSON leaves the strings null and the loyalty flag false.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CreateConsumerResponse {

    /**
     * Success is a string, as in ConsumerResponse, while IsLoyaltyProgramPresent below is a real
     * boolean, so the two flags must be tested differently.
     */
    @SerializedName("Success")
    private String success;
    @SerializedName("Message")
    private String message;
    /**
     * The keys here are "LoginId" and "EmailId", not the "LoginID" and "Email" that
     * CheckLoginResponse reads, and Gson matches keys case-sensitively.
     */
    @SerializedName("LoginId")
    private String loginId;
    @SerializedName("ConsumerId")
    private String consumerId;
    @SerializedName("EmailId")
    private String emailId;
    @SerializedName("Role")
    private String role;
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("Guid")
    private String guid;
    @SerializedName("FirstName")
    private String firstName;
    /**
     * The field name drops the "Is" prefix, but the annotation keeps it in the JSON key; the
     * accessor follows the boolean isX naming.
     */
    @SerializedName("IsLoyaltyProgramPresent")
    private boolean loyaltyProgramPresent;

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

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isLoyaltyProgramPresent() {
        return loyaltyProgramPresent;
    }

    public void setLoyaltyProgramPresent(boolean loyaltyProgramPresent) {
        this.loyaltyProgramPresent = loyaltyProgramPresent;
    }
}
