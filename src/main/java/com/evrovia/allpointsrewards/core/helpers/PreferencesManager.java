/*
 * Reads and writes the app's private SharedPreferences file: the login record, per-user profile
 * values under a userInfo_ prefix, the device token, a few one-time flags and the last user
 * location. Every write uses apply, which updates the in-memory values at once and saves to disk
 * in the background. storeDataToSharedPreference also copies the login and consumer ids into
 * static fields of the application object, which logout leaves unchanged.
 */
package com.evrovia.allpointsrewards.core.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

public class PreferencesManager {

    public static final String PREFERENCES_NAME = "AllPointsRewardsPreferences";

    private static final String IS_LOGGED_IN = "isLoggedIn";
    private static final String PASSWORD = "password";
    private static final String LOGIN_ID = "loginId";
    private static final String CONSUMER_ID = "consumerId";
    private static final String EMAIL_ID = "emailId";
    private static final String ROLE = "role";
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String GUID = "guid";
    /**
     * Prefix for keys written by setUserInfo; logout removes every key that starts with it.
     */
    private static final String USER_INFO = "userInfo_";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String TUTORIAL_SHOWN = "tutorialShown";
    private static final String AD_TRACKING_SENT = "adTrackingSent";
    private static final String NOTIFICATIONS_ON = "notificationsOn";
    private static final String USER_LATITUDE = "userLatitude";
    private static final String USER_LONGITUDE = "userLongitude";

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void storeDataToSharedPreference(boolean isLoggedIn, String password, String loginId,
                                                   String consumerId, String emailId, String role,
                                                   String dateOfBirth, String guid, Context context) {
        getPreferences(context).edit()
                .putBoolean(IS_LOGGED_IN, isLoggedIn)
                .putString(PASSWORD, password)
                .putString(LOGIN_ID, loginId)
                .putString(CONSUMER_ID, consumerId)
                .putString(EMAIL_ID, emailId)
                .putString(ROLE, role)
                .putString(DATE_OF_BIRTH, dateOfBirth)
                .putString(GUID, guid)
                .apply();
        // Updates the in-memory copies to match the values just stored.
        AllPointRewardsApplication.loginID = loginId;
        AllPointRewardsApplication.consumerId = consumerId;
    }

    public static void storeLoginCredentials(Context context, String emailId, String password) {
        // Overwrites only the email and password, leaving the logged-in flag and the ids as they
        // were.
        getPreferences(context).edit().putString(EMAIL_ID, emailId).putString(PASSWORD, password).apply();
    }

    public static boolean isUserLoggedIn(Context context) {
        return getPreferences(context).getBoolean(IS_LOGGED_IN, false);
    }

    public static String getLoginIdInfoFromPrefrences(Context context) {
        // An empty string means no id has been stored.
        return getPreferences(context).getString(LOGIN_ID, "");
    }

    public static String getConsumerIdInfoFromPrefrences(Context context) {
        return getPreferences(context).getString(CONSUMER_ID, "");
    }

    public static String getUserEmailIdInfoFromPrefrences(Context context) {
        return getPreferences(context).getString(EMAIL_ID, "");
    }

    public static String getPasswordFromPrefrences(Context context) {
        return getPreferences(context).getString(PASSWORD, "");
    }

    /**
     * Removes the login record and every userInfo_ entry; the device token, tutorial, ad tracking,
     * notification and location entries are kept.
     */
    public static void logout(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit()
                .remove(IS_LOGGED_IN).remove(PASSWORD).remove(LOGIN_ID).remove(CONSUMER_ID)
                .remove(EMAIL_ID).remove(ROLE).remove(DATE_OF_BIRTH).remove(GUID);
        // Editor removals take effect only at apply, so queuing them while reading the keys does
        // not change the set being iterated.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(USER_INFO)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void setUserInfo(Context context, String value, String key) {
        // For example, key login_user_name is stored as userInfo_login_user_name, the key the
        // drawer header reads.
        getPreferences(context).edit().putString(USER_INFO + key, value).apply();
    }

    public static String getUserInfo(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(USER_INFO + key, defaultValue);
    }

    public static void saveDeviceTokenInPreferences(Context context, String token) {
        getPreferences(context).edit().putString(DEVICE_TOKEN, token).apply();
    }

    public static String getDeviceTokenFromPreferences(Context context) {
        return getPreferences(context).getString(DEVICE_TOKEN, "");
    }

    public static void storeTutoriaInformation(boolean isShown, Context context) {
        getPreferences(context).edit().putBoolean(TUTORIAL_SHOWN, isShown).apply();
    }

    public static boolean getTutoriaInformation(Context context) {
        return getPreferences(context).getBoolean(TUTORIAL_SHOWN, false);
    }

    public static void storeAdTrackingInfo(boolean isSent, Context context) {
        getPreferences(context).edit().putBoolean(AD_TRACKING_SENT, isSent).apply();
    }

    public static boolean getAdTrackingInfo(Context context) {
        return getPreferences(context).getBoolean(AD_TRACKING_SENT, false);
    }

    public static void storeUserNotificationInformation(boolean isOn, Context context) {
        getPreferences(context).edit().putBoolean(NOTIFICATIONS_ON, isOn).apply();
    }

    public static void storeUserLocationInPrefrences(Context context, Location location) {
        // location must not be null. Coordinates are stored as text from String.valueOf, so a
        // latitude of 12.5 becomes "12.5", which getUserLocationFromPrefrences parses back.
        getPreferences(context).edit()
                .putString(USER_LATITUDE, String.valueOf(location.getLatitude()))
                .putString(USER_LONGITUDE, String.valueOf(location.getLongitude()))
                .apply();
    }

    public static Location getUserLocationFromPrefrences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Only latitude is checked, because storeUserLocationInPrefrences writes both keys
        // together.
        if (!preferences.contains(USER_LATITUDE)) {
            return null;
        }
        // The provider name "preferences" marks where this Location came from; its time, accuracy
        // and other fields keep their defaults.
        Location location = new Location("preferences");
        location.setLatitude(Double.parseDouble(preferences.getString(USER_LATITUDE, "0")));
        location.setLongitude(Double.parseDouble(preferences.getString(USER_LONGITUDE, "0")));
        return location;
    }
}
