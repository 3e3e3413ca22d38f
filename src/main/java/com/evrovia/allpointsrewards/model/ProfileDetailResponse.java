/*
 * Holds a profile reply: a list of label and value pairs, a nested RestrictedCategoryResponse, and
 * an AlertType string.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Unlike the other reply types that carry them, it has no ErrorCode or ErrorMessage fields, so
 * Gson ignores those keys if the JSON sends them.
 */
public class ProfileDetailResponse {

    @SerializedName("ProfileDetailList")
    private ArrayList<ProfileDetail> profileDetailList;
    /**
     * A nested object whose own class holds the RestrictedCategoryList key.
     */
    @SerializedName("RestrictedCategoryResponse")
    private RestrictedCategoryResponse restrictedCategoryResponse;
    @SerializedName("AlertType")
    private String alertType;

    public ArrayList<ProfileDetail> getProfileDetailList() {
        return profileDetailList;
    }

    public void setProfileDetailList(ArrayList<ProfileDetail> profileDetailList) {
        this.profileDetailList = profileDetailList;
    }

    public RestrictedCategoryResponse getRestrictedCategoryResponse() {
        return restrictedCategoryResponse;
    }

    public void setRestrictedCategoryResponse(RestrictedCategoryResponse restrictedCategoryResponse) {
        this.restrictedCategoryResponse = restrictedCategoryResponse;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
}
