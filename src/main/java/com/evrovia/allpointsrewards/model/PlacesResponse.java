/*
 * Holds a places reply: an error code and message, a list of PlaceDetails, a list of Categories,
 * and a response field of type Constants.RESPONSE.
 */
package com.evrovia.allpointsrewards.model;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PlacesResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Each entry carries its own nested payment locations and deals.
     */
    @SerializedName("PlaceList")
    private ArrayList<PlaceDetails> placeList;
    @SerializedName("Categories")
    private ArrayList<Categories> categories;
    private Constants.RESPONSE response;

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

    public ArrayList<PlaceDetails> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(ArrayList<PlaceDetails> placeList) {
        this.placeList = placeList;
    }

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Categories> categories) {
        this.categories = categories;
    }

    public Constants.RESPONSE getResponse() {
        return response;
    }

    public void setResponse(Constants.RESPONSE response) {
        this.response = response;
    }
}
