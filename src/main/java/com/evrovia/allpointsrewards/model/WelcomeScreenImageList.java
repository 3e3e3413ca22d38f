/*
 * Holds one welcome-screen entry read from JSON: a product id, an image URL and a new flag, each
 * mapped by Gson through its SerializedName key. A missing IsNew key leaves the flag at false.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class WelcomeScreenImageList {

    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("IsNew")
    private boolean isNew;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
