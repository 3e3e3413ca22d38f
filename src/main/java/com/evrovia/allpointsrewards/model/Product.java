/*
 * Holds one product as Gson maps it from JSON, including the category and deal identifiers it
 * links to and an image address. ProductDetailResponse extends it to add reply fields.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("Description")
    private String description;
    /**
     * The price is kept as the raw string from the reply, so no numeric parsing or rounding
     * happens here.
     */
    @SerializedName("Price")
    private String price;
    /**
     * Annotated as CategoryID with a capital D, unlike the CategoryId key in ProductRequest. Gson
     * matches keys case-sensitively, so this spelling must match the incoming JSON.
     */
    @SerializedName("CategoryID")
    private String categoryID;
    /**
     * A primitive boolean, so an absent IsNew key reads as false.
     */
    @SerializedName("IsNew")
    private boolean isNew;
    @SerializedName("DealId")
    private String dealId;
    @SerializedName("ImageUrl")
    private String imageUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
