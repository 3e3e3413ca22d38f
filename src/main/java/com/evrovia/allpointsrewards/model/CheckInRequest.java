/*
 * Check-in request body: the shared CommonRequestParameters fields plus one place id, written to
 * JSON under "PlaceId".
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CheckInRequest extends CommonRequestParameters {

    @SerializedName("PlaceId")
    private String placeId;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
