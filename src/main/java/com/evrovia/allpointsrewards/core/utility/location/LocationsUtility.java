/*
 * Static helpers that look up the system LocationManager through the application context and
 * report which of the GPS and network providers are enabled. The current-location lookup is
 * separate: it reads the location held by the UserLocation object and never touches the
 * LocationManager.
 */
package com.evrovia.allpointsrewards.core.utility.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evrovia.allpointsrewards.model.UserLocation;

/**
 * Checks of the device's location service and providers, and the application's current location.
 */
public class LocationsUtility {

    /**
     * True when at least one of the GPS or network providers is enabled, so a device with only
     * network positioning switched on still counts as enabled.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = getLocationManager(context);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return getLocationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return "high_accuracy_mode" (GPS and network), "battery_saving_mode" (network only),
     * "gps_only_mode" or "location_off_mode"
     */
    public static String getDevicesLocationMode(Context context) {
        LocationManager locationManager = getLocationManager(context);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both flags are read once and tested from most providers to fewest; for example, gps
        // false and network true skips the first branch and returns "battery_saving_mode".
        if (gps && network) {
            return "high_accuracy_mode";
        } else if (network) {
            return "battery_saving_mode";
        } else if (gps) {
            return "gps_only_mode";
        }
        return "location_off_mode";
    }

    public static Location getCurrentApplicationLocation() {
        return UserLocation.getUserLocationObject().getCurrentApplicationLocation();
    }

    private static LocationManager getLocationManager(Context context) {
        // The service is looked up from the application context rather than from the context
        // passed in, so the returned manager is not tied to a caller's Activity.
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
