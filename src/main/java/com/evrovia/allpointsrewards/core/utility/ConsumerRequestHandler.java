/*
 * Factory methods for consumer service requests. Each one starts from getCommonConsumerRequest,
 * which fills the shared login, consumer, device and location fields. It then adds what its call
 * needs: the stored device token for logout, email and password for the login check, email for a
 * forgotten password, or the retailer id for profile details.
 */
package com.evrovia.allpointsrewards.core.utility;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

public class ConsumerRequestHandler {

    public static ConsumerRequest getCommonConsumerRequest() {
        ConsumerRequest request = new ConsumerRequest();
        Utility.setCommonRequestParameters(request);
        return request;
    }

    public static ConsumerRequest getAppLoggedOutRequest() {
        ConsumerRequest request = getCommonConsumerRequest();
        // The token is read from preferences through the application instance, so no screen
        // context is needed.
        request.setDeviceToken(PreferencesManager.getDeviceTokenFromPreferences(AllPointRewardsApplication.getInstance()));
        return request;
    }

    public static ConsumerRequest getCheckLoginRequest(String emailId, String password) {
        ConsumerRequest request = getCommonConsumerRequest();
        request.setEmailId(emailId);
        request.setLoginPassword(password);
        return request;
    }

    public static ConsumerRequest getForgotPasswordRequest(String emailId) {
        ConsumerRequest request = getCommonConsumerRequest();
        request.setEmailId(emailId);
        return request;
    }

    public static ConsumerRequest getProfileDetailsRequest(String retailerId) {
        ConsumerRequest request = getCommonConsumerRequest();
        request.setRetailerId(retailerId);
        return request;
    }
}
