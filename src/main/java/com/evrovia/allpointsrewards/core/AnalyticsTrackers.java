/*
 * Keeps one Google Analytics tracker per Target for the whole process, each made on its first
 * request. initialize must run before getInstance, which throws otherwise; calling initialize
 * again replaces the instance and drops any trackers already made.
 */
package com.evrovia.allpointsrewards.core;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP,
        GLOBAL
    }

    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeping only the application context lets the process-wide instance outlive the activity
        // or service that passed the context in.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            // Each target gets its own Tracker object, though every one is created with the same
            // TRACKING_ID.
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(TRACKING_ID));
        }
        return mTrackers.get(target);
    }
}
