/*
 * Gives on/off answers for numbered features from integers kept in the app's default shared
 * preferences. Each public check passes a fixed feature id and its own default to isEnabled, which
 * reads the stored status through getStatus. setStatus writes under the same getFeatureKey key, so
 * a value it stores is what later checks read.
 */
package com.evrovia.allpointsrewards.core.featureToggle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Activate/Deactivate new features using this class
 */

public class FeatureToggle {


    public static boolean isTapBeaconEnabled(Context c) {
        return isEnabled(c, 10, false);
    }

    public static boolean isGeofenceEnabled(Context c) {
        return isEnabled(c, 20, true);
    }



    public static boolean isNewCheckinEnabled(Context c) {
        return isEnabled(c, 21, false);
    }

    public static boolean isNewLocationHandlerEnabled(Context c) {
        return isEnabled(c, 30, false);
    }

    public static boolean isNewFeedbackDialogEnabled(Context c) {
        return isEnabled(c, 40, true);
    }

    public static boolean isNewRegistrationScreenEnabled(Context c) {
        return isEnabled(c, 50, true);
    }


    public static boolean isCheckInEnabled(Context c) {
        return isEnabled(c, 60, true);
    }
    
    public static boolean isMobileIdEnabled(Context c){return isEnabled(c, 70, false);}


    /**
     * The raw int is stored unchecked; since isEnabled treats only 0 and 1 specially, storing any
     * other value returns the feature to its default. apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public static void setStatus(Context c, int featureId, int isEnabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getFeatureKey(featureId), isEnabled);
        editor.apply();
    }

    // Status values: 0 = disabled, 1 = enabled, anything else falls back to the default
    private static boolean isEnabled(Context c, int featureId, boolean defaultValue) {
        // Example: with nothing stored, getStatus returns 2, so isGeofenceEnabled (default true)
        // gives true because 2 != 0, while isTapBeaconEnabled (default false) gives false because
        // 2 != 1.
        int status = getStatus(c, featureId);
        if (defaultValue) {
            return status != 0;
        } else {
            return status == 1;
        }
    }

    private static int getStatus(Context c, int featureId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getInt(getFeatureKey(featureId), 2);
    }

    private static String getFeatureKey(int featureId) {
        // Feature id 20 gives the key "20 feature".
        return Integer.toString(featureId) + " feature";
    }
}
