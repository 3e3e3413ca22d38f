/*
 * Holds the server's reply to a check-in at a place, filled by Gson from capitalized JSON keys
 * through the @SerializedName annotations, with plain getters and setters for every field. Besides
 * the error pair, it carries the points and message to show, the wait before another check-in,
 * dialog button labels, the reward list and the place identity.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.common.Constants;

import java.util.ArrayList;

public class CheckInPlaceResponse {

    /**
     * When the ErrorCode key is absent Gson leaves this null; the class itself never inspects it,
     * so deciding success is up to the caller.
     */
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("CheckInMessage")
    private String checkInMessage;
    /**
     * Primitive ints such as this one read 0 when their key is missing from the JSON, so a zero
     * cannot be told apart from an absent value.
     */
    @SerializedName("RewardPoints")
    private int rewardPoints;
    @SerializedName("SecondsToNextCheckIn")
    private int secondsToNextCheckIn;
    @SerializedName("LeftButtonText")
    private String leftButtonText;
    @SerializedName("RightButtonText")
    private String rightButtonText;
    @SerializedName("RewardInfo")
    private RewardsInfo rewardInfo;
    /**
     * Also reached through getRewards and setRewards, which read and write this same field; the
     * list is stored by reference, and is null when EarnedRewards is absent.
     */
    @SerializedName("EarnedRewards")
    private ArrayList<EarnReward> earnRewards;

    @SerializedName("RedirectionScreen")
    private int redirectionScreen;
    private Constants.RESPONSE response;
    @SerializedName("PlaceId")
    private int placeId;
    @SerializedName("PlaceName")
    private String placeName;
    @SerializedName("MessageHeader")
    private String messageHeader;
    @SerializedName("InfoId")
    private String infoId;

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public RewardsInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(RewardsInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public ArrayList<EarnReward> getEarnRewards() {
        return earnRewards;
    }

    public void setEarnRewards(ArrayList<EarnReward> earnRewards) {
        this.earnRewards = earnRewards;
    }

    public int getRedirectionScreen() {
        return redirectionScreen;
    }

    public void setRedirectionScreen(int redirectionScreen) {
        this.redirectionScreen = redirectionScreen;
    }

    public String getMessageHeader() {
        return messageHeader;
    }

    public void setMessageHeader(String messageHeader) {
        this.messageHeader = messageHeader;
    }

    public Constants.RESPONSE getResponse() {
        return response;
    }

    public void setResponse(Constants.RESPONSE response) {
        this.response = response;
    }

    /**
     * Aliases getEarnRewards: both return the same list instance, so changes made through either
     * are seen by the other.
     */
    public ArrayList<EarnReward> getRewards() {
        return this.earnRewards;
    }

    /**
     * Replaces the same list as setEarnRewards; a later call to either setter overwrites what the
     * other stored.
     */
    public void setRewards(ArrayList<EarnReward> rewards) {
        this.earnRewards = rewards;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getCheckInMessage() {
        return checkInMessage;
    }

    public void setCheckInMessage(String checkInMessage) {
        this.checkInMessage = checkInMessage;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public int getSecondsToNextCheckIn() {
        return secondsToNextCheckIn;
    }

    public void setSecondsToNextCheckIn(int secondsToNextCheckIn) {
        this.secondsToNextCheckIn = secondsToNextCheckIn;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    /**
     * Prints only the error fields, the check-in message, points and wait seconds under the label
     * CheckInResponse; the place, rewards and button fields are left out.
     */
    @Override
    public String toString() {
        return "CheckInResponse [errorCode=" + errorCode + ", errorMessage="
                + errorMessage + ", checkInMessage=" + checkInMessage
                + ", rewardPoints=" + rewardPoints
                + ", secondsToNextCheckIn=" + secondsToNextCheckIn + "]";
    }
}
