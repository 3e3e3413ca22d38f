/*
 * Lists nearby places and lets a signed-in user check in at one of them, after checking that the
 * device is close enough to the place. On start, unless the user has just searched, it shows a
 * spinner and asks LocationProvider for a fix. When the fix arrives, checkLocationObtained
 * branches on dialogMode. Mode 13 starts a nearby-places download whose PlacesResponse arrives
 * through EventBus and fills the RecyclerView. Mode 19, set by tapping a list row, posts a
 * claimability request and, if the device is inside the store radius, posts the check-in.
 * dialogMode also decides what dialog buttons do, so it is set before each dialog is shown.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.CheckInListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * This file manages the Activity of check in screen
 * It initialises the layout file for showing all check in records in list view
 */


public class CheckInScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionDialogBoxCallback, LocationCallback {

    protected LinearLayout layoutCheckinList;
    protected Button tryAgainBtn;
    /**
     * Location source whose callbacks come back to this activity. It is destroyed at the start of
     * every checkLocationObtained, so each lookup yields one result.
     */
    private LocationProvider getLocation;
    protected PlacesResponse placesResponse;
    protected TextView tvNoDataText;
    private double userLatitude, userLongitude;
    /**
     * Pending action. In checkLocationObtained, 13 means download nearby places and 19 means check
     * claimability for the tapped place. In onClickDialogBoxButtonEvent, 0, 4, 13, 14 and 18 pick
     * button actions. It is reset to -1 once a location result is consumed.
     */
    protected int dialogMode = -1;
    private MessageHandler handler;
    private RelativeLayout checkinProgressLayout;
    protected ImageLoader imageLoader;
    private static final String TAG = CheckInScreen.class.getSimpleName();
    /**
     * Static, so it outlives this instance; it is set after a successful check-in and cleared in
     * onDestroy.
     */
    private static String placeId;
    /**
     * True only between onResume and onPause; it stops location-failure dialogs while the screen
     * is in the background.
     */
    private static boolean shouldShowDialog;
    /**
     * Set in onPause so that the next onResume restarts the location lookup; onCreate and onResume
     * clear it.
     */
    private static boolean isResuming = false;
    /**
     * Set when a check-in lookup starts; it stops the next onResume from reloading the list
     * because settings had been opened.
     */
    private static boolean isAttemptedForCheckIn;
    protected ArrayList<PlaceDetails> sitesArrayList;
    /**
     * Index into sitesArrayList of the last tapped place, or -1 after onCreate;
     * handleCheckInResponseOnSuccess reads it to record placeId.
     */
    private static int listPosition = -1;
    /**
     * The tapped place; its coordinates and id are read when the location fix arrives and again
     * when the claimability answer returns.
     */
    private PlaceDetails sitesData;
    /**
     * Set only by setingBtnClickEvent; onResume reads it to reload after the user returns from
     * location settings.
     */
    private boolean isSettingScreenOpened;
    private ActionDialogBox actionDialogBox;
    private float locationAccuracy;
    /**
     * Time remaining for next request
     */
    public static int timerWaitTime;


    /**
     * Sends a check-in request for the given place
     *
     * @param placeId a String, id of the place to check in at
     */
    public void checkInData(String placeId) {

        // The POST body is built from the place id by ClaimDataRequestHandler. A parsed response
        // goes to handleCheckInResponseOnSuccess, and both success and error hide the spinner.
        Request request = new APIHandler<CheckInPlaceResponse>(
                Request.Method.POST, Constants.PlacesServiceUrls.CHECKIN_PLACE, Utility.getRequestJson(ClaimDataRequestHandler.getCheckInRequest(placeId)),
                CheckInPlaceResponse.class, new Response.Listener<CheckInPlaceResponse>() {
            @Override
            public void onResponse(CheckInPlaceResponse checkInPlaceResponse) {
                Log.d(TAG, "Received CheckInPlaceResponse event");
                handleCheckInResponseOnSuccess(checkInPlaceResponse);
                stopProgress();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgress();
            }
        });
        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread, so they may touch views.
        AllPointRewardsApplication.getInstance().addToRequestQueue(request);


    }

    /**
     * Only hides the spinner; it does not change the list or the error view.
     */
    public void onError(Throwable throwable) {
        stopProgress();
    }


