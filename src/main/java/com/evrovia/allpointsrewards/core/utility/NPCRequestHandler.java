/*
 * Builds requests for the mobile pay places screen and for the NPC sign-in flow. Each one carries
 * the common parameters set by Utility.
 */
package com.evrovia.allpointsrewards.core.utility;

import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.evrovia.allpointsrewards.model.PaymentLocation;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.npc.NPCSigninRequest;

public class NPCRequestHandler {

    public static CommonRequestParameters getMobilePayPlacesScreenDataRequest() {
        CommonRequestParameters request = new CommonRequestParameters();
        Utility.setCommonRequestParameters(request);
        return request;
    }

    public static NPCSigninRequest getNPCSigninRequest(PlaceDetails place, PaymentLocation paymentLocation,
                                                       String emailId, String password) {
        // Sign-in reuses the promotional-content request for the place and then adds the payment
        // location id and credentials. place and paymentLocation are dereferenced and must not be
        // null.
        NPCSigninRequest request = getNPCPromotionalContentRequest(place.getPlaceID());
        request.setPaymentLocationId(paymentLocation.getPaymentLocationId());
        request.setEmailId(emailId);
        request.setLoginPassword(password);
        return request;
    }

    public static NPCSigninRequest getNPCPromotionalContentRequest(String placeId) {
        NPCSigninRequest request = new NPCSigninRequest();
        Utility.setCommonRequestParameters(request);
        request.setPlaceId(placeId);
        return request;
    }
}
