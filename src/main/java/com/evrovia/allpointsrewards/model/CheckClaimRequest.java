/*
 * Request body for a claim check that adds store position, entity and accuracy fields to the
 * shared fields of CommonRequestParameters. Gson writes each one under the key named in its
 * @SerializedName.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CheckClaimRequest extends CommonRequestParameters {

    /**
     * Coordinates and accuracy are strings, so callers must turn numeric location values into text
     * before setting them, and the JSON carries them as string values.
     */
    @SerializedName("StoreLatitude")
    private String storeLatitude;
    @SerializedName("StoreLongitude")
    private String storeLongitude;
    /**
     * Both entity fields are free text; nothing in this class checks that they are set before the
     * body is serialized.
     */
    @SerializedName("EntityId")
    private String entityId;
    @SerializedName("EntityType")
    private String entityType;
    @SerializedName("Accuracy")
    private String accuracy;

    public String getStoreLatitude() {
        return storeLatitude;
    }

    public void setStoreLatitude(String storeLatitude) {
        this.storeLatitude = storeLatitude;
    }

    public String getStoreLongitude() {
        return storeLongitude;
    }

    public void setStoreLongitude(String storeLongitude) {
        this.storeLongitude = storeLongitude;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
