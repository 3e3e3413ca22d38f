/*
 * Wraps the RestrictedCategoryList key as a list of RestrictedCategories. ProfileDetailResponse
 * nests this type, so the JSON carries it as an inner object.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RestrictedCategoryResponse {

    @SerializedName("RestrictedCategoryList")
    private ArrayList<RestrictedCategories> restrictedCategoryList;

    public ArrayList<RestrictedCategories> getRestrictedCategoryList() {
        return restrictedCategoryList;
    }

    public void setRestrictedCategoryList(ArrayList<RestrictedCategories> restrictedCategoryList) {
        this.restrictedCategoryList = restrictedCategoryList;
    }
}
