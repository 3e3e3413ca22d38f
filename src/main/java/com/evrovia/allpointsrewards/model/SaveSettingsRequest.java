/*
 * Adds an AlertTypeIds key to the inherited request parameters; the ids travel as one string, not
 * as a list.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class SaveSettingsRequest extends CommonRequestParameters {

    @SerializedName("AlertTypeIds")
    private String alertTypeIds;

    public String getAlertTypeIds() {
        return alertTypeIds;
    }

    public void setAlertTypeIds(String alertTypeIds) {
        this.alertTypeIds = alertTypeIds;
    }
}
