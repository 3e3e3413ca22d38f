package com.evrovia.allpointsrewards.core.baseclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleProviderDisabledDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.pitstop.R;

/**
 * CustomTabFragment Class is the base class for handler events to be performed in every screen/Fragment which extends this class.
 * It holds the common functionality shared by its child screens, such as dialog and location handling.
 */

public abstract class CustomTabFragment extends Fragment implements ActionDialogBoxCallback, LocationCallback {

    /**
     * Static, so one flag serves every subclass. settingBtnClickEvent sets it, and onResume clears
     * it once the network provider is enabled, which starts a new location request.
     */
    public static boolean isSettingScreenOpened = false;


    /**
     * Only showLocationErrorDialog sets this; nothing in this class clears it.
     */
    public static boolean isLocationErrorScreenOpened = false;
    /**
     * Static, so it holds the activity of whichever fragment last ran onCreate or onCreateView.
     * Dialogs and settings intents started here use that activity, which may not be this
     * fragment's.
     */
    public static Context customFragmentContext = null;
    /**
     * Created in onResume only while null, then shared by all subclasses. It stays bound to the
     * first fragment that resumed.
     */
    public static ActionDialogBox actionDialogBox;
    protected static boolean isActiveRewardDataObtained = false;
    protected boolean isOncreatViewCalled = false;
    public boolean isOnCreateCalled = false;
    /**
     * Static, so it holds the view most recently inflated by any subclass.
     */
    protected static ViewGroup root = null;
    /**
     * -1 means no parent dialog. Any other value makes button 0 open location settings and lets
     * button 1 retry the location request.
     */
    public static int parentDialogMode = -1;
    public static Activity activity = null;
    public static Handler handler = null;
    /**
     * 1 mean twice time loation dialog shown
     * -1 mean not shown so far
     */
    private static int locationDialogCount = -1;
    public static Handler customTabHandler = null;
    private int dialogMode;

    /**
     * Called when the fragment is first created
     *
     * @param savedInstanceState This is the previous Fragment state stored in the bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isOnCreateCalled = true;
        customFragmentContext = getActivity();
        activity = getActivity();

    }

    /**
     * This callback method is called when the fragment instance is creating the view
     * as the when the fragment is to be the part of layout
     *
     * @param inflater           The layout inflater object that can be used to inflate any views in the fragment.
     * @param container          This is the ViewGroup which contains the fragments UI
     * @param savedInstanceState If not null, the fragment is being re-created from a previously saved state as given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // With a null container no view is inflated, null is returned, and isOncreatViewCalled
        // stays false.
        if (container != null) {
            isOncreatViewCalled = true;
            root = (ViewGroup) inflater.inflate(R.layout.myrewards_reward_screen, null);
            customFragmentContext = getActivity();
            activity = getActivity();
            // The saved reward flag is restored before the view is returned, so subclasses see it
            // when they build their UI.
            initializeSavedInstanceState(savedInstanceState);
            v = root;

        }
        return v;
    }

    /**
     * Marks that an activity transition is happening before starting the new activity.
     *
     * @param intent This is the intent that need to pass when the new activity is started
     */

    @Override
    public void startActivity(Intent intent) {

        // The flag is set before super.startActivity, so it is already true while the current
        // activity pauses.
        AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;

        super.startActivity(intent);

    }

