/*
 * Holds a reply with an error code and message, a video address with its unique identifier, and a
 * list of product images typed as WelcomeScreenImageList.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class HomeScreenResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Stored as the raw string from the reply and not parsed into a URI.
     */
    @SerializedName("VideoUrl")
    private String videoUrl;
    @SerializedName("VideoUniqueId")
    private String videoUniqueId;
    /**
     * Gson deserializes each element as a WelcomeScreenImageList; the field is null, not empty,
     * when the reply has no ProductImageList key.
     */
    @SerializedName("ProductImageList")
    private ArrayList<WelcomeScreenImageList> productImageList;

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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUniqueId() {
        return videoUniqueId;
    }

    public void setVideoUniqueId(String videoUniqueId) {
        this.videoUniqueId = videoUniqueId;
    }

    public ArrayList<WelcomeScreenImageList> getProductImageList() {
        return productImageList;
    }

    public void setProductImageList(ArrayList<WelcomeScreenImageList> productImageList) {
        this.productImageList = productImageList;
    }
}
