/*
 * Represents the consumer-detail reply: it inherits the consumer's profile fields from
 * ConsumerRequest and adds the error pair, a Guid and a loyalty flag, all mapped from JSON by
 * Gson.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ConsumerDetailResponse extends ConsumerRequest {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("Guid")
    private String guid;

    /**
     * A boolean whose key is missing from the JSON reads false. Its getter is named
     * iSLoyaltyRewardId, with no get or is prefix, and its setter setiSLoyaltyRewardId.
     */
    @SerializedName("IsLoyaltyRewardId")
    private boolean iSLoyaltyRewardId;


    public boolean iSLoyaltyRewardId() {
        return iSLoyaltyRewardId;
    }

    public void setiSLoyaltyRewardId(boolean iSLoyaltyRewardId) {
        this.iSLoyaltyRewardId = iSLoyaltyRewardId;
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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Builds one line from this class's error fields plus the inherited profile fields read
     * directly by name, which requires them to be visible from this subclass; Guid and the loyalty
     * flag are not included.
     */
    @Override
    public String toString() {
        return "ConsumerDetailResponse [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", adderssLine1=" + adderssLine1 + ", addressLine2=" + addressLine2 + ", alertType=" + alertType + ", answer=" + answer + ", auditLoginId=" + auditLoginId + ",  birthDate=" + consumerBirthDate + ", cellNumber=" + cellNumber + ", city=" + city + ", country=" + country + ", emailId=" + emailId + ", faxNumber=" + faxNumber + ", firstName=" + firstName + ", isLoyaltyConsumer=" + isLoyaltyConsumer + ", isReceive3rdPartyOffers=" + isReceive3rdPartyOffers + ", isReceiveOutsiteOffers=" + isReceiveOutsiteOffers + ", isUseDST=" + isUseDST + ", lastName=" + lastName + ", loginPassword=" + loginPassword + ", loyaltyRFID=" + loyaltyRFId + ", phone=" + phone + ", postalCode=" + postalCode + ", securityQuestionsId=" + securityQuestionsId + ", sex=" + sex + ", state=" + state + ", statusTypeId=" + statusTypeId + ", timeZone=" + timeZone + ", uRL=" + url + "]";
    }

}
