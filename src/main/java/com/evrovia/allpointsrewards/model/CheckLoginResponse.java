/*
 * Gson data holder for a login-check reply: every field is a string bound to a fixed JSON key, and
 * an absent key reads back as null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CheckLoginResponse {

    /**
     * The status is text, so callers test it by string comparison rather than as a boolean.
     */
    @SerializedName("LoginStatus")
    private String loginStatus;
    /**
     * Gson matches keys case-sensitively, and this class reads "LoginID" and "Email" while
     * CreateConsumerResponse reads "LoginId" and "EmailId", so neither class picks up the other's
     * spelling of those two keys.
     */
    @SerializedName("LoginID")
    private String loginID;
    @SerializedName("ConsumerId")
    private String consumerId;
    @SerializedName("Email")
    private String email;
    @SerializedName("Role")
    private String role;
    /**
     * The birth date is kept as the raw string from the reply; no date parsing happens here.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("Guid")
    private String guid;
    @SerializedName("FirstName")
    private String firstName;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