    /**
     * Initializes the handler which shows the no network dialog when requested
     */
    protected void initializeHandler() {
        // Each call replaces the shared static handler. Message 200 shows the no-network dialog.
        // Returning false lets the Handler's own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        HandleNoNetworkDialogBox noNetworkDialogBox = new HandleNoNetworkDialogBox(customFragmentContext);
                        noNetworkDialogBox.showNoConnectionDialogBox();
                        // onResume resets this flag when a fragment comes back.
                        Globals.isNavigatedToSettingsScreen = true;
                        break;
                }
                return false;
            }
        });

    }

    /**
     * From the fragment, it sets the scroll position of the list for the swipe to refresh layout
     *
     * @param scrollRecyclerView      The recyclerView whose scroll view position is to accessed
     * @param layoutManager           The layoutManager which is derived from recyclerView
     * @param swipeRefreshLayout      The swipeToRefreshLayout
     */
    public void setSwipeToRefreshPosition(RecyclerView scrollRecyclerView, final LinearLayoutManager layoutManager, final SwipeRefreshLayout swipeRefreshLayout) {
        if (scrollRecyclerView != null) {
            scrollRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Treated as 0 when there are no child rows, so an empty list still allows
                    // refresh.
                    int topRowVerticalPosition =
                            layoutManager == null || layoutManager.getChildCount() == 0 ? 0 : layoutManager.getChildAt(0).getTop();
                    // Refresh is enabled only when the first item is visible and its top edge is
                    // not above the list, e.g. a top of -12 disables it. layoutManager and
                    // swipeRefreshLayout must be non-null.
                    swipeRefreshLayout.setEnabled((layoutManager.findFirstVisibleItemPosition() == 0) && (topRowVerticalPosition >= 0));

                }
            });
        }

    }

    protected void initializeSavedInstanceState(Bundle saveInstanceState) {
        if (saveInstanceState != null) {
            // A missing key reads false. The field is static, so the restored value applies to
            // every subclass.
            isActiveRewardDataObtained = saveInstanceState.getBoolean("RewardsActiveDataObtained", false);

        }
    }

    protected void initializeLocationObject() {
        // Registers this fragment, so the result comes back through checkLocationObtained.
        final LocationProvider locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(customFragmentContext, this);

    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * Re-initializes the location object when the user comes back from the location settings screen
     * with the network provider enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (actionDialogBox == null) {
            actionDialogBox = new ActionDialogBox(this, customFragmentContext);
        }
        Globals.isNavigatedToSettingsScreen = false;
        getActivity().getWindow().setWindowAnimations(0);


        final UserLocation userLocation = UserLocation.getUserLocationObject();
        Location currLocation = userLocation.getCurrentApplicationLocation();

        if (currLocation == null && LocationsUtility.isLocationServiceEnabled(customFragmentContext)
                && LocationsUtility.isNetworkProviderEnabled(customFragmentContext)) {
        }


        // Runs only when the user went to settings through settingBtnClickEvent and the network
        // provider is now on. The flag is cleared first so later resumes don't request location
        // again.
        if (isSettingScreenOpened && LocationsUtility.isNetworkProviderEnabled(customFragmentContext)) {
            isSettingScreenOpened = false;
            initializeLocationObject();

        }

    }

    /**
     * Called when system is about to start resuming another fragment.
     * Cancels the no network and provider disabled dialogs if they are displayed
     */
    @Override
    public void onPause() {
        // Cleared on every pause, so it is true only from onCreate until the first onPause.
        isOnCreateCalled = false;
        // Cancel failures are logged and swallowed so super.onPause always runs.
        try {
            HandleNoNetworkDialogBox.cancelDialogBox();
            HandleProviderDisabledDialogBox.cancelDialogBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        Log.d("ON Pause----->>>","On Pause");
    }

    /**
     * The final call you receive before your fragment is destroyed.
     * It can be called when activity is destroyed from the stack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ON Destroy----->>>","On Destroy");
    }


    /**
     * Callback function that is called on user action on the dialog box which is displayed from the activity
     *
     * @param whichBtnIsClickId whichBtnIsClickId This will be the id of the button which user clicked
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // 0 and 1 are the button ids reported by ActionDialogBox.
        switch (whichBtnIsClickId) {
            case 0:
                // Button 0 with a parent dialog mode goes through settingBtnClickEvent, so
                // onResume retries location when the user returns.
                if (parentDialogMode != -1) {
                    settingBtnClickEvent();
                    actionDialogBox.dismissAlertDialogBox();
                } else {
                    if (dialogMode == 113) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        customFragmentContext.startActivity(myIntent);
                    }

                }

                break;
            case 1:
                if (dialogMode == 113) {
                    actionDialogBox.dismissAlertDialogBox();
                } else {
                    if (parentDialogMode != -1) {
                        // locationDialogCount is static, so the retry runs once per process. Later
                        // clicks only dismiss the dialog.
                        if (locationDialogCount == -1) {
                            locationDialogCount = 1;
                            actionDialogBox.dismissAlertDialogBox();
                            initializeLocationObject();
                        } else {
                            actionDialogBox.dismissAlertDialogBox();
                        }

                    }
                }

                break;
        }

    }

    public void settingBtnClickEvent() {
        isSettingScreenOpened = true;
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        customFragmentContext.startActivity(myIntent);
    }

    /**
     * This method is called when the user location could not be obtained.
     * Opens the location error screen pointing to the location settings
     */

    private void launchLocationErrorScreen() {
        Intent intent = new Intent(customFragmentContext, LocationErrorScreen.class);
        intent.putExtra("message", getString(R.string.location_accuracy_message));
        intent.putExtra("title", getString(R.string.location_error_title));
        intent.putExtra("shouldStayInTheApp",true);

        intent.putExtra("action",Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // "C" here and "B" in showLocationErrorDialog are what tell the two launches of
        // LocationErrorScreen apart.
        intent.putExtra("condition","C");

        // Goes through the startActivity override, so the transition flag is set.
        startActivity(intent);
    }

    /**
     * Opens the location error screen with the location warning message
     * pointing to the location settings
     */

    public void showLocationErrorDialog() {
        // Set before the screen is launched.
        isLocationErrorScreenOpened = true;
        Intent intent = new Intent(customFragmentContext, LocationErrorScreen.class);
        intent.putExtra("message", getString(R.string.location_warning_description));
        intent.putExtra("title", getString(R.string.location_warning_title));
        intent.putExtra("action",Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.putExtra("condition","B");

        intent.putExtra("shouldStayInTheApp",true);
        startActivity(intent);
    }

    /**
     * Callback function of the LocationCallback interface must be implemented
     * This will be called after either user location obtained or fail to retrieve the location from the provider
     *
     * @param isLocationObtained This parameter tells that location is obtained or not
     */

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(customFragmentContext);
            Utility.canSetAppToUserLocation();

        } else {
            // getString and startActivity need an attached fragment, so nothing is launched once
            // the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                launchLocationErrorScreen();
            }

        }

    }

}
