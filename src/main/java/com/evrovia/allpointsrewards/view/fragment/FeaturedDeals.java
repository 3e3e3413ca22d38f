/*
 * Shows a refreshable list of featured deals in a tab fragment. DealsManager fetches the deals,
 * and the result comes back as a DealsResponse event on the default EventBus. onResume picks a
 * path from connectivity, location service state and Globals flags. It either starts a location
 * lookup, whose outcome arrives in checkLocationObtained, downloads from a known location, or
 * shows a location warning panel. handleDealsResponseOnSuccess then fills the RecyclerView or
 * shows the error container. Row clicks remember their position so that updateFavStatusOfStore can
 * write a favourite change from the detail screen back into the list on the next resume.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/** FeaturedDeals is Extends the CustomTab Fragmet which having all the CustomTabs control like Activity Life cycle which is given in activity */
public class FeaturedDeals extends CustomTabFragment implements View.OnClickListener {
    /**
     * Inflated screen layout; every view lookup goes through it, so the helpers below rely on
     * onCreateView having run with a non-null container.
     */
    private ViewGroup root;
    /**
     * Set true by any response reaching handleDealsResponseOnSuccess, error responses included,
     * and carried across recreation under the key "FeaturedDealsDataObtained".
     */
    private boolean isDataObtained;
    private Context context;
    /**
     * Lazily created by getFeaturedDealsInstance and kept in a static field.
     */
    private static FeaturedDeals mfeaturedDeals = null;
    /**
     * Static, so it is shared by every instance and holds whichever layout initializeScreen found
     * last.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Consumed once by onResume, which clears it and shows the progress state.
     */
    public static boolean hasNavigatedFromClaimDeal;

    /**
     * Both lists are assigned the deals list of the same successful response. This one feeds the
     * adapter, while dealArrayList is used for click lookups and favourite write-back.
     */
    private ArrayList<DealDetails> dealDetailsArrayList;
    private ArrayList<?> dealArrayList;
    private RecyclerView listView;
    private int mToolbarHeight;
    private DealDetailedListAdapter listViewAdapter;
    /**
     * True from a pull-to-refresh until the next response or location result;
     * checkLocationObtained uses it to tell a refresh failure from a normal one.
     */
    public boolean isRefreshButtonClicked;
    private ProgressBar dealsProgressLayout;
    private ArrayList<String> errorList;
    private int indexOfLastSelectedItem = -1;

    public FeaturedDeals() {
    }

    /**
     * Creates a singleTon instance of the class.
     *
     * @return Returns a singleton instance of the class.
     */
    public static FeaturedDeals getFeaturedDealsInstance() {

        // The first call creates the instance and every later call returns that same object.
        if (mfeaturedDeals == null) {
            mfeaturedDeals = new FeaturedDeals();
        }
        return mfeaturedDeals;
    }


    /**
     * Each call hides the error container and builds a new layout manager and a new adapter over
     * dealDetailsArrayList, so the list is rebuilt rather than updated in place.
     */
    private void initialiseDataInListView(int layout, ArrayList<?> vector) {
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);

        // added to avoid NPE for listview
        if (vector != null && !vector.isEmpty()) {
            // A String as the first element means the payload holds no deal objects. Clearing
            // dealArrayList then makes the click guard below ignore every tap.
            if (vector.get(0) instanceof String) {
                if (dealArrayList != null) {
                    dealArrayList.clear();
                }

            }
        }
        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        // Rows use the dealdetailed_list_item layout, whatever layout id was passed in.
        listViewAdapter =
                new DealDetailedListAdapter(context, com.evrovia.pitstop.R.layout.dealdetailed_list_item, dealDetailsArrayList);

