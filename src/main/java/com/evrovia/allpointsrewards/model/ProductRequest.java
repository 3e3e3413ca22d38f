/*
 * Extends CommonRequestParameters with three string keys, Screen, CategoryId and ProductId,
 * serialized together with the inherited parameters.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ProductRequest extends CommonRequestParameters {

    /**
     * Gson's default settings leave null fields out, so a request may set only the keys it needs.
     */
    @SerializedName("Screen")
    private String screen;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("ProductId")
    private String productId;

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
