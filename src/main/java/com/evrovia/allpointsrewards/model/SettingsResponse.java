/*
 * Holds a settings reply: an error code and message, three SettingsGroup sections, and an
 * OtherCommunications object that nests its alerts one level deeper. Each section maps to its own
 * key, so a missing key leaves only that field null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * This field, notifications and logOut share the SettingsGroup type and differ only by their
     * key names.
     */
    @SerializedName("MyAccount")
    private SettingsGroup myAccount;
    @SerializedName("Notifications")
    private SettingsGroup notifications;
    @SerializedName("LogOut")
    private SettingsGroup logOut;
    /**
     * Reaching the alerts takes getOtherCommunications, then getOtherCommunication, then
     * getOtherAlerts, and each step can return null.
     */
    @SerializedName("OtherCommunications")
    private OtherCommunications otherCommunications;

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

    public SettingsGroup getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(SettingsGroup myAccount) {
        this.myAccount = myAccount;
    }

    public SettingsGroup getNotifications() {
        return notifications;
    }

    public void setNotifications(SettingsGroup notifications) {
        this.notifications = notifications;
    }

    public SettingsGroup getLogOut() {
        return logOut;
    }

    public void setLogOut(SettingsGroup logOut) {
        this.logOut = logOut;
    }

    public OtherCommunications getOtherCommunications() {
        return otherCommunications;
    }

    public void setOtherCommunications(OtherCommunications otherCommunications) {
        this.otherCommunications = otherCommunications;
    }
}
