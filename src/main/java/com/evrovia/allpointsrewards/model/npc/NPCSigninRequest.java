/*
 * Sign-in request body that Gson writes with its four fields under their SerializedName keys. The
 * fields inherited from CommonRequestParameters are written too, since Gson serializes superclass
 * fields as well. Callers fill it through the setters before sending it, and the class itself
 * checks none of the values.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.google.gson.annotations.SerializedName;

public class NPCSigninRequest extends CommonRequestParameters {

    @SerializedName("EmailId")
    private String emailId;
    @SerializedName("LoginPassword")
    private String loginPassword;
    @SerializedName("PlaceId")
    private String placeId;
    @SerializedName("PaymentLocationId")
    private String paymentLocationId;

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

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPaymentLocationId() {
        return paymentLocationId;
    }

    public void setPaymentLocationId(String paymentLocationId) {
        this.paymentLocationId = paymentLocationId;
    }
}
