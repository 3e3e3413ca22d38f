/*
 * The Android application object: on process start it wires crash reporting, analytics, Facebook,
 * geofencing and networking, then fills process-wide static state from string resources,
 * preferences and display metrics. Other code reaches the single instance through getInstance()
 * and sends Volley requests and cache invalidations through it; each of those calls goes to the
 * one VolleyRequestHelper built in onCreate. That helper, the Dagger component and mInstance are
 * only set once onCreate runs, so callers must not use them earlier. Subclasses can override
 * setupFabric, setHostUriEndpoint and setUpWebviewDebugging to change behaviour per build.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.mixpanel.Mixpanel;
import com.evrovia.allpointsrewards.core.twitter.common.TwitterConstants;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.DashBoardCounts;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.modules.DaggerNetworkComponent;
import com.evrovia.allpointsrewards.modules.NetModule;
import com.evrovia.allpointsrewards.modules.NetworkComponent;
import com.evrovia.bteapi.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class AllPointRewardsApplication extends MultiDexApplication {


    /**
     * Used as the default request tag when the shared VolleyRequestHelper is created in onCreate.
     */
    public static final String TAG = AllPointRewardsApplication.class.getSimpleName();
    /**
     * Instance of Application Class
     */
    public static AllPointRewardsApplication mInstance;
    /**
     * Facebook application id, replaced from resources in onCreate
     */
    public static String APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Loaded from preferences in onCreate, so it is readable from anywhere once the process has
     * started.
     */
    public static String loginID;
    public static String consumerId;
    /**
     * Boolean value to check whether location service is started in foreground
     */
    public static boolean isLocationServiceStartedInForground = false;
    public static boolean isPushNotificationOn;
    /**
     * Hold places details
     */
    public static ArrayList<PlaceDetails> placesArrayList;
    /**
     * Hold subCategory only points places details
     */
    public static ArrayList<PlaceDetails> subFragmentPlacesArrayList;
    /**
     * Hold featured only points places details
     */
    public static ArrayList<PlaceDetails> featuredPlacesArrayList;
    /**
     * Hold favorite places details
     */
    public static ArrayList<PlaceDetails> favoritePlacesList;
    /**
     * Hold details for places subcategory
     */
    public static ArrayList<Categories> placesSubCategoryList;
    /**
     * Hold category list for places
     */
    public static ArrayList<Categories> placesCategoryList;

    /**
     * Starts as null; nothing in this class fills it.
     */
    public static ArrayList<DashBoardCounts> dashBoardCounts = null;
    /**
     * Stores the current location of the user
     */
    public static Location userLocation;

    public static String deviceID;
    /**
     * Holds whatever context was last passed to setActivityContext and stays null until then.
     */
    private Context activityContext;
    private VolleyRequestHelper volleyRequestHelper;

    /**
     * Returns the instance stored in onCreate, so it is null if called before the application has
     * been created.
     */
    public static synchronized AllPointRewardsApplication getInstance() {
        return mInstance;
    }

    /**
     * Built in onCreate, so getNetworkComponent returns null before that.
     */
    private NetworkComponent mNetworkComponent;

    @Override
    public void onCreate() {

        super.onCreate();

        // Set up Crashlytics
        setupFabric();

        // Assigned after setupFabric, so getInstance() is still null while crash reporting starts
        // but is set for every later step.
        mInstance = this;


        Mixpanel.getMixpanel(AllPointRewardsApplication.this);


        AnalyticsTrackers.initialize(this);
        // The tracker can only be fetched after initialize(this) above has run.
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        tracker.setAppName(getString(R.string.app_name));
        // The version reported to analytics is this fixed string, not one read from the package
        // info.
        tracker.setAppVersion("5.5.2");
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);

        Context context = getApplicationContext();
        // Set the App Consumer mApiService url

        setHostUriEndpoint();

        // Every queue, cancel and cache method below delegates to this helper, so they fail if
        // called before this line.
        volleyRequestHelper = VolleyRequestHelper.create(getApplicationContext(), TAG);
        GeofenceUtility.startGeofencing(AllPointRewardsApplication.this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        //Starting app start timer
        Utility.handleApplicationStart(AllPointRewardsApplication.this);

        // A resource value of "null", in any case, becomes a real null; any other text is stored
        // unchanged.
        if (getString(com.evrovia.pitstop.R.string.app_retailer_value).equalsIgnoreCase("null"))
            Constants.APPRETAILER_ID_VALUE = null;
        else
            Constants.APPRETAILER_ID_VALUE = getString(com.evrovia.pitstop.R.string.app_retailer_value);

        Constants.APPLICATION_NAME = getString(R.string.app_name);
        //TWITTER
        TwitterConstants.CONSUMER_KEY = getString(com.evrovia.pitstop.R.string.twitter_consumer_key);

        TwitterConstants.CONSUMER_SECRET = getString(com.evrovia.pitstop.R.string.twitter_consumer_secret);

        APP_ID = getString(com.evrovia.pitstop.R.string.app_facebook_id);

        // The flag is stored as true before the report task starts, so the report is tried at most
        // once per install even if the task then fails.
        boolean isReportSentForAdTracking = PreferencesManager.getAdTrackingInfo(context);

        loginID = PreferencesManager.getLoginIdInfoFromPrefrences(context);

        consumerId = PreferencesManager.getConsumerIdInfoFromPrefrences(context);

        if (!isReportSentForAdTracking) {
            // Only a retailer resource equal to the literal checked here triggers the ad-tracking
            // report; other retailers skip it.
            if (StringUtils.equals(context.getResources().getString(com.evrovia.pitstop.R.string.app_retailer_value), "348")) {
                PreferencesManager.storeAdTrackingInfo(true, context);
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                Utility uti = new Utility();

                // On API 11 and later the task goes to the thread pool so it runs in parallel with
                // other AsyncTasks; older versions use the plain execute path.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    uti.sendReportForAdTracking.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, android_id);
                } else {
                    uti.sendReportForAdTracking.execute(android_id);
                }
            }
        }

        // The first threshold met picks the bucket: a density of 3.0 fails 3.5 but passes 2.625,
        // giving "XXHDPI"; 1.0 falls through to "MDPI". A negative or NaN density leaves the
        // previous value untouched.
        final float density = getResources().getDisplayMetrics().density;
        if (density >= 3.5f) {
            Globals.SCREEN_DENSITY = "XXXHDPI";
        } else if (density >= 2.625f) {
            Globals.SCREEN_DENSITY = "XXHDPI";
        } else if (density >= 2.0f) {
            Globals.SCREEN_DENSITY = "XHDPI";
        } else if (density >= 1.5f) {
            Globals.SCREEN_DENSITY = "HDPI";
        } else if (density >= 0.0f) {
            Globals.SCREEN_DENSITY = "MDPI";
        }

        // Reads the same resource as APPRETAILER_ID_VALUE but stores it raw, so a "null" value
        // stays as text here.
        Globals.RETAILER_ID = getString(com.evrovia.pitstop.R.string.app_retailer_value);

        // Dagger
        mNetworkComponent = DaggerNetworkComponent.builder()
                .netModule(new NetModule("https://api2.loyaltyhub.example/"))
                .build();
        // Runs last; the default body is empty and exists for subclasses to override.
        setUpWebviewDebugging();
    }

    public NetworkComponent getNetworkComponent() {
        return mNetworkComponent;
    }

    /**
     * Sets the global base address for the older web service calls, separate from the address
     * given to the Dagger network module.
     */
    protected void setHostUriEndpoint() {

        Constants.IPADDRESSFORWEBSERVICE = "https://ws.loyaltyhub.example/";
    }

    /**
     * To setup webView for debugging purpose
     */
    protected void setUpWebviewDebugging() {
    }


    /**
     * Overridable so a build variant can change how crash reporting is set up.
     */
    protected void setupFabric() {
        Fabric.with(this, new Crashlytics());
    }

    /**
     * method to return imageloader instance
     */
    public ImageLoader getImageLoader() {

        // Throws if called before onCreate has created the request helper.
        return volleyRequestHelper.getImageLoader();
    }

    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * The stored context stays referenced here until it is replaced by another call.
     */
    public void setActivityContext(Context ctx) {
        this.activityContext = ctx;
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {

        // Resets the splash and last-location globals; Android does not call onTerminate on real
        // devices, so this mostly runs in emulated processes.
        super.onTerminate();

        Globals.isSplashDataObtained = false;
        Globals.previousLocation = null;
    }

    /**
     * Adds the specified request to the global queue, if tag is specified then it is used else Default TAG is used.
     *
     * @param req
     * @param tag
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Tag handling, including the fallback to the default tag, lives in the helper.
        volleyRequestHelper.addToRequestQueue(req, tag);
    }


    /**
     * Adds the specified request to the global queue using the Default TAG.
     *
     * @param req
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req) {
        volleyRequestHelper.addToRequestQueue(req);
    }

    /**
     * Adds Request for NPC Screen
     *
     * @param req
     * @param tag
     */
    public <T> void addToNPCRequestQueue(Request<T> req, String tag) {
        // NPC and NPC pump requests go to their own helper methods, so they can be handled apart
        // from the general queue.
        volleyRequestHelper.addToNPCRequestQueue(req, tag);
    }

    /**
     * Adds Request for NPC Pump Screen
     *
     * @param req
     * @param tag
     */
    public <T> void addToNPCPumpRequestQueue(Request<T> req, String tag) {
        volleyRequestHelper.addToNPCPumpRequestQueue(req, tag);
    }

    /**
     * cancels all the pending request associated with the given tag
     *
     * @param tag
     */
    public void cancelPendingRequests(Object tag) {
        // Cancels by tag through the helper; requests added with another tag keep running.
        volleyRequestHelper.cancelPendingRequests(tag);
    }

    /**
     * Each invalidate method clears one group of cached responses in the helper, so the next
     * request for that screen fetches fresh data.
     */
    public void invalidateDealsCache() {
        volleyRequestHelper.invalidateDealsCache();
    }

    public void invalidatePlacesCache() {
        volleyRequestHelper.invalidatePlacesCache();
    }

    public void invalidateRewardSummaryCache() {
        volleyRequestHelper.invalidateRewardSummaryCache();
    }

    public void invalidateSettingsScreenCache() {
        volleyRequestHelper.invalidateSettingsScreenCache();
    }

    public void invalidateDashboardCache() {
        volleyRequestHelper.invalidateDashboardCache();
    }

    /**
     * Clears every cached response at once instead of one screen's group.
     */
    public void clearAllCache() {
        volleyRequestHelper.clearAllCache();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load during onCreate.
        MultiDex.install(this);
    }
}