    /**
     * it is EventBus handler for PlacesResponse
     */
    @SuppressWarnings("unused")
    public void onEvent(PlacesResponse result) {

        // EventBus delivers here the PlacesResponse posted by the download that
        // checkLocationObtained starts in mode 13. That only works while this activity is
        // registered, which onCreate and onResume ensure.
        Log.d(TAG, "Received PlacesResponse event");
        handlePlacesResponseOnSuccess(result);
    }

    public void onError(VolleyError volleyError) {
        // Hides the spinner, then shows the error view with the retry button in place of the list.
        stopProgress();
        handleUIForError();
    }


    /**
     * It handles the response of the nearby places download
     */
    public void handlePlacesResponseOnSuccess(PlacesResponse result) {


        // The spinner is hidden first, whichever branch follows.
        stopProgress();
        if (result != null) {

            placesResponse = result;
            // A result counts as success only when both the error code and the error message are
            // empty; either one alone routes to the error view.
            if (StringUtils.isEmpty(placesResponse.getErrorCode()) && StringUtils.isEmpty(placesResponse.getErrorMessage())) {

                // The old list is emptied before the field is pointed at the new list from the
                // response.
                if (sitesArrayList != null) {
                    sitesArrayList.clear();
                }

                sitesArrayList = placesResponse.getPlaceList();
                initialiseDataInListView();
            } else {
                tvNoDataText.setText("" + placesResponse.getErrorMessage());
                // Error code ERR-001 hides the retry button; any other error code or message keeps
                // it visible.
                if (StringUtils.equals("ERR-001", placesResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }

                tvNoDataText.setVisibility(View.VISIBLE);
                findViewById(R.id.errorViewContainer).setVisibility(View.VISIBLE);
                layoutCheckinList.setVisibility(View.GONE);
            }

        } else {
            handleUIForError();
        }

    }

    /**
     * Swaps the list for the error container with retry visible; tvNoDataText keeps whatever text
     * it last held.
     */
    public void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.errorViewContainer).setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * It initialise the data to the listview
     */
    protected void initialiseDataInListView() {

        // The error view is hidden and the list shown before the adapter is attached, so a retry
        // after an error shows the list again.
        findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);

        final RecyclerView listView = (RecyclerView) findViewById(R.id.checkInListview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);


        final HorizontalDividerItemDecoration.Builder dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(com.evrovia.pitstop.R.color.list_divider)
                .sizeResId(com.evrovia.pitstop.R.dimen.global_list_dividerheight);

        // A reload reuses the list view, which keeps the divider and click listener added first.
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(dividerItemDecoration.build());

