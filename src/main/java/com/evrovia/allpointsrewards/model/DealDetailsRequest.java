/*
 * Adds a DealId key to the parameters inherited from CommonRequestParameters, for a request that
 * names one deal.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class DealDetailsRequest extends CommonRequestParameters {

    @SerializedName("DealId")
    private String dealId;

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }
}
