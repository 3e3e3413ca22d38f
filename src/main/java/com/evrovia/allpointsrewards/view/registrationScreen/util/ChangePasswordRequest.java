/*
 * Request body for a password change: the common request parameters plus old and new passwords.
 * Gson writes them under the JSON names "OldPassword" and "NewPassword" instead of the field
 * names.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util;

import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest extends CommonRequestParameters {

    @SerializedName("OldPassword")
    private String oldPassword;
    @SerializedName("NewPassword")
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
