/*
 * Holds one reward's identifier and name, mapped by Gson from the RewardId and RewardName keys;
 * each stays null when its key is missing.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class EarnReward {

    @SerializedName("RewardId")
    private String rewardId;
    @SerializedName("RewardName")
    private String rewardName;

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
