/*
 * Keeps a persisted set of beacon taps that could not be reported and resends them later in the
 * background. Each tap is one string of tilde-separated fields stored under the "failedTaps"
 * preference key. Callers record a tap with saveTap and call send, which starts the service only
 * when the set is non-empty. The worker thread then issues one GET per stored tap and deletes only
 * the taps the host accepted, so failures stay queued for the next send.
 */
package com.evrovia.allpointsrewards.core;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovia.allpointsrewards.BuildConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * IntentService runs onHandleIntent on a single worker thread and handles queued intents one at a
 * time.
 */
public class FailedBeaconTaps extends IntentService {
    public FailedBeaconTaps() {
        super("sendFailedBeaconTaps");
    }

    /**
     * Checks the stored set first so that no service start happens when there is nothing to
     * resend; the action string must match the one onHandleIntent tests for.
     */
    public static void send(Context context) {
        if ( FailedBeaconTaps.doesFailedTapsKeyExist(context) ) {
            Intent failedTapsServerIntent = new Intent(context, FailedBeaconTaps.class);
            failedTapsServerIntent.setAction("com.evrovia.pitstop.core.action.SEND");
            context.startService(failedTapsServerIntent);
        }
    }

    public static boolean doesFailedTapsKeyExist(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // Both conditions are needed: the key can be present while holding an empty set after the
        // last tap was deleted.
        return sp.contains("failedTaps") && !FailedBeaconTaps.getTaps(c).isEmpty();
    }

    public static Set<String> getTaps(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns a new HashSet because SharedPreferences forbids modifying the set instance it
        // hands out, and callers here add to and remove from the result.
        return new HashSet<>(sp.getStringSet("failedTaps", new HashSet<String>()));
    }

    /**
     * Reads, adds and writes back the whole set under the class lock, shared with deleteTap. Adding
     * the same tap string twice leaves a single entry.
     */
    public static synchronized void saveTap(Context c, String tap, boolean onMainThread) {
        Set<String> taps = getTaps(c);
        taps.add(tap);
        saveTaps(c, taps, onMainThread);
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveTaps(Context c, Set<String> taps, boolean onMainThread) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor spe = sp.edit();
        spe.putStringSet("failedTaps", taps);
        // apply writes to disk asynchronously, which avoids blocking the main thread; commit
        // writes synchronously, so background callers know the write finished before they
        // continue.
        if (onMainThread) {
            spe.apply();
        } else {
            spe.commit();
        }
    }

    /**
     * Shares the class lock with saveTap, so a removal cannot interleave with an add and drop it;
     * the set is rewritten only when the tap was actually present.
     */
    public static synchronized void deleteTap(Context c, String tap) {
        Set<String> taps = getTaps(c);
        if (!taps.isEmpty()) {
            if (taps.remove(tap)) {
                saveTaps(c, taps, false);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.evrovia.pitstop.core.action.SEND".equals(action)) {
                handleSendAction();
            }
        }
    }

    private void handleSendAction() {
        // Iterates a copy, so the deleteTap calls inside the loop change the stored set and not
        // this iteration.
        Set<String> failedTaps = FailedBeaconTaps.getTaps(this);
        if (failedTaps != null && !failedTaps.isEmpty() ) {
            for (String failedTap : failedTaps) {
                // The limit of -1 keeps trailing empty fields, so "NFC~04A1~t~" gives four parts
                // with an empty login id; each entry must hold at least four fields in the order
                // type, address, time, login id.
                String[] details = failedTap.split("~", -1);
                String type = details[0];
                String address = details[1];
                String dateTime = details[2];
                String loginId = details[3];

                // Taps whose request fails are left in the store and retried on the next send.
                if (sendTapToHostSuccessfully(type, address, dateTime, loginId)) {
                    FailedBeaconTaps.deleteTap(this, failedTap);
                }
            }
        }
    }

    private boolean sendTapToHostSuccessfully(String type, String address, String dateTime, String loginId) {
        int responseCode;
        HttpURLConnection urlConnection = null;
        boolean goodResponseCode = true;

        try {
            String API2_BASE_URL = getBaseURI();

            // Any type other than "MAC" is sent under the "NFC" path segment, giving
            // base/beacons/NFC/address/actions.
            Uri builtUri = Uri.parse(API2_BASE_URL).buildUpon()
                    .appendPath("beacons")
                    .appendPath(type.equals("MAC") ? "MAC" : "NFC")
                    .appendPath(address)
                    .appendPath("actions")
                    .build();
            URL url = new URL(builtUri.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(15000); //set timeout to 15 seconds
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestProperty("ONI-ApiKey", "YOUR_ONI_API_KEY");
            urlConnection.setRequestProperty("X-Device-OS", "Android");
            urlConnection.setRequestProperty("LoginId", loginId);
            urlConnection.setRequestProperty("ONI-InitialUTCDateTime", dateTime);
            urlConnection.connect();

            // HttpURLConnection.getInputStream throws an IOException for error statuses, so those
            // responses reach the catch block rather than the code check below.
            urlConnection.getInputStream();
            responseCode = urlConnection.getResponseCode();

            // Treats every status up to 299 as success, so a 204 passes while a 302 counts as a
            // failure and the tap is kept.
            goodResponseCode = responseCode <= 299;

        } catch (IOException e) {
            // Connection errors, timeouts after the 15-second limits and error statuses all report
            // failure, so the tap stays queued.
            goodResponseCode = false;
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return goodResponseCode;
    }

    private String getBaseURI() {
        String baseURI;

        // build type of this build
        switch (BuildConfig.BUILD_TYPE.toUpperCase()) {
            case "RELEASE":
                baseURI = "https://api2.loyalty-host.example";
                break;
            case "UAT" :
                baseURI = "https://api2.loyalty-host.example";
                break;
            default:
                baseURI = "http://api2-qa.loyalty-host.example";
                break;
        }
        return baseURI;
    }
}
