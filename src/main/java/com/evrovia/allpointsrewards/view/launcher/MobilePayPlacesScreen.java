/*
 * Shows a list of places where mobile pay can be used and opens the sign-in screen for the place
 * and payment location the user picks. Loading starts in onResume: if the app already has a
 * location it downloads the list at once, otherwise it asks LocationProvider for one and continues
 * in checkLocationObtained. A Volley POST, or a PlacesResponse posted on EventBus, ends in
 * handlePlacesResponseOnSuccess, which fills the RecyclerView or shows an error text with a
 * try-again button. Dialog button clicks come back through onClickDialogBoxButtonEvent and are
 * told apart by dialogMode, which each dialog's caller sets before showing it.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.NPCPlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The View.OnClickListener part only reacts to btnCancel, which behaves like the back key.
 */
public class MobilePayPlacesScreen extends NavDrawerActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

    private MessageHandler handler;
    protected static Context context;
    /**
     * Backing list for the adapter; it is replaced wholesale by each successful response, and tap
     * handlers index into it by list position.
     */
    protected ArrayList<PlaceDetails> sitesArrayList;
    private RelativeLayout checkinProgressLayout;
    protected LinearLayout layoutCheckinList;
    protected TextView tvNoDataText;
    protected Button tryAgainBtn;
    protected PlacesResponse placesResponse;
    RecyclerView checkInListView;

    /**
     * Hides the error text and retry button and binds a new adapter over the current
     * sitesArrayList, so it must run after the list has been replaced.
     */
    protected void setDataInListView() {
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);
        checkInListView = (RecyclerView) findViewById(R.id.checkInListview);

        PlaceDetailedListAdapter listViewAdapter = new PlaceDetailedListAdapter(context, com.evrovia.pitstop.R.layout.placedetail_list_item, sitesArrayList);
        checkInListView.setAdapter(listViewAdapter);
        checkInListView.setVisibility(View.VISIBLE);
    }

    /**
     * Tells onClickDialogBoxButtonEvent which dialog is showing: 13 retries the location lookup,
     * 14 is the location-settings dialog, 18 closes the screen, and 0 (no-location message) gives
     * button 0 no action; -1 means none yet.
     */
    private int dialogMode = -1;

    @Override
    protected void initialiseSidebar() {
        loadSidebarData();
    }

    /**
     * Method used to display static view and call others on screen opens first time..
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("NPCPlacesList");
        // The check keeps a second onCreate on the same instance from registering it twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.setContentView(com.evrovia.pitstop.R.layout.mobilepayscreen);
        customTabHandler = handler;
        context = MobilePayPlacesScreen.this;
        sitesArrayList = new ArrayList<PlaceDetails>();
        layoutCheckinList = (LinearLayout) findViewById(R.id.layoutCheckinList);
        tvNoDataText = (TextView) findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(R.id.try_again_button);
        initialiseSidebar();
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initialiseScreen();
    }

    private void initialiseScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        // Below API 14 the title is upper-cased in code with the default locale; newer versions
        // set the resource text as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((TextView) findViewById(R.id.tvCheckInText)).setText(getString(com.evrovia.pitstop.R.string.mobilepay_title).toUpperCase(Locale.getDefault()));
        } else
            ((TextView) findViewById(R.id.tvCheckInText)).setText(com.evrovia.pitstop.R.string.mobilepay_title);
        setToolBarTitle("MobilePay Places");
        checkinProgressLayout = (RelativeLayout) findViewById(R.id.checkinProgressLayout);
        checkInListView = (RecyclerView) findViewById(R.id.checkInListview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        checkInListView.setLayoutManager(mLayoutManager);
        checkInListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).
                colorResId(com.evrovia.pitstop.R.color.list_divider).
                sizeResId(com.evrovia.pitstop.R.dimen.global_list_dividerheight).build());
        // A place with more than one payment location opens a chooser; with zero or one, index 0
        // is passed on, and launchNPCSigninScreen does nothing when the list is empty.
        checkInListView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (sitesArrayList != null && sitesArrayList.get(position) != null && sitesArrayList.get(position).getPaymentLocations() != null &&
                        sitesArrayList.get(position).getPaymentLocations().size() > 1) {
                    showMobilePayOptionsDialog(position);
                } else {

                    launchNPCSigninScreen(position, 0);
                }
            }
        }));

    }


    /**
     * Static, so both flags are shared by every instance and outlive recreation of the activity.
     * isSettingScreenOpened marks a trip to system location settings; shouldShowDialog is true
     * only between onResume and onPause.
     */
    private static boolean isSettingScreenOpened = false, shouldShowDialog;

    @Override
    public void onResume() {
        // Location-failure dialogs are allowed only while the screen is in the foreground; onPause
        // clears this again.
        shouldShowDialog = true;
        if (LocationsUtility.getCurrentApplicationLocation() != null) {
            downloadMobilePayPlacesData();
        } else {
            initializeLocationObject();
        }

        // On the first resume after the settings screen: if the network provider is now on, the
        // lookup restarts with dialogMode 13, otherwise the settings dialog comes back. The flag
        // is cleared after this, so later resumes skip it.
        if (isSettingScreenOpened) {
            boolean isNetworkProviderEnabled = LocationsUtility.isNetworkProviderEnabled(this);
            if (isNetworkProviderEnabled) {
                dialogMode = 13;
                startProgress();
                initializeLocationObject();

            } else {
                showLocationsSettingDialog();
            }
        }
        isSettingScreenOpened = false;
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        isOnCreateCalled = false;
        shouldShowDialog = false;
        super.onPause();
    }

    /**
     * The payload is read from the event class's static object field, not from the passed
     * instance, and cast to PlacesResponse before going through the same path as a network reply.
     */
    public void onEvent(NPCPlacesScreenUIEvent placesScreenUIEvent) {
        placesResponse = (PlacesResponse) NPCPlacesScreenUIEvent.object;
        handlePlacesResponseOnSuccess(placesResponse);
    }


    @Override
    protected void initializeLocationObject() {
        LocationProvider getLocation = LocationProvider.getLocationObject();
        getLocation.initializeCallbackVariables(getApplicationContext(), this);
    }

    /**
     * Function is used to check location is obtained or not
     * And if yes,  set application current location set
     * else
     * stops progress bar and display a alert box.
     *
     * @param isLocationObtained is the parameter to identify location is obtained or not
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // Any exception here is caught and only printed, so a failure leaves the UI as it was.
        try {
            if (isLocationObtained) {
                // The provider's fix becomes the app location before downloading, so the request
                // built in downloadMobilePayPlacesData uses it.
                Utility.setAppLocationToProviderLocation(context);
                Utility.canSetAppToUserLocation();
                downloadMobilePayPlacesData();
            } else {
                stopProgress();
                if (shouldShowDialog) {
                    String locationMode = LocationsUtility.getDevicesLocationMode(this);
                    // Only the battery_saving_mode and gps_only_mode strings lead to the settings
                    // dialog; an empty or any other mode shows the no-location message instead.
                    if (!TextUtils.isEmpty(locationMode) &&
                            (TextUtils.equals(locationMode, "battery_saving_mode") ||
                                    TextUtils.equals(locationMode, "gps_only_mode"))) {
                        showLocationsSettingDialog();
                    } else {
                        dialogMode = 0;
                        showNoDataAvailableDialog(getResources().getString(com.evrovia.pitstop.R.string.gpsHighAccuracyNoLocation));
                    }
                }
            }
            stopProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button dialog; callers set dialogMode before calling so the click is routed
     * correctly.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(com.evrovia.pitstop.R.string.okDialogBtnText));
    }

    public void showLocationsSettingDialog() {
        // Set before showing so that button 0 opens settings and the other button cancels, as
        // handled in onClickDialogBoxButtonEvent.
        dialogMode = 14;
        actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithTwoBtns(null, sidebarActivityContext.getString(com.evrovia.pitstop.R.string.gpsHighAccuracyDisable), sidebarActivityContext.getString(com.evrovia.pitstop.R.string.settingsDialogboxBtnText),
                sidebarActivityContext.getString(com.evrovia.pitstop.R.string.cancelDialogBtnText));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void downloadMobilePayPlacesData() {
        // Progress is shown first; both the offline branch and the error listener hide it again
        // and show the retry UI.
        startProgress();

        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_PLACE_LIST_URL, Utility.getRequestJson(NPCRequestHandler.getMobilePayPlacesScreenDataRequest()),
                    PlacesResponse.class, new Response.Listener<PlacesResponse>() {
                @Override
                public void onResponse(final PlacesResponse placesResponse) {
                    handlePlacesResponseOnSuccess(placesResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgress();
                    handleUIForError();
                }
            });
            // The tag groups this request in the shared Volley queue so it can be found or
            // cancelled by that name.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "mobilepayplaces_screen_request");
        } else { stopProgress(); handleUIForError(); }
    }

    /**
     * Success means both error code and error message are empty; a null result is handled like a
     * network error.
     */
    public void handlePlacesResponseOnSuccess(PlacesResponse result) {
        if (result != null) {
            stopProgress();
            placesResponse = result;
            if (StringUtils.isEmpty(placesResponse.getErrorCode()) && StringUtils.isEmpty(placesResponse.getErrorMessage())) {
                // The old list is emptied and then replaced by the response's list, which
                // setDataInListView binds to a new adapter.
                if (sitesArrayList != null) {
                    sitesArrayList.clear();
                }
                sitesArrayList = placesResponse.getPlaceList();
                setDataInListView();

            } else {
                tvNoDataText.setText(placesResponse.getErrorMessage() + "");
                // For ERR-001 the message shows without the try-again button.
                tvNoDataText.setVisibility(View.VISIBLE);
                // For ERR-001 the list layout keeps the visibility stopProgress gave it; for any
                // other code the list is hidden and retry is offered.
                if (StringUtils.equals("ERR-001", placesResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                    tvNoDataText.setVisibility(View.VISIBLE);
                    layoutCheckinList.setVisibility(View.GONE);
                }
            }
        } else {
            stopProgress();
            handleUIForError();

        }
    }

    /**
     * Called after stopProgress, which makes the list layout visible, so hiding it here must come
     * last.
     */
    public void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * Progress and list layout are shown alternately: starting hides the list, stopping shows it.
     */
    private void startProgress() {
        checkinProgressLayout.setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    protected void stopProgress() {
        checkinProgressLayout.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0 is the positive choice. For example, with dialogMode 14, button 0 opens
        // location settings, while the other button dismisses the dialog and, if no places were
        // loaded, leaves for the dashboard.
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 13) {
                startProgress();
                initializeLocationObject();
            } else if (dialogMode == 18) {
                finish();
            } else if (dialogMode == 14) {
                setingBtnClickEvent();
            }
        } else {
            if (dialogMode == 14) {
                actionDialogBox.dismissAlertDialogBox();
                if (sitesArrayList != null && sitesArrayList.isEmpty()) {
                    finish();
                    Intent intent = new Intent(this, MyDashboardScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The static flag tells the next onResume that the user is coming back from location settings.
     */
    public void setingBtnClickEvent() {
        isSettingScreenOpened = true;
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        sidebarActivityContext.startActivity(myIntent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The AdapterView position is one ahead of the list index, so position 1 maps to
        // sitesArrayList index 0.
        if (sitesArrayList != null && sitesArrayList.get(position - 1) != null
                && sitesArrayList.get(position - 1).getPaymentLocations() != null &&
                sitesArrayList.get(position - 1).getPaymentLocations().size() > 1) {
            showMobilePayOptionsDialog(position - 1);
        } else {

            launchNPCSigninScreen(position - 1, 0);

        }


    }

    private void showMobilePayOptionsDialog(final int selectedPlacePosition) {

        AlertDialog.Builder builder;
        // Above API 10 the dialog uses the Holo light theme; older versions get the default one.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Choose your location")
                .setItems(com.evrovia.pitstop.R.array.mobilepay_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // The 'position' argument contains the index position
                        // of the selected item
                        dialog.dismiss();
                        // The tapped option's index is used directly as the index into the place's
                        // payment locations, so the option array order must match that list.
                        launchNPCSigninScreen(selectedPlacePosition, position);
                    }
                });
        builder.create();
        builder.show();

    }

    /**
     * Starts the sign-in screen only when the place and the chosen payment location both exist;
     * the place and that one payment location go as the placeDetails and paymentLocation extras.
     */
    protected void launchNPCSigninScreen(int selectedPlacePosition, int paymentLocation) {
        if (sitesArrayList.get(selectedPlacePosition) != null && sitesArrayList.get(selectedPlacePosition).getPaymentLocations() != null &&
                !sitesArrayList.get(selectedPlacePosition).getPaymentLocations().isEmpty() && sitesArrayList.get(selectedPlacePosition).
                getPaymentLocations().get(paymentLocation) != null) {
            Intent intent = new Intent(context, NPCSigninScreen.class);
            intent.putExtra("placeDetails", sitesArrayList.get(selectedPlacePosition));
            intent.putExtra("paymentLocation", sitesArrayList.get(selectedPlacePosition).getPaymentLocations().get(paymentLocation));
            startActivity(intent);
        }
    }

    /**
     * Retry restarts the location lookup rather than the download; with dialogMode 13, button 0 on
     * a later dialog retries again.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
        dialogMode = 13;
        initializeLocationObject();

    }

    @Override
    public void onBackPressed() {
        // While the drawer is open the press is not handled here; otherwise the dashboard is
        // brought up with CLEAR_TOP and this screen is finished.
        if (!isDrawerOpened()) {
            Intent intent = new Intent(this, MyDashboardScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
    }
}