            listView.addOnItemTouchListener(
                    new RecyclerItemClickListener(CheckInScreen.this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Row 0 is ignored and every other row is shifted down by one, so
                            // adapter position n maps to sitesArrayList index n-1. For example,
                            // tapping position 3 selects the place at index 2.
                            if (position != 0) {
                                sitesData = sitesArrayList.get(position - 1);
                                listPosition = position - 1;
                                displayCheckInPlacesOnLogIn();
                            }
                        }
                    })
            );
        }

        // A fresh adapter is built on every load, wrapping the current sitesArrayList.
        CheckInListAdapter listViewAdapter = new CheckInListAdapter(this, com.evrovia.pitstop.R.layout.placedetail_list_item, sitesArrayList);
        listView.setAdapter(listViewAdapter);
        listView.setVisibility(View.VISIBLE);

    }


    /**
     * it is life cycle function called when Activity is created for the first time
     *
     * @param savedInstanceState Bundle with the saved state of the Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and onResume also registers, so
        // both check first.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
        // These statics survive from any earlier instance of this screen, so they are reset for a
        // clean start.
        isResuming = false;
        listPosition = -1;

        Utility.displayScreenNameForAnalytics("CheckInPlaces");

        //set the layout file
        super.setContentView(com.evrovia.pitstop.R.layout.checkin_screen);
        sitesArrayList = new ArrayList<PlaceDetails>();
        // The handler field is still unset here; initialiseScreen assigns customTabHandler again
        // after the MessageHandler is created.
        customTabHandler = handler;
        sidebarActivityContext = this;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();

        layoutCheckinList = (LinearLayout) findViewById(R.id.layoutCheckinList);
        tvNoDataText = (TextView) findViewById(R.id.ptrTvNoDataText);
        tryAgainBtn = (Button) findViewById(R.id.try_again_button);

        handler = new MessageHandler(CheckInScreen.this);
        handler.initializeHandler();

        initialiseScreen();

        // The search flag is consumed once. Mode 13 means that pressing OK on the prompt to set
        // the current location starts the lookup.
        if (Globals.hasUserSearched) {
            Globals.hasUserSearched = false;
            dialogMode = 13;
            showNoDataAvailableDialog(getString(com.evrovia.pitstop.R.string.checkIn_SetCurrentLocation));
        } else {
            // Without a prior search, the location lookup starts at once behind the spinner.
            dialogMode = 13;
            startProgress();
            initialiseLocationObject();
        }


    }

    /**
     * it is life cycle function called when Activity is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        shouldShowDialog = true;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Reload after returning from settings, unless a check-in was attempted, or after any
        // pause. If the network location provider is off, the settings dialog is shown instead.
        if ((isSettingScreenOpened && !isAttemptedForCheckIn) || isResuming) {
            if (LocationsUtility.isNetworkProviderEnabled(CheckInScreen.this)) {
                dialogMode = 13;
                startProgress();
                initialiseLocationObject();
            } else {
                showLocationSettingDialog();
            }
        }
        // All three flags are cleared on every resume, so each trip to settings or the background
        // triggers at most one reload.
        isSettingScreenOpened = false;
        isAttemptedForCheckIn = false;
        isResuming = false;
    }

    /**
     * ininialise the variables on create
     */
    private void initialiseScreen() {

        // Runs after handler is created, so the base class gets a MessageHandler here.
        customTabHandler = handler;
        setToolBarTitle("Check In");
        checkinProgressLayout = (RelativeLayout) findViewById(R.id.checkinProgressLayout);

    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, failed location lookups show no dialog, and the next
        // resume reloads.
        shouldShowDialog = false;
        isResuming = true;
    }

    /*
     * default onClick for listener
     *
     */
    @Override
    public void onClick(View v) {
        // PlacesScreen.refreceId is cleared before leaving, as the cancel menu item also does.
        if (v.getId() == R.id.btnCancel) {
            PlacesScreen.refreceId = null;
            onBackPressed();
        }
    }

    /**
     * It is check whether user is logged in or not
     * If user log in, it is check that location service is enable or not
     * If user is not login, ask the user to sign in
     */
    private void displayCheckInPlacesOnLogIn() {

        // Signed-out users get a two-button prompt in mode 4, where the second button opens the
        // login screen.
        if (!isLoggedIn()) {
            dialogMode = 4;
            actionDialogBox = new ActionDialogBox(CheckInScreen.this, CheckInScreen.this);
            actionDialogBox.showActionDialogBoxWithTwoBtns(null, getString(com.evrovia.pitstop.R.string.checkIn_SignIn), getString(com.evrovia.pitstop.R.string.cancelDialogBtnText), getString(com.evrovia.pitstop.R.string.loginBtnText));

        } else {
            // The global flag stays true only when location services are off and the error screen
            // opens; it is cleared when the lookup starts.
            Globals.isClickonCheckInButton = true;

            if (LocationsUtility.isLocationServiceEnabled(CheckInScreen.this)) {
                Globals.isClickonCheckInButton = false;
                // Mode 19 makes the coming location fix run the radius check for sitesData instead
                // of reloading the list.
                dialogMode = 19;
                isAttemptedForCheckIn = true;
                startProgress();
                initialiseLocationObject();
            } else {
                showLocationErrorScreen();

            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evrovia.pitstop.R.menu.checkin_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Cancel clears PlacesScreen.refreceId and goes back; every item, cancel included,
            // still reaches the superclass handler at the end.
            case R.id.action_cancel:
                PlacesScreen.refreceId = null;
                onBackPressed();
                break;
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigate to location service error screen when location is disable
     */
    public void showLocationErrorScreen() {
        // Extras for LocationErrorScreen: texts, the system location settings action, a condition
        // code, and a flag to stay in the app.
        Intent locationIntent = new Intent(this, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(com.evrovia.pitstop.R.string.location_warning_description));
        locationIntent.putExtra("title", getString(com.evrovia.pitstop.R.string.location_warning_title));
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("condition", "C");
        locationIntent.putExtra("shouldStayInTheApp", true);
        startActivity(locationIntent);
    }


    /**
     * Check user is currently login or not
     *
     * @return boolean true if the user is logged in
     */
    private boolean isLoggedIn() {
        return PreferencesManager.isUserLoggedIn(getApplicationContext());
    }

    private void initialiseLocationObject() {
        // Takes the shared LocationProvider and registers this activity for the result; the answer
        // arrives later in checkLocationObtained.
        getLocation = LocationProvider.getLocationObject();
        getLocation.initializeCallbackVariables(this, this);
    }

    /**
     * handle checkIn response
     *
     * @param result the check-in response
     */
    protected void handleCheckInResponseOnSuccess(CheckInPlaceResponse result) {
        if (result != null) {

            // Only a positive wait replaces timerWaitTime; zero or a negative value keeps the
            // previous value.
            if (result.getSecondsToNextCheckIn() > 0) {
                timerWaitTime = result.getSecondsToNextCheckIn();
            }
            showRewardEarnedDialog(result, null);

            // The checked-in place id is taken from listPosition, the row tapped before the
            // lookup.
            placeId = sitesArrayList.get(listPosition).getPlaceID();


        }
    }

    protected void showNoDataAvailableDialog(String dialogMessage) {

        // A single-button dialog whose button reports as 0 to onClickDialogBoxButtonEvent, where
        // the current dialogMode decides the effect.
        actionDialogBox = new ActionDialogBox(CheckInScreen.this, CheckInScreen.this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(com.evrovia.pitstop.R.string.okDialogBtnText));

    }


    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // The provider is torn down before the result is handled, so later fixes do not call back
        // again.
        if (getLocation != null)
            getLocation.destroyLocationNotifierObject();
        Location storeLocation;
        CheckClaimRequest claimItRequest;
        try {
            if (isLocationObtained) {
                // On success, the app location is switched to the provider location and the user's
                // coordinates and accuracy are cached.
                Utility.setAppLocationToProviderLocation(sidebarActivityContext);
                Utility.canSetAppToUserLocation();
                initialiseUserLocation();
                // The mode is reset to -1 as it is consumed, so a later fix does not repeat the
                // download or the check-in.
                if (dialogMode == 13) {
                    PlacesManager placeManager = new PlacesManager();
                    placeManager.downloadNearByPlaces();
                    dialogMode = -1;
                } else if (dialogMode == 19) {
                    dialogMode = -1;
                    // A Location with an empty provider name only carries the store's coordinates,
                    // which go into the claimability request with type PLACE.
                    storeLocation = new Location("");
                    storeLocation.setLatitude(sitesData.getLatitude());
                    storeLocation.setLongitude(sitesData.getLongitude());
                    claimItRequest = new CheckClaimRequest();
                    ClaimDataRequestHandler.initializeDealClaimabilityRequest(claimItRequest, storeLocation, sitesData.getPlaceID(), "PLACE");
                    userWithinRadius(claimItRequest);
                }
            } else {
                // On failure, the spinner is hidden, and a dialog is shown only while the screen
                // is in the foreground.
                stopProgress();
                if (shouldShowDialog) {
                    String locationMode = LocationsUtility.getDevicesLocationMode(CheckInScreen.this);
                    // In battery-saving or GPS-only mode the settings dialog (mode 14) is offered.
                    // Otherwise mode 0 is set, so that dialog's OK button closes the screen.
                    if (!TextUtils.isEmpty(locationMode) && (TextUtils.equals(locationMode, "battery_saving_mode") || TextUtils.equals(locationMode, "gps_only_mode"))) {
                        showLocationSettingDialog();
                    } else {
                        dialogMode = 0;
                        showNoDataAvailableDialog(getResources().getString(com.evrovia.pitstop.R.string.gpsHighAccuracyNoLocation));
                    }


                }
            }

        } catch (Exception e) {
            // Any exception while handling the result is only printed.
            e.printStackTrace();
        }


    }

    private void startProgress() {
        // Swaps the list for the spinner; stopProgress does the reverse, and the error paths then
        // hide the list again.
        checkinProgressLayout.setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    protected void stopProgress() {
        checkinProgressLayout.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);
    }


    /**
     * Fetch user location from UserLocation class attributes.
     */
    private void initialiseUserLocation() {
        UserLocation userLocation = UserLocation.getUserLocationObject();
        // Reads the fix that LocationProvider stored in the shared UserLocation object.
        userLatitude = userLocation.getObtainedLocation().getLatitude();
        userLongitude = userLocation.getObtainedLocation().getLongitude();
        locationAccuracy = userLocation.getObtainedLocation().getAccuracy();

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0: mode 13 retries the lookup, modes 0 and 18 close the screen, and mode 14 opens
        // settings. Button 1: mode 14 dismisses the dialog and mode 4 opens login. For example,
        // after a failed fix in high-accuracy mode, mode is 0, so OK finishes the activity.
        switch (whichBtnIsClickId) {

            case 0:

                if (dialogMode == 13) {
                    startProgress();
                    initialiseLocationObject();


                } else if (dialogMode == 18 || dialogMode == 0) {
                    finish();
                } else if (dialogMode == 14) {
                    setingBtnClickEvent();
                }
                break;
            case 1:
                if (dialogMode == 14) {
                    actionDialogBox.dismissAlertDialogBox();
                } else if (dialogMode == 4) RegistrationActivity.showLoginScreen(this);
                break;
        }
    }

    public void setingBtnClickEvent() {
        // Set before leaving, so that onResume reloads the list once the user comes back from
        // location settings.
        isSettingScreenOpened = true;
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        sidebarActivityContext.startActivity(myIntent);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        // Uses the same one-row offset as the RecyclerView listener, so position 1 selects index
        // 0.
        sitesData = sitesArrayList.get(position - 1);
        listPosition = position - 1;
        displayCheckInPlacesOnLogIn();
    }

    public void showLocationSettingDialog() {
        // Mode 14 is set before the dialog shows, so its buttons open settings or dismiss.
        dialogMode = 14;
        actionDialogBox = new ActionDialogBox(CheckInScreen.this, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME, sidebarActivityContext
                .getString(com.evrovia.pitstop.R.string.gpsHighAccuracyDisable), 0, sidebarActivityContext.getString(com.evrovia.pitstop.R.string.settingsDialogboxBtnText),
                sidebarActivityContext.getString(com.evrovia.pitstop.R.string.cancelDialogBtnText));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests tagged check_in_screen_request are cancelled when the screen stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("check_in_screen_request");
    }

    public void onTryAgainBtnClick(View view) {
        startProgress();
        dialogMode = 13;
        initialiseLocationObject();

    }

    @Override
    protected void onDestroy() {
        // Clears the static place id and stops EventBus delivery before the activity is torn down.
        placeId = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade-in and the check-in exit animation.
        overridePendingTransition(com.evrovia.pitstop.R.anim.fade_in, com.evrovia.pitstop.R.anim.check_in_exit);
    }


    /**
     * Asks the server whether the device is within the tapped place's radius and, only if it is,
     * calls checkInData for sitesData.
     */
    public void userWithinRadius(CheckClaimRequest claimItRequest) {

        // Without connectivity no request is sent, and the connection problem is shown.
        if (Utility.isInternetAvailable(sidebarActivityContext)) {

            Request request = new APIHandler<DealClaimabilityResponse>(
                    Request.Method.POST, Constants.ConsumerServiceUrls.DEAL_CLAIMABILITY, Utility.getRequestJson(claimItRequest),
                    DealClaimabilityResponse.class, new Response.Listener<DealClaimabilityResponse>() {
                @Override
                public void onResponse(DealClaimabilityResponse result) {
                    stopProgress();
                    if (result != null) {
                        // Success requires an empty error code and message, then
                        // isDeviceWithinStoreRadius decides between checking in and the
                        // out-of-radius dialog.
                        if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage())) {
                            if (result.isDeviceWithinStoreRadius()) {
                                checkInData(sitesData.getPlaceID());
                            } else {
                                showNoDataAvailableDialog(getString(com.evrovia.pitstop.R.string.checkIn_OutsideRadius));
                            }
                        } else {
                            showNoDataAvailableDialog(result.getErrorMessage());
                        }
                    } else {
                        // Mode 1 matches no case in onClickDialogBoxButtonEvent, so pressing the
                        // button there triggers no further action.
                        dialogMode = 1;
                        showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgress();
                    // A transport failure shows the network-problem dialog, the same one shown
                    // when no connection is available.
                    dialogMode = 1;
                    showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);

        } else {
            stopProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
        }


    }


}
