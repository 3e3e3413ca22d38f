/*
 * Pairs a check-in result with a social type string; both are set together by one setter and read
 * back through separate getters.
 */
package com.evrovia.allpointsrewards.model;

public class ShareResponse {

    private CheckInPlaceResponse checkInPlaceResponse;

    private String socialType;

    public CheckInPlaceResponse getCheckInPlaceResponse() {
        return checkInPlaceResponse;
    }

    public String getSocialType() {
        return this.socialType;
    }

    public void setCheckInPlaceResponse(CheckInPlaceResponse checkIn, String kind) {
        this.checkInPlaceResponse = checkIn;
        this.socialType = kind;
    }
}
