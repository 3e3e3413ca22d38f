/*
 * Holds a reply with an error code, an error message and the list read from the Categories key.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MasterCategoriesResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * The Java name differs from the JSON key, and only the annotation ties it to Categories, so
     * renaming the field does not change the wire format.
     */
    @SerializedName("Categories")
    private ArrayList<Categories> categoriess;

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

    public ArrayList<Categories> getCategoriess() {
        return categoriess;
    }

    public void setCategoriess(ArrayList<Categories> categoriess) {
        this.categoriess = categoriess;
    }
}
