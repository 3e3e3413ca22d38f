/*
 * Shared helpers for building request bodies and the common parameters each service request
 * carries. It also checks connectivity, moves the application location to the device fix, and
 * sends the push token to the server. Smaller helpers cover layout sizes, analytics screen views
 * and YouTube id parsing. The request factories call setCommonRequestParameters to fill a request
 * and getRequestJson to turn it into a body. The token call and the ad-tracking task reuse both.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class Utility {

    /**
     * Captures the 11-character id that follows youtu.be/, a v= query parameter, /embed/ or /v/.
     * Example: a link ending in watch?v=abcdefghijk&t=5 yields abcdefghijk.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/)([\\w-]{11})");

    public static long applicationStartTime;

    /**
     * An AsyncTask instance can run only once, so each Utility instance can send this report a
     * single time. The device id must be the first argument to execute. The task returns true only
     * for a 2xx reply, and false when the call fails with an IOException.
     */
    public AsyncTask<String, Void, Boolean> sendReportForAdTracking = new AsyncTask<String, Void, Boolean>() {
        @Override
        protected Boolean doInBackground(String... androidId) {
            CommonRequestParameters request = new CommonRequestParameters();
            setCommonRequestParameters(request);
            // Replaces the device id that setCommonRequestParameters just set with the id passed
            // to execute.
            request.setDeviceId(androidId[0]);
            okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                    .url(Constants.ConsumerServiceUrls.AD_TRACKING)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getRequestJson(request)))
                    .build();
            try {
                // Runs the call synchronously, which is acceptable because doInBackground runs off
                // the main thread.
                return new OkHttpClient().newCall(httpRequest).execute().isSuccessful();
            } catch (IOException e) {
                return false;
            }
        }
    };

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, for example in airplane mode,
        // and that counts as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isInternetAvailable(context);
    }

    /**
     * Gson's default settings leave null fields out of the JSON, so an unset field such as a null
     * categoryId is not sent.
     */
    public static String getRequestJson(Object request) {
        return new Gson().toJson(request);
    }

    /**
     * Fills the login, consumer, device and location fields from the stored login and the current
     * application location.
     */
    public static void setCommonRequestParameters(CommonRequestParameters request) {
        Context context = AllPointRewardsApplication.getInstance();
        request.setLoginId(PreferencesManager.getLoginIdInfoFromPrefrences(context));
        request.setConsumerId(PreferencesManager.getConsumerIdInfoFromPrefrences(context));
        request.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Without an application location, latitude and longitude keep whatever the request
        // already held.
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            request.setLatitude(String.valueOf(location.getLatitude()));
            request.setLongitude(String.valueOf(location.getLongitude()));
        }
    }

    /**
     * Makes the device fix the application location even when that fix is null, and clears the
     * searched location. Only a non-null fix is written to preferences, so the stored location
     * keeps its last value.
     */
    public static void setAppLocationToProviderLocation(Context context) {
        Location location = UserLocation.getUserLocationObject().getObtainedLocation();
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(location);
        if (location != null) {
            PreferencesManager.storeUserLocationInPrefrences(context, location);
        }
        Globals.searchedLocation = "";
    }

    /**
     * True only after an application location has been set, for example by
     * setAppLocationToProviderLocation with a fix.
     */
    public static boolean canSetAppToUserLocation() {
        return UserLocation.getUserLocationObject().getCurrentApplicationLocation() != null;
    }

    public static int getToolbarHeight(Activity activity) {
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to 0 when the theme defines no action bar size. recycle must come after the
        // read, because it returns the array to the framework.
        int height = (int) attributes.getDimension(0, 0);
        attributes.recycle();
        return height;
    }

    public static float convertDpToPixels(int dp, Context context) {
        // Example: 16 dp at a density of 2.0 gives 32 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void displayScreenNameForAnalytics(String screenName) {
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static int getNotificationIcon() {
        return com.evrovia.pitstop.R.drawable.ic_notification;
    }

    public static void handleApplicationStart(Context context) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so differences with it
        // measure time since start. context is not used.
        applicationStartTime = SystemClock.elapsedRealtime();
    }

    public static void sendNotificationTokenServiceCall(final Context context) {
        ConsumerRequest request = ConsumerRequestHandler.getCommonConsumerRequest();
        request.setDeviceToken(PreferencesManager.getDeviceTokenFromPreferences(context));
        // JsonObject has no getErrorCode method, so APIHandler cannot turn an HTTP error reply
        // into a response here, and every failure goes to the error listener.
        Request<JsonObject> tokenRequest = new APIHandler<>(Request.Method.POST, Constants.ConsumerServiceUrls.DEVICE_TOKEN,
                getRequestJson(request), JsonObject.class, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                JsonElement message = response.get("ErrorMessage");
                // A missing, JSON-null or empty ErrorMessage counts as sent; for example,
                // {"ErrorMessage":""} stores true. Any other message stores false.
                boolean sent = message == null || message.isJsonNull() || TextUtils.isEmpty(message.getAsString());
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(context.getString(com.evrovia.pitstop.R.string.pref_sent_token_to_server_key), sent).apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(context.getString(com.evrovia.pitstop.R.string.pref_sent_token_to_server_key), false).apply();
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(tokenRequest);
    }

    /**
     * Clears the drawer highlight and sets Globals.stackLevel back to 0.
     */
    public static void resetGlobalsForSidebar() {
        ViewUtils.SELECTION = null;
        Globals.stackLevel = 0;
    }

    /**
     * intent is not used. Condition "B" returns whether the location service is enabled, "C"
     * whether the network provider is enabled, and anything else returns false.
     */
    public static boolean isFromDashBoard(Activity activity, Intent intent, String condition) {
        if ("B".equals(condition)) {
            return LocationsUtility.isLocationServiceEnabled(activity);
        } else if ("C".equals(condition)) {
            return LocationsUtility.isNetworkProviderEnabled(activity);
        }
        return false;
    }

    /**
     * A null url gives null, and a url with no recognizable id gives an empty string.
     */
    public static String parseYoutubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }
}
