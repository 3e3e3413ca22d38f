/*
 * Downloads the server's mobile feature-toggle list in the background and stores the on/off state
 * of each known feature. The static get starts the service with its action; the worker thread
 * builds the query URL from app and device details and queues a Volley request. When the JSON
 * array arrives, each entry whose featureName appears in FeatureToggleMap is saved through
 * FeatureToggle.setStatus under the mapped number. Nothing is fetched or retried when no network
 * is available.
 */
package com.evrovia.allpointsrewards.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.pitstop.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureTogglesData extends IntentService {

    public FeatureTogglesData() {
        super("GetFeatureTogglesData");
    }

    /**
     * Starts the service unconditionally; the network check happens later on the worker thread.
     */
    public static void get(Context context) {
        Intent resultsServerIntent = new Intent(context,
                FeatureTogglesData.class);
        resultsServerIntent.setAction("com.evrovia.pitstop.core.action.GET_TOGGLE_DATA");
        context.startService(resultsServerIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.evrovia.pitstop.core.action.GET_TOGGLE_DATA".equals(action)) {
                downloadFeatureToggleData();
            }
        }
    }

    private void downloadFeatureToggleData() {
        // Without a network the method returns silently and the stored toggle values stay as they
        // were.
        if (Utility.isNetworkAvailable(this)) {
            try {

                String API2_BASE_URL = "https://api2.loyalty-host.example/";
                // Query parameters identify the branded app, OS type and SDK level, device brand
                // and app version, giving the featuretoggles/mobile endpoint with those five
                // parameters appended.
                Uri builtUri = Uri.parse(API2_BASE_URL).buildUpon()
                        .appendPath("featuretoggles")
                        .appendPath("mobile")
                        .appendQueryParameter("brandedAppId", getString(R.string.app_retailer_value))
                        .appendQueryParameter("ostype", getString(R.string.OS))
                        .appendQueryParameter("osversion", Integer.toString(Build.VERSION.SDK_INT))
                        .appendQueryParameter("devicemodel", Build.BRAND)
                        .appendQueryParameter("appversion", "5.5.2")
                        .build();
                // Building a URL here only validates the string; the request itself uses
                // url.toString(), and a malformed value ends in the MalformedURLException handler.
                URL url = new URL(builtUri.toString());

                // Request a JSONArray response from the provided URL.
                JsonArrayRequest jsonObjReq = new JsonArrayRequest(url.toString(),
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                // Each entry is parsed inside its own try, so a JSONException on
                                // one toggle is logged and the loop goes on with the rest.
                                for ( int i = 0; i < response.length(); i++ ) {
                                    try {
                                        JSONObject toggle = response.getJSONObject(i);
                                        String featureName = toggle.get("featureName").toString();
                                        // Feature names not in the map are ignored; a known name
                                        // such as "tapBeacon" with isActive true stores status 1
                                        // under id 10.
                                        if ( FeatureToggleMap.containsKey(featureName)) {
                                            FeatureToggle.setStatus(FeatureTogglesData.this,
                                                    FeatureToggleMap.get(featureName),
                                                    toggle.getBoolean("isActive") ? 1 : 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; no status is changed and no retry is
                        // scheduled.
                        error.printStackTrace();
                    }
                });

                // Add the request to the RequestQueue.
                AllPointRewardsApplication.getInstance().addToRequestQueue(jsonObjReq, "get_feature_toggles");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Links server feature names to the numeric ids that FeatureToggle.setStatus receives; built
     * with double-brace initialisation, so the map is an anonymous HashMap subclass.
     */
    public static final Map<String, Integer> FeatureToggleMap = new HashMap<String, Integer>() {{
        put("tapBeacon", 10);
        put("geofence", 20);
        put("newCheckIn", 21);
        put("newLocationHandler", 30);
        put("feedbackRequestDialog", 40);
        put("newRegistrationScreen", 50);
        put("checkIn", 60);
        put("mobileId", 70);
    }};
}
