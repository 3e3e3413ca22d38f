/*
 * Adds a PlaceIds key, a list of place identifier strings, to the parameters inherited from
 * CommonRequestParameters.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PlaceDetailsRequest extends CommonRequestParameters {

    @SerializedName("PlaceIds")
    private ArrayList<String> placeIds;

    public ArrayList<String> getPlaceIds() {
        return placeIds;
    }

    public void setPlaceIds(ArrayList<String> placeIds) {
        this.placeIds = placeIds;
    }
}
