/*
 * Each construction overwrites one static slot shared by all instances.
 */
package com.evrovia.allpointsrewards.core.common;

public class ProductMasterCategoryUIEvent {

    public static Object object;

    public ProductMasterCategoryUIEvent(Object response) {
        object = response;
    }
}
