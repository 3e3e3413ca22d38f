/*
 * Wraps LocationManager for one-shot fixes. initializeCallbackVariables cancels any earlier
 * request and stores the new callback. It then either reports a recent last known fix or listens
 * on the enabled network and GPS providers under a timeout. The first fix or the timeout ends in
 * report, which unregisters everything before telling the callback. The single shared instance
 * holds one callback at a time, so a new request replaces the earlier caller, who is then never
 * told anything.
 */
package com.evrovia.allpointsrewards.core.utility.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrovia.allpointsrewards.model.UserLocation;

/**
 * One shared object that gets a single location fix from the device's location service. The fix is stored
 * as UserLocation's obtained location and the registered callback is told, always later on the main
 * thread, whether a fix came. No enabled provider, no permission or no fix within the timeout reports false.
 */
public class LocationProvider implements LocationListener {

    /**
     * 20 seconds to wait for a first fix before reporting false.
     */
    private static final long TIMEOUT_MILLIS = 20000;
    /**
     * Two minutes, compared with the fix's wall-clock time.
     */
    private static final long LAST_KNOWN_MAX_AGE_MILLIS = 2 * 60 * 1000;
    /**
     * Created on first use by getLocationObject.
     */
    private static LocationProvider locationObject;

    /**
     * Posting through the main looper makes every report arrive on the main thread, even one
     * decided inside the request call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private LocationCallback callback;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            report(null);
        }
    };

    public static LocationProvider getLocationObject() {
        if (locationObject == null) {
            locationObject = new LocationProvider();
        }
        return locationObject;
    }

    public void initializeCallbackVariables(Context context, LocationCallback callback) {
        initializeCallbackVariables(context, callback, false);
    }

    /**
     * @param acceptLastKnown when true, a last known fix younger than two minutes is reported at once
     */
    public void initializeCallbackVariables(Context context, LocationCallback callback, boolean acceptLastKnown) {
        // Removes the pending timeout, the listener registration and the old callback before the
        // new request starts.
        destroyLocationNotifierObject();
        this.callback = callback;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (acceptLastKnown) {
                final Location lastKnown = newestLastKnownLocation();
                // Example: a fix 90 seconds old is reported at once, while one 3 minutes old falls
                // through to fresh updates. getTime is wall-clock time, so a change to the device
                // clock shifts this age.
                if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < LAST_KNOWN_MAX_AGE_MILLIS) {
                    postReport(lastKnown);
                    return;
                }
            }
            boolean requested = false;
            // Both providers may be registered at once. The first fix from either one wins,
            // because report unregisters this listener from both.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance ask for updates as often as the provider
                    // gives them, delivered on the main looper.
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
                handler.postDelayed(timeout, TIMEOUT_MILLIS);
            } else {
                // No enabled provider: false is posted rather than reported directly, so the
                // caller always hears after the call returns.
                postReport(null);
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing, and reported as false.
            postReport(null);
        }
    }

    public void destroyLocationNotifierObject() {
        // A null token removes every pending runnable, both the timeout and any posted report not
        // yet run.
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        callback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        report(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Looks only at enabled providers and keeps the fix with the latest time. Returns null when
     * none has a last known fix.
     */
    private Location newestLastKnownLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void postReport(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(location);
            }
        });
    }

    private void report(Location location) {
        // The callback is read before destroyLocationNotifierObject clears it. After that, a late
        // fix finds no callback and nothing is reported a second time.
        LocationCallback registered = callback;
        destroyLocationNotifierObject();
        if (location != null) {
            // A null result leaves UserLocation's previous obtained location unchanged.
            UserLocation.getUserLocationObject().setObtainedLocation(location);
        }
        if (registered != null) {
            registered.checkLocationObtained(location != null);
        }
    }
}