        listViewAdapter.setOnItemClickListener(new OnFeaturedDeailClickListener() {
            @Override
            public void onItemClick(View v, int position, ArrayList<DealDetails> alist) {
                // The clicked position, which updateFavStatusOfStore later uses to index
                // dealArrayList when writing back the favourite flag. -1 means no row is remembered.
                indexOfLastSelectedItem = position;
                // With no deals in dealArrayList a tap is only remembered and no detail screen
                // opens.
                if (dealArrayList!=null && !dealArrayList.isEmpty())
                handleFeaturedDealsOnItemClick(position, v, alist);
            }
        });
        listView.setAdapter(listViewAdapter);
        /**set the Rotation of CircularProgress to given position*/
        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
        listView.setVisibility(View.VISIBLE);
        // Hides the location warning panel so that only the list is visible.
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.GONE);
    }

    /**on Orientation results in scence restart all the data will re initialized
     * through this method
     *
     * @param savedInstanceState
     */
    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        // Only this flag survives recreation; the deals themselves are reloaded through the
        // onResume paths.
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("FeaturedDealsDataObtained", false);
        }
    }

    /** Handles each item click according to the position of the items in the list . */
    private void handleFeaturedDealsOnItemClick(int position, View v, ArrayList<DealDetails> alist) {

        if (dealArrayList!=null && !dealArrayList.isEmpty()) {

            // The id is read at the listener's position in dealArrayList. The second id is read
            // from the adapter's list at the holder's current adapter position, so the two are
            // compared before navigating.
            String originalDealId = ((DealDetails) dealArrayList.get(position)).getDealId();

            // Assumes the clicked row's parent view is the RecyclerView.
            RecyclerView listView = (RecyclerView) v.getParent();
            RecyclerView.ViewHolder holder = listView.getChildViewHolder(v);
            DealDetails item = alist.get(holder.getAdapterPosition());
            String fixedDealId = item.getDealId();

            // A mismatch is only reported; the detail screen always opens with the adapter's id.
            validateDealIdPair(fixedDealId, originalDealId, getContext());

            Intent intent = new Intent(context, DealDetailScreen.class);
            // Opens the detail screen for this deal in featured mode with screenMode 0.
            intent.putExtra("dealId", fixedDealId);
            intent.putExtra("isFeatured", true);
            intent.putExtra("screenMode", 0);

            context.startActivity(intent);
        }
    }

    /**
     * Equal ids send nothing. Different ids send a "Failure"/"Client Failure" event to the global
     * tracker with both ids and the stored login id. fixedDealId must be non-null because equals
     * is called on it.
     */
    private void validateDealIdPair(String fixedDealId, String originalDealId, Context context) {
        if (!fixedDealId.equals(originalDealId)) {
            Tracker tracker = AnalyticsTrackers.getInstance().get(
                    AnalyticsTrackers.Target.GLOBAL);
            tracker.send(new HitBuilders.EventBuilder().setCategory("Failure")
                    .setAction("Client Failure")
                    .setLabel("Clicked Deal ID did not match viewed deal details")
                    .set("clickedDealId", fixedDealId)
                    .set("requestedDealId", originalDealId)
                    .set("LoginId", PreferencesManager.getLoginIdInfoFromPrefrences(context))
                    .build());

        }
    }

    /**
     * Success means both the error code and the error message are empty. Either way, the method
     * ends with the spinners stopped and the refresh flag cleared.
     */
    private void handleDealsResponseOnSuccess(DealsResponse response) {
        isDataObtained = true;

        stopProgress();
        if (StringUtils.isEmpty(response.getErrorCode())
                && StringUtils.isEmpty(response.getErrorMessage())) {
            dealArrayList = response.getDealsList();
            dealDetailsArrayList = response.getDealsList();
            initialiseDataInListView(com.evrovia.pitstop.R.layout.listitem_type2, dealArrayList);
        } else {
            errorList = new ArrayList<>();
            // Only ERR-001 gets its code prefixed in errorList. For example, code "ERR-001" with
            // message "No deals" stores "ERR-001 No deals", while the screen shows just "No
            // deals".
            if (StringUtils.equals(response.getErrorCode(),
                    "ERR-001")) {
                errorList.add("ERR-001 " + response.getErrorMessage());
            } else {
                errorList.add(response.getErrorMessage());
            }
            showErrorMessage(response.getErrorMessage());
        }
        // Looks the list up again if it has not been found yet, so later visibility changes have a
        // view to act on.
        if (listView == null) {
            listView = (RecyclerView) root.findViewById(R.id.listview);
        }
        stopProgress();
        // Ends the pull spinner and clears the refresh flag, so a later failed location result is
        // handled as a normal one.
        swipeRefreshLayout.setRefreshing(false);
        isRefreshButtonClicked = false;
    }


    /**
     * Runs from onResume and acts only while Globals.isFeaturedDealFavoriteStatusChanged is set.
     * With no remembered row, it drops the adapter, requests a full download when online, and
     * clears the flag even when offline. With a remembered row in range, it copies
     * Globals.isDealSetAsFav into that deal and redraws. For example, row 3 in a list of 10 gets
     * the new flag and the index returns to -1. Row 12 in a list of 10 is skipped, so the flag
     * stays set and the next resume takes the download path.
     */
    private void updateFavStatusOfStore() {
        if (Globals.isFeaturedDealFavoriteStatusChanged) {
            if (indexOfLastSelectedItem == -1) {
                listViewAdapter = null;
                if (Utility.isInternetAvailable(context)) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                }
                if (Globals.isFeaturedDealFavoriteStatusChanged) {
                    Globals.isFeaturedDealFavoriteStatusChanged = false;
                }
            } else {
                if (dealArrayList != null && dealArrayList.size() > indexOfLastSelectedItem) {


                    if (Globals.isFeaturedDealFavoriteStatusChanged) {
                        Globals.isFeaturedDealFavoriteStatusChanged = false;
                        ((DealDetails) dealArrayList.get(indexOfLastSelectedItem)).setIsFavorite(Globals.isDealSetAsFav);
                    }
                }
                indexOfLastSelectedItem = -1;
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows only the spinner, hiding the error container, the location panel and the list;
     * onResume calls it before each download path.
     */
    private void startProgress() {
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        if ((dealsProgressLayout != null)) {
            dealsProgressLayout.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.GONE);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the spinner. The list or an error view is made visible by
     * initialiseDataInListView, showErrorMessage or displayLocationErrorMsg.
     */
    private void stopProgress() {
        if ((dealsProgressLayout != null)) {
            dealsProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null container nothing is inflated, no subscriber is registered here and no view
        // is returned.
        if (container != null) {
            root = (ViewGroup) inflater.inflate(com.evrovia.pitstop.R.layout.deals_screen, null);
            context = getActivity();
            dealDetailsArrayList = new ArrayList<>();
            // EventBus rejects a second registration of the same subscriber, so both this method
            // and onResume check first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initializeScreen();
            mToolbarHeight = Utility.getToolbarHeight(activity);
            initializeSavedInstanceState(savedInstanceState);
            return root;
        }
        return null;
    }

    @Override
    protected void initializeLocationObject() {

        // Registers this fragment for the location callback; the outcome comes back through
        // checkLocationObtained.
        LocationProvider locationObject = LocationProvider
                .getLocationObject();
        locationObject.initializeCallbackVariables(customFragmentContext, this, true);
    }

    /**
     * Replaces the list with the error container showing the given text.
     */
    private void showErrorMessage(String errorMassage) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        TextView errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    private void initializeScreen() {
        // Set here and cleared in onPause.
        isOnCreateCalled = true;
        listView = (RecyclerView) root.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                context);
        listView.setLayoutManager(mLayoutManager);
        // The divider is added once here; initialiseDataInListView swaps only the layout manager
        // and adapter, so dividers do not pile up on reloads.
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(com.evrovia.pitstop.R.color.list_divider)
                        .sizeResId(com.evrovia.pitstop.R.dimen.global_list_dividerheight)
                        .build());

        swipeRefreshLayout = (SwipeRefreshLayout) root
                .findViewById(com.evrovia.pitstop.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.pitstop.R.color.toolbar));
        // Online with location on, a pull clears the deals cache, marks the refresh on both the
        // fragment and the activity, and starts a new location lookup. With location off it opens
        // the location dialog; offline it sends message 200 to the activity's handler.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utility.isInternetAvailable(context)) {
                    if (LocationsUtility.isLocationServiceEnabled(getActivity())) {
                        AllPointRewardsApplication.getInstance().invalidateDealsCache();
                        isRefreshButtonClicked = true;
                        ((DealsFragmentActivity) getActivity()).isPullToRefresh = true;
                        initializeLocationObject();
                    } else {
                        showLocationErrorDialog();
                    }
                } else {
                    ((DealsFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
                }
            }
        });

        dealsProgressLayout = (ProgressBar) root.findViewById(R.id.dealsProgress);
    }


    /**
     * This Method will be called when data is posted from API of deals
     *
     * @param response
     */
    public void onEvent(DealsResponse response) {
        // Every posted DealsResponse reaches every subscriber, so only responses tagged with the
        // FeaturedDealsFragment ordinal are handled here. Integer.equals compares the values.
        Integer id = response.getResponseType();
        Integer dealsFragmentId = (Constants.RESPONSE.FeaturedDealsFragment).ordinal();
        if (response != null && dealsFragmentId.equals(id)) {

            handleDealsResponseOnSuccess(response);

        }
    }

    /**
     * A non-null throwable replaces the list with the dataNotAvailableText message and hides the
     * spinner.
     */
    public void onError(Throwable e) {

        if (e != null) {
            errorList = new ArrayList<>();
            errorList.add(context.getResources()
                    .getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
            listView.setVisibility(View.GONE);
            showErrorMessage(context.getResources()
                    .getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
            stopProgress();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in initializeSavedInstanceState.
        outState.putBoolean("FeaturedDealsDataObtained", isDataObtained);

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
    }

    @Override
    public void onResume() {
        // Any exception from the steps below is printed and not rethrown, so a failing lookup
        // leaves the screen in whatever state it had reached.
        try {
            super.onResume();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            context = getActivity();
            activity = getActivity();
            // Returning from the location error screen while the pull spinner still shows stops
            // the spinner and clears the flag.
            if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
                isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            /** added because on return from claim a deal location must be refreshed. */
            if (hasNavigatedFromClaimDeal) {
                hasNavigatedFromClaimDeal = false;
                startProgress();
            }
            // Branches are checked in order. First, online with location on and no user search
            // starts a lookup. Second, a saved user location with shouldRefreshDealWithoutLocation
            // set either starts a lookup, or, with location off, adopts the saved location and
            // downloads. Third, a known app location with that flag unset downloads directly.
            // Otherwise the location warning is shown. For example, offline with location on, a
            // saved location and the flag set takes the second branch and starts a lookup.
            if (Utility.isInternetAvailable(context)
                    && LocationsUtility.isLocationServiceEnabled(context) && (!Globals.hasUserSearched)) {
                startProgress();
                initializeLocationObject();
            } else if (PreferencesManager.getUserLocationFromPrefrences(context) != null
                    && Globals.shouldRefreshDealWithoutLocation) {
                startProgress();
                if (LocationsUtility.isLocationServiceEnabled(context)) {
                    initializeLocationObject();
                } else {
                    UserLocation.getUserLocationObject()
                            .setCurrentApplicationLocation(
                                    PreferencesManager
                                            .getUserLocationFromPrefrences(context));

                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                }
            } else if (LocationsUtility.getCurrentApplicationLocation() != null && !Globals.shouldRefreshDealWithoutLocation) {
                startProgress();
                DealsManager dealsManager = new DealsManager();
                dealsManager.downloadFeaturedDealsData();
            } else {
                // Clears the searched location, shows the warning, then sets the app location from
                // the provider's location.
                Globals.searchedLocation = "";
                displayLocationErrorMsg(getString(com.evrovia.pitstop.R.string.location_warning_title), getString(com.evrovia.pitstop.R.string.location_warning_description));
                Utility.setAppLocationToProviderLocation(context);
                Utility.canSetAppToUserLocation();
            }


            // Runs after whichever branch was taken, so a favourite change is written back even
            // when a download has just started.
            updateFavStatusOfStore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and list and shows the panel with the given texts; tapping the panel opens
     * the system location settings.
     */
    private void displayLocationErrorMsg(String title, String description) {
        stopProgress();
        TextView textViewTitle = ((TextView) root.findViewById(R.id.notificationTitleTV));
        textViewTitle.setText(title);
        TextView textViewDescription = ((TextView) root.findViewById(R.id.notificationDescriptionTV));
        textViewDescription.setText(description);

        root.findViewById(R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();

            }
        });
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.VISIBLE);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }


    private void openLocationSettings() {
        Intent myIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Stops the pull spinner on pause so it is not still showing when the screen returns.
        swipeRefreshLayout.setRefreshing(false);
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Unregistration happens here rather than in onPause, so responses posted while the
        // fragment is paused still reach onEvent. The remembered row is reset so it cannot index a
        // later list.
        listViewAdapter = null;
        indexOfLastSelectedItem = -1;
        EventBus.getDefault().unregister(this);

    }

    /**
     * Success adopts the provider's location and downloads featured deals. After a
     * pull-to-refresh, and only while online, it also downloads the category and favourite deals.
     * Failure outside a refresh falls back to a known app location or shows the accuracy warning.
     * Every failure ends the refresh and the spinner.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            isRefreshButtonClicked = false;
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            DealsManager dealsManager = new DealsManager();
            // The pull flag lives on the activity; onRefresh sets it and this branch consumes it
            // once.
            if (((DealsFragmentActivity) getActivity()).isPullToRefresh) {
                ((DealsFragmentActivity) getActivity()).isPullToRefresh = false;
                if (Utility.isInternetAvailable(getActivity())) {
                    dealsManager.downloadFeaturedDealsData();
                    dealsManager.downloadDealsCategoryData();
                    dealsManager.downloadFavoriteDealsData();
                }
            } else {
                dealsManager.downloadFeaturedDealsData();
            }

        } else {
            if (!isRefreshButtonClicked) {
                if (LocationsUtility.getCurrentApplicationLocation() != null) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                } else {
                    // With this flag set, the searched location is cleared and the provider
                    // location is applied before the warning appears.
                    if (Globals.shouldRefreshDealWithoutLocation) {
                        Globals.searchedLocation = "";
                        Utility.setAppLocationToProviderLocation(context);
                        Utility.canSetAppToUserLocation();
                    }
                    displayLocationErrorMsg(getString(com.evrovia.pitstop.R.string.location_error_title), getString(com.evrovia.pitstop.R.string.location_accuracy_message));
                }
            } else if (root != null && root.findViewById(R.id.location_service_error_msg).getVisibility() != View.VISIBLE
                    && isRefreshButtonClicked) {

                // A failed lookup during a pull, with no location panel already visible, is passed
                // to the base class to handle.
                super.checkLocationObtained(false);
            }
            isRefreshButtonClicked = false;
            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
        }
    }


    /**
     * Only switches to the progress state; no download is started here.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }
}
