/*
 * Gson data holder for one category: all four fields are strings bound by @SerializedName to fixed
 * JSON keys, so an absent key reads back as null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class Categories {

    /**
     * The id is kept as text, so callers compare category ids with equals rather than numerically.
     */
    @SerializedName("CategoryID")
    private String categoryID;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /**
     * SubCategory is a single string, not a list of nested categories.
     */
    @SerializedName("SubCategory")
    private String subCategory;

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}
