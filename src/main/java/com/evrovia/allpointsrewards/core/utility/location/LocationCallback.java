package com.evrovia.allpointsrewards.core.utility.location;

/**
 * Told by LocationProvider whether a location fix was obtained.
 */
public interface LocationCallback {

    void checkLocationObtained(boolean isLocationObtained);
}
