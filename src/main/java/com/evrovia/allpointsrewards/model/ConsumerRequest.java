/*
 * Request body for consumer account data that adds profile, address, preference and device fields
 * to the shared CommonRequestParameters, each written by Gson under the key in its
 * @SerializedName. The fields are protected, so subclasses can fill them directly as well as
 * through the setters. Yes/no preferences are strings, not booleans. Alert settings travel both as
 * a single AlertType string and as an AlertTypeList of name-value pairs.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ConsumerRequest extends CommonRequestParameters {

    /**
     * Every scalar field is a String, so dates, ids and flags are sent exactly as the caller
     * formats them.
     */
    @SerializedName("Sex")
    protected String sex;
    @SerializedName("EmailId")
    protected String emailId;
    @SerializedName("LoginPassword")
    protected String loginPassword;
    @SerializedName("FirstName")
    protected String firstName;
    @SerializedName("LastName")
    protected String lastName;
    @SerializedName("CellNumber")
    protected String cellNumber;
    @SerializedName("Phone")
    protected String phone;
    @SerializedName("FaxNumber")
    protected String faxNumber;
    /**
     * The JSON key is spelled "AdderssLine1", matching the field, while the second line uses
     * "AddressLine2"; renaming either key changes what the server receives.
     */
    @SerializedName("AdderssLine1")
    protected String adderssLine1;
    @SerializedName("AddressLine2")
    protected String addressLine2;
    @SerializedName("City")
    protected String city;
    @SerializedName("State")
    protected String state;
    @SerializedName("PostalCode")
    protected String postalCode;
    @SerializedName("Country")
    protected String country;
    /**
     * The birth date is a plain string, and this class enforces no format on it.
     */
    @SerializedName("ConsumerBirthDate")
    protected String consumerBirthDate;
    @SerializedName("TimeZone")
    protected String timeZone;
    /**
     * IsUseDST is a string, not a boolean, so whatever text the caller sets is sent unchanged.
     */
    @SerializedName("IsUseDST")
    protected String isUseDST;
    @SerializedName("Url")
    protected String url;
    @SerializedName("Answer")
    protected String answer;
    @SerializedName("SecurityQuestionsId")
    protected String securityQuestionsId;
    @SerializedName("AuditLoginId")
    protected String auditLoginId;
    @SerializedName("StatusTypeId")
    protected String statusTypeId;
    /**
     * The Is... preference fields are strings too, so the JSON carries them as string values
     * rather than true or false literals.
     */
    @SerializedName("IsLoyaltyConsumer")
    protected String isLoyaltyConsumer;
    @SerializedName("IsReceive3rdPartyOffers")
    protected String isReceive3rdPartyOffers;
    /**
     * The key keeps the spelling "IsReceiveOutsiteOffers".
     */
    @SerializedName("IsReceiveOutsiteOffers")
    protected String isReceiveOutsiteOffers;
    @SerializedName("LoyaltyRFId")
    protected String loyaltyRFId;
    /**
     * This field is a String that shares its name with the nested AlertType class only; it holds
     * no AlertType object, and setting it does not fill AlertTypeList.
     */
    @SerializedName("AlertType")
    protected String alertType;
    @SerializedName("DeviceToken")
    protected String deviceToken;
    @SerializedName("RetailerId")
    protected String retailerId;
    /**
     * The nested object is serialized under its own key and stays null unless set.
     */
    @SerializedName("RestrictedCategoryResponse")
    protected RestrictedCategoryResponse restrictedCategoryResponse;
    /**
     * The setter stores the list it is given, not a copy, so later changes to that list show in
     * the request body.
     */
    @SerializedName("AlertTypeList")
    protected ArrayList<AlertType> alertTypeList;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getAdderssLine1() {
        return adderssLine1;
    }

    public void setAdderssLine1(String adderssLine1) {
        this.adderssLine1 = adderssLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getConsumerBirthDate() {
        return consumerBirthDate;
    }

    public void setConsumerBirthDate(String consumerBirthDate) {
        this.consumerBirthDate = consumerBirthDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getIsUseDST() {
        return isUseDST;
    }

    public void setIsUseDST(String isUseDST) {
        this.isUseDST = isUseDST;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSecurityQuestionsId() {
        return securityQuestionsId;
    }

    public void setSecurityQuestionsId(String securityQuestionsId) {
        this.securityQuestionsId = securityQuestionsId;
    }

    public String getAuditLoginId() {
        return auditLoginId;
    }

    public void setAuditLoginId(String auditLoginId) {
        this.auditLoginId = auditLoginId;
    }

    public String getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(String statusTypeId) {
        this.statusTypeId = statusTypeId;
    }

    public String getIsLoyaltyConsumer() {
        return isLoyaltyConsumer;
    }

    public void setIsLoyaltyConsumer(String isLoyaltyConsumer) {
        this.isLoyaltyConsumer = isLoyaltyConsumer;
    }

    public String getIsReceive3rdPartyOffers() {
        return isReceive3rdPartyOffers;
    }

    public void setIsReceive3rdPartyOffers(String isReceive3rdPartyOffers) {
        this.isReceive3rdPartyOffers = isReceive3rdPartyOffers;
    }

    public String getIsReceiveOutsiteOffers() {
        return isReceiveOutsiteOffers;
    }

    public void setIsReceiveOutsiteOffers(String isReceiveOutsiteOffers) {
        this.isReceiveOutsiteOffers = isReceiveOutsiteOffers;
    }

    public String getLoyaltyRFId() {
        return loyaltyRFId;
    }

    public void setLoyaltyRFId(String loyaltyRFId) {
        this.loyaltyRFId = loyaltyRFId;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public RestrictedCategoryResponse getRestrictedCategoryResponse() {
        return restrictedCategoryResponse;
    }

    public void setRestrictedCategoryResponse(RestrictedCategoryResponse restrictedCategoryResponse) {
        this.restrictedCategoryResponse = restrictedCategoryResponse;
    }

    /**
     * Returns the stored list object itself, so changes made through it alter this request.
     */
    public ArrayList<AlertType> getAlertTypeList() {
        return alertTypeList;
    }

    public void setAlertTypeList(ArrayList<AlertType> alertTypeList) {
        this.alertTypeList = alertTypeList;
    }

    /**
     * Static, so an AlertType can be created without an enclosing ConsumerRequest; each entry is
     * serialized as an object with AlertName and AlertValue keys.
     */
    public static class AlertType {

        @SerializedName("AlertName")
        private String alertName;
        @SerializedName("AlertValue")
        private String alertValue;

        public String getAlertName() {
            return alertName;
        }

        public void setAlertName(String alertName) {
            this.alertName = alertName;
        }

        public String getAlertValue() {
            return alertValue;
        }

        public void setAlertValue(String alertValue) {
            this.alertValue = alertValue;
        }
    }
}
