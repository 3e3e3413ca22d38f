/*
 * Builds check-in and deal-claimability requests. Each request starts with the shared login,
 * device and location fields set by Utility.setCommonRequestParameters and then adds its own
 * fields.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.location.Location;

import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.CheckInRequest;
import com.evrovia.allpointsrewards.model.UserLocation;

public class ClaimDataRequestHandler {

    public static CheckInRequest getCheckInRequest(String placeId) {
        CheckInRequest request = new CheckInRequest();
        Utility.setCommonRequestParameters(request);
        request.setPlaceId(placeId);
        return request;
    }

    /**
     * Fills a request supplied by the caller. Latitude and longitude from UserLocation's obtained
     * fix overwrite the values taken from the application location, and accuracy is added. Without
     * a fix, the common values stay. storeLocation is dereferenced and must not be null.
     */
    public static void initializeDealClaimabilityRequest(CheckClaimRequest request, Location storeLocation,
                                                         String entityId, String entityType) {
        Utility.setCommonRequestParameters(request);
        Location userLocation = UserLocation.getUserLocationObject().getObtainedLocation();
        if (userLocation != null) {
            request.setLatitude(String.valueOf(userLocation.getLatitude()));
            request.setLongitude(String.valueOf(userLocation.getLongitude()));
            request.setAccuracy(String.valueOf(userLocation.getAccuracy()));
        }
        request.setStoreLatitude(String.valueOf(storeLocation.getLatitude()));
        request.setStoreLongitude(String.valueOf(storeLocation.getLongitude()));
        request.setEntityId(entityId);
        request.setEntityType(entityType);
    }
}
