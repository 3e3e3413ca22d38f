/*
 * Holds one category entry with an integer id, a name and a restriction flag, filled by Gson.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RestrictedCategories {

    @SerializedName("CategoryId")
    private int categoryId;
    @SerializedName("CategoryName")
    private String categoryName;
    /**
     * This field is public while the others are private, so it can be read or set directly as well
     * as through its accessors; Gson fills it the same way.
     */
    @SerializedName("IsCategoryRestricted")
    public boolean categoryRestricted;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isCategoryRestricted() {
        return categoryRestricted;
    }

    public void setCategoryRestricted(boolean categoryRestricted) {
        this.categoryRestricted = categoryRestricted;
    }
}
