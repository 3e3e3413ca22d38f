/*
 * Holds a reply with an error code, an error message and a list of deals, each parsed as a
 * DealDetails.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DealsResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("DealsList")
    private ArrayList<DealDetails> dealsList;
    private Integer responseType;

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

    public ArrayList<DealDetails> getDealsList() {
        return dealsList;
    }

    public void setDealsList(ArrayList<DealDetails> dealsList) {
        this.dealsList = dealsList;
    }

    public Integer getResponseType() {
        return responseType;
    }

    public void setResponseType(Integer responseType) {
        this.responseType = responseType;
    }
}
