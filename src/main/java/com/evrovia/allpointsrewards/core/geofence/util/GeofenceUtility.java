/*
 * Turns the featured places held by the application object into entry geofences and registers them
 * with Play services, which later broadcast transitions to this app. ACTION_GEOFENCE_TRANSITION is
 * the action a broadcast receiver must match to get those events.
 */
package com.evrovia.allpointsrewards.core.geofence.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class GeofenceUtility {

    public static final String ACTION_GEOFENCE_TRANSITION = "com.evrovia.allpointsrewards.GEOFENCE_TRANSITION";
    /**
     * Radius of each place's circular region, in metres.
     */
    private static final float PLACE_RADIUS_METRES = 150;

    /**
     * Watches entry into the places the app knows (the featured places) while the geofence
     * feature is on and the location permission is granted.
     */
    @SuppressLint("MissingPermission")
    public static void startGeofencing(Context context) {
        ArrayList<PlaceDetails> places = AllPointRewardsApplication.featuredPlacesArrayList;
        if (!FeatureToggle.isGeofenceEnabled(context) || places == null || places.isEmpty()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GeofencingRequest.Builder request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        for (PlaceDetails place : places) {
            request.addGeofence(new Geofence.Builder()
                    .setRequestId(place.getPlaceID())
                    .setCircularRegion(place.getLatitude(), place.getLongitude(), PLACE_RADIUS_METRES)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build());
        }
        // setPackage makes the broadcast explicit to this app. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and FLAG_MUTABLE lets Play
        // services add the geofencing event extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_GEOFENCE_TRANSITION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // Registration completes asynchronously inside Play services.
        LocationServices.getGeofencingClient(context).addGeofences(request.build(), pendingIntent);
    }
}
