/*
 * Extends Product, so Gson reads the product fields and the ErrorCode, ErrorMessage and Deal keys
 * from the same JSON object, with the deal parsed as a DealDetails.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ProductDetailResponse extends Product {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Null when the reply has no Deal key.
     */
    @SerializedName("Deal")
    private DealDetails deal;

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

    public DealDetails getDeal() {
        return deal;
    }

    public void setDeal(DealDetails deal) {
        this.deal = deal;
    }
}
