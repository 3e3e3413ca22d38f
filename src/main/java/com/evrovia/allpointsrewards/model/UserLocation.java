/*
 * Keeps two android.location.Location values in one process-wide instance that is created on first
 * access.
 */
package com.evrovia.allpointsrewards.model;

import android.location.Location;

public class UserLocation {

    private static UserLocation userLocation;

    private Location obtainedLocation;
    private Location currentApplicationLocation;

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * instance. The location getters and setters take no lock.
     */
    public static synchronized UserLocation getUserLocationObject() {
        if (userLocation == null) {
            userLocation = new UserLocation();
        }
        return userLocation;
    }

    public Location getObtainedLocation() {
        return obtainedLocation;
    }

    public void setObtainedLocation(Location obtainedLocation) {
        this.obtainedLocation = obtainedLocation;
    }

    public Location getCurrentApplicationLocation() {
        return currentApplicationLocation;
    }

    public void setCurrentApplicationLocation(Location currentApplicationLocation) {
        this.currentApplicationLocation = currentApplicationLocation;
    }
}
