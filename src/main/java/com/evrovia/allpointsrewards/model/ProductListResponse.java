/*
 * Holds a reply with an error code, an error message and a list of Product entries read from the
 * ProductList key.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProductListResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Stays null rather than empty when the key is absent, so callers that iterate it must check
     * for null first.
     */
    @SerializedName("ProductList")
    private ArrayList<Product> productList;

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

    public ArrayList<Product> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }
}
