/*
 * Holds one label and value pair from a profile reply; Gson maps both as strings, and each is null
 * when its key is missing.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ProfileDetail {

    @SerializedName("Label")
    private String label;
    @SerializedName("Value")
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
