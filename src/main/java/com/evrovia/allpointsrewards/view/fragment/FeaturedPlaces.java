/*
 * Shows a list of featured places in a tab, with pull-to-refresh, a loading spinner and error
 * panels, all inside one inflated layout. onResume either requests the list straight from
 * PlacesManager or first asks LocationProvider for a location fix, which reports back through
 * checkLocationObtained. Results arrive as PlacesResponse events on the EventBus. onEvent keeps
 * only the featured-places kind and either fills
 * AllPointRewardsApplication.featuredPlacesArrayList and rebuilds the adapter, or shows an error
 * panel. Most views and flags are static, so every instance shares them with the layout from the
 * latest onCreateView. A tapped row's index is kept so that, on return, updateFavStatusOfStore can
 * patch that entry from Globals.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FeaturedPlaces extends CustomTabFragment {
    private static final String TAG = FeaturedPlaces.class.getSimpleName();
    protected static Context context;

    /**
     * Rebuilt on each error path with a single message, such as the server message or the
     * data-not-available string.
     */
    protected static ArrayList<String> errorList;
    /**
     * The last place list received; read to decide whether the map menu item is shown, emptied in
     * onCreateView and set to null in onDestroy.
     */
    private static ArrayList<PlaceDetails> featuredList;
    protected static RecyclerView listView;
    /**
     * -1 means no row has been tapped since the last favourite or rating update; set by the row
     * click listener and reset in updateFavStatusOfStore.
     */
    protected static int indexOfLastSelectedItem = -1;
    /**
     * Saved and restored through the bundle key "FeaturedPlacesDataObtained".
     */
    private static boolean isFeaturedPlacesDataObtained;

    /**
     * Mirrors setUserVisibleHint, so initDataInListView changes the map menu item only while this
     * tab is the visible one.
     */
    private static boolean hasUserFocus;

    /**
     * Set by a pull-to-refresh and cleared in the failure branch of checkLocationObtained, so a
     * failed location lookup started by a swipe goes to the superclass handler instead of the
     * fallbacks.
     */
    private boolean isPullToRefreshEvent;

    static ProgressBar featuredPlacesProgressLayout;

    private static PlaceDetailedListAdapter listViewAdapter;

    public static SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The inflated layout; every findViewById here goes through it, so onCreateView must have run
     * before the static helpers such as startProgress are called.
     */
    static ViewGroup root;

    private int mToolbarHeight;

    /**
     * Used on the pull-to-refresh path of checkLocationObtained; the other paths call
     * downloadFeaturedPlacesData on a new PlacesManager instead.
     */
    public static void downloadFeaturedPlacesData() {
        PlacesManager placesManager = new PlacesManager();
        placesManager.downloadFeaturedData();
    }

    public static FeaturedPlaces getNewInstance() {
        FeaturedPlaces storesFragment = new FeaturedPlaces();
        return storesFragment;
    }

    /**
     * Leaves the flag unchanged when there is no saved state, and reads false when the key is
     * absent.
     */
    private static void initializeInstanceStateIfPossible(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isFeaturedPlacesDataObtained = savedInstanceState.getBoolean("FeaturedPlacesDataObtained", false);
        }
    }

    /**
     * Opens the detail screen with the place, Google place and reference ids and screenMode 0;
     * activity is the inherited field set in onCreateView and onResume. Any exception, such as a
     * position past the end of the list, is printed and swallowed, so the tap does nothing.
     */
    protected static void handleOnItemClickForSitesmode(ArrayList<PlaceDetails> sitesArrayList, final int position) {
        try {
            Intent intent;
            if (Boolean.parseBoolean(sitesArrayList.get(position).getIsOtherVendor())) {
                intent = new Intent(activity, PlacesDetailScreen.class);
            } else {
                intent = new Intent(activity, PlacesDetailScreen.class);
            }

            intent.putExtra("placeId", sitesArrayList.get(position).getPlaceID());
            intent.putExtra("googlePlaceId", sitesArrayList.get(position).getGooglePlaceId());
            intent.putExtra("GooglePlaceReferenceId", sitesArrayList.get(position).getGooglePlaceReferenceId());
            intent.putExtra("screenMode", 0);

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a detail screen flagged a favourite or rating change. With no recorded row,
     * it re-downloads the whole list and clears both flags. Otherwise it patches the recorded
     * entry in place. Example: row 3 tapped and marked favourite gives entry 3
     * setIsFavorite("true"), the flag cleared and the adapter refreshed.
     */
    private static void updateFavStatusOfStore() {
        if (Globals.isFeaturedStoreFavoriteStatusChanged || Globals.isFeaturedStoreRatingStatusChanged) {

            if (indexOfLastSelectedItem == -1) {

                PlacesManager placesManager = new PlacesManager();
                placesManager.downloadFeaturedPlacesData();

                if (Globals.isFeaturedStoreFavoriteStatusChanged) {
                    Globals.isFeaturedStoreFavoriteStatusChanged = false;
                }
                if (Globals.isFeaturedStoreRatingStatusChanged) {
                    Globals.isFeaturedStoreRatingStatusChanged = false;
                }
            } else {
                // If the shared list is null or now shorter than the recorded index, nothing is
                // patched and the flags stay set, so a later call with the index back at -1 takes
                // the re-download branch.
                if (AllPointRewardsApplication.featuredPlacesArrayList != null && AllPointRewardsApplication.featuredPlacesArrayList.size() > indexOfLastSelectedItem) {
                    PlaceDetails oniStore = AllPointRewardsApplication.featuredPlacesArrayList.get(indexOfLastSelectedItem);
                    if (Globals.isFeaturedStoreFavoriteStatusChanged) {
                        Globals.isFeaturedStoreFavoriteStatusChanged = false;
                        oniStore.setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
                    }
                    if (Globals.isFeaturedStoreRatingStatusChanged) {
                        Globals.isFeaturedStoreRatingStatusChanged = false;
                        oniStore.setUserRating(Globals.userRating);
                    }
                    if (listViewAdapter != null)
                        listViewAdapter.notifyDataSetChanged();
                }
                indexOfLastSelectedItem = -1;
                if (listViewAdapter != null)
                    listViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resets the screen to a loading state: both error containers are hidden, the list is hidden
     * and the spinner is shown until stopProgress.
     */
    private static void startProgress() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        if (root.findViewById(R.id.locationErrorContainer).getVisibility() == View.VISIBLE)
            root.findViewById(R.id.locationErrorContainer).setVisibility(View.GONE);
        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);
        featuredPlacesProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Hides only the spinner; list and error visibility are left to initDataInListView and
     * showErrorMessage.
     */
    protected static void stopProgress() {
        featuredPlacesProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Treats a response as success only when both the error message and the error code are empty.
     * On success the shared list is replaced and the adapter rebuilt. On error the shared list is
     * set to null. For code "ERR-001" with message "No places", errorList holds "ERR-001 No
     * places" while the panel shows just "No places". The spinner and the refresh animation are
     * stopped even when result is null.
     */
    protected void handlePlacesResponseOnSuccess(PlacesResponse result) {
        if (result != null) {
            PlacesResponse storesListResponse = result;
            if (StringUtils.isEmpty(storesListResponse.getErrorMessage()) && StringUtils.isEmpty((storesListResponse.getErrorCode()))) {
                if (AllPointRewardsApplication.featuredPlacesArrayList != null)
                    AllPointRewardsApplication.featuredPlacesArrayList.clear();
                AllPointRewardsApplication.featuredPlacesArrayList = storesListResponse.getPlaceList();
                featuredList = storesListResponse.getPlaceList();
                initDataInListView(com.evrovia.pitstop.R.layout.placedetail_list_item, storesListResponse.getPlaceList());
            } else {
                AllPointRewardsApplication.featuredPlacesArrayList = null;
                errorList = new ArrayList<String>();
                if (StringUtils.equals(storesListResponse.getErrorCode(), "ERR-001")) {
                    errorList.add("ERR-001" + " " + storesListResponse.getErrorMessage());
                } else {
                    errorList.add(storesListResponse.getErrorMessage());
                }
                featuredList = storesListResponse.getPlaceList();
                showErrorMessage(storesListResponse.getErrorMessage());
            }
        }
        stopProgress();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * INVISIBLE keeps the list's and banner's layout space while the error container is shown over
     * it.
     */
    private void showErrorMessage(String errorMassage) {
        root.findViewById(R.id.dealscategoryView).setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        TextView errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The map menu item is static on the activity and may still be null; when it exists and this
     * tab becomes visible, it is shown only if featuredList has entries.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            hasUserFocus = true;
            if (PlacesFragmentActivity.mapMenuItem != null) {
                if (featuredList != null && !featuredList.isEmpty()) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(true);
                } else {
                    PlacesFragmentActivity.mapMenuItem.setVisible(false);
                }
            }
        } else {
            hasUserFocus = false;
        }
    }

    /**
     * Builds a new layout manager and adapter on each call. The adapter is bound to
     * AllPointRewardsApplication.featuredPlacesArrayList, not to dataList. dataList matters only
     * when its first item is a String, which is the error list from onEvent; then the shared list
     * is cleared so the adapter shows no places.
     */
    protected void initDataInListView(final int layoutId, ArrayList<?> dataList) {
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);
        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);
        if (dataList != null && dataList.size() != 0 && dataList.get(0) instanceof String) {
            if (AllPointRewardsApplication.featuredPlacesArrayList != null) {
                AllPointRewardsApplication.featuredPlacesArrayList.clear();
            }
        }

        listView = (RecyclerView) root.findViewById(R.id.listview);

        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        listViewAdapter = new PlaceDetailedListAdapter(context, com.evrovia.pitstop.R.layout.placedetail_list_item, AllPointRewardsApplication.featuredPlacesArrayList);

        listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored for updateFavStatusOfStore, which patches this entry of
                // featuredPlacesArrayList on return.
                indexOfLastSelectedItem = position;
                // The index is recorded even when the list is empty; in that case the tap opens
                // nothing.
                if (AllPointRewardsApplication.featuredPlacesArrayList == null || AllPointRewardsApplication.featuredPlacesArrayList.isEmpty()) {
                    return;
                }
                handleOnItemClickForSitesmode(AllPointRewardsApplication.featuredPlacesArrayList, position);
            }
        });

        listView.setAdapter(listViewAdapter);

        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);

        listView.setVisibility(View.VISIBLE);
        // Only the visible tab may toggle the shared map item, so a load that finishes in the
        // background leaves it alone.
        if (PlacesFragmentActivity.mapMenuItem != null) {
            if (featuredList != null && !featuredList.isEmpty()) {
                if (hasUserFocus)
                    PlacesFragmentActivity.mapMenuItem.setVisible(true);
            } else {
                if (hasUserFocus)
                    PlacesFragmentActivity.mapMenuItem.setVisible(false);
            }
        }

        // To hide location error image and show proper Deals banner
        root.findViewById(R.id.locationErrorContainer).setVisibility(View.INVISIBLE);

        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);
    }

    /**
     * Only returns the screen to its loading state; no request is sent from here.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }

    /**
     * Returns null when there is no container. context and activity are set before
     * initializeScreen because it uses them to build the layout manager and the divider.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup group = null;
        if (container != null) {
            // onPause unregisters and onResume registers again only if not already registered, so
            // events are received only while the fragment is resumed or being created.
            EventBus.getDefault().register(this);

            isOnCreateCalled = true;
            // Starts empty so the map item stays hidden until a response arrives.
            featuredList = new ArrayList<PlaceDetails>();
            root = (ViewGroup) inflater.inflate(com.evrovia.pitstop.R.layout.places_screen_withoutmap, null);
            context = getActivity();
            activity = getActivity();

            root.findViewById(R.id.placesHeader).setVisibility(View.GONE);

            initializeScreen();

            mToolbarHeight = Utility.getToolbarHeight(activity);

            initializeInstanceStateIfPossible(savedInstanceState);
            group = root;
        }
        return group;

    }

    private void initializeScreen() {
        listView = (RecyclerView) root.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // The divider is added only here; initDataInListView replaces the layout manager and
        // adapter but adds no decoration, so the divider is not stacked.
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(com.evrovia.pitstop.R.color.list_divider).sizeResId(com.evrovia.pitstop.R.dimen.global_list_dividerheight).build());

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.pitstop.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.pitstop.R.color.toolbar));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe needs both internet and location services. With both, it drops the
                // cached places, marks the refresh and asks for a fresh location, whose result
                // arrives in checkLocationObtained. With no internet, message 200 asks the hosting
                // activity to show its internet error.
                if (Utility.isInternetAvailable(customFragmentContext)) {
                    if (LocationsUtility.isLocationServiceEnabled(customFragmentContext)) {
                        AllPointRewardsApplication.getInstance().invalidatePlacesCache();

                        // This activity-wide flag makes checkLocationObtained reload the category
                        // and favourites tabs as well as this one.
                        PlacesFragmentActivity.ispulltoRefresh = true;
                        isPullToRefreshEvent = true;

                        initializeLocationObject();
                    } else {

                        showLocationErrorDialog();
                    }
                } else {
                    // Show Internet error dialog
                    ((PlacesFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
                }
            }
        });


        featuredPlacesProgressLayout = (ProgressBar) root
                .findViewById(R.id.placesProgress);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("FeaturedPlacesDataObtained", isFeaturedPlacesDataObtained);
    }

    /**
     * EventBus delivers every PlacesResponse here, so other response kinds are ignored. An error
     * message of "NULL", in any case, means no data: the shared list is cleared and an empty list
     * is shown instead of the error panel. All other responses go to
     * handlePlacesResponseOnSuccess, which makes its own success or error decision.
     */
    public void onEvent(PlacesResponse result) {
        Log.d(TAG, "Received PlaceResponse event");
        if (result.getResponse() == Constants.RESPONSE.FeaturedPlacesCategory) {
            PlacesResponse storesListResponse = result;
            if (storesListResponse != null) {
                if (!TextUtils.isEmpty(result.getErrorMessage())) {
                    if (result.getErrorMessage().equalsIgnoreCase("NULL")) {
                        errorList = new ArrayList<String>();
                        errorList.add(context.getResources().getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
                        listView.setVisibility(View.GONE);
                        initDataInListView(com.evrovia.pitstop.R.layout.temp_listitem, errorList);
                        stopProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                }
                handlePlacesResponseOnSuccess(result);
            }
            stopProgress();
        }
    }

    /**
     * A null throwable is ignored; otherwise the data-not-available text is shown in the error
     * panel.
     */
    public void onError(Throwable t) {
        if (t != null) {
            errorList = new ArrayList<String>();
            errorList.add(context.getResources().getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
            listView.setVisibility(View.GONE);
            showErrorMessage(context.getResources().getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
            stopProgress();
        }
    }

    @Override
    public void onResume() {

        // context and activity are taken again because the static fields may still point at an
        // earlier activity. Any exception in the reload is printed and swallowed.
        try {
            super.onResume();
            context = getActivity();
            activity = getActivity();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // If the location error screen was opened during a swipe, the refresh animation is
            // stopped here.
            if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
                isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            // Without internet or location services, or after a user search, the stored
            // application location is reused for a direct download if there is one; otherwise the
            // location error panel is shown. In the normal case a fresh location fix is requested.
            if (!Utility.isInternetAvailable(context) || !LocationsUtility.isLocationServiceEnabled(context) || Globals.hasUserSearched) {
                if (LocationsUtility.getCurrentApplicationLocation() != null) {
                    startProgress();
                    PlacesManager placesManager = new PlacesManager();
                    placesManager.downloadFeaturedPlacesData();
                } else {
                    showLocationErrorMessage(getString(com.evrovia.pitstop.R.string.featuredPlaceErrorMessage), getString(com.evrovia.pitstop.R.string.location_warning_title));
                }
            } else {
                startProgress();
                initializeLocationObject();
            }
            // Runs after the reload request, so a favourite or rating change from the detail
            // screen is applied to the list as it is now.
            updateFavStatusOfStore();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initializeLocationObject() {
        // Registers this fragment as the callback of the shared LocationProvider; the outcome
        // comes back through checkLocationObtained.
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(), this, true);
    }

    /**
     * Tapping the message opens the system location settings. The spinner and refresh animation
     * are stopped and the list is hidden behind the panel.
     */
    public void showLocationErrorMessage(String errorMessage, String title) {
        root.findViewById(R.id.locationErrorContainer).setVisibility(View.VISIBLE);
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.VISIBLE);
        root.findViewById(R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });
        swipeRefreshLayout.setRefreshing(false);
        featuredPlacesProgressLayout.setVisibility(View.INVISIBLE);
        ((TextView) root.findViewById(R.id.notificationDescriptionTV)).setText(errorMessage);
        ((TextView) root.findViewById(R.id.notificationTitleTV)).setText(title);

        if (listView != null)
            listView.setVisibility(View.GONE);
    }

    private void openLocationSettings() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

    }

    @Override
    public void onPause() {
        super.onPause();

        // The refresh animation is stopped and events are not received while paused; onResume
        // registers again and reloads.
        swipeRefreshLayout.setRefreshing(false);
        isOnCreateCalled = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the map item check sees no data.
        featuredList = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the activity is told, and a pull-to-refresh reloads the featured, category and
     * favourites data and clears the flag; otherwise only this list is reloaded. On failure a
     * swipe goes to the superclass unless the location panel is already showing. Otherwise the
     * stored location is used if present, or else the location error is shown while the fragment
     * is attached and not being removed.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            ((PlacesFragmentActivity) getActivity()).checkLocationObtained(true);
            if (PlacesFragmentActivity.ispulltoRefresh) {
                PlacesFragmentActivity.ispulltoRefresh = false;
                downloadFeaturedPlacesData();
                PlacesCategoryScreen.downloadPlaceCategoryScreenData();
                MyFavoritePlaces myFavoritePlaces = new MyFavoritePlaces();
                myFavoritePlaces.downloadMyFavoritePlacesData();
            } else {
                PlacesManager placesManager = new PlacesManager();
                placesManager.downloadFeaturedPlacesData();
            }
        } else {

            if (isPullToRefreshEvent) {
                isPullToRefreshEvent = false;
                if (root != null && root.findViewById(R.id.locationErrorContainer).getVisibility() != View.VISIBLE)
                    super.checkLocationObtained(false);
            } else if (LocationsUtility.getCurrentApplicationLocation() != null) {
                PlacesManager placesManager = new PlacesManager();
                placesManager.downloadFeaturedPlacesData();
            } else if (getActivity() != null && !isRemoving()) {

                showLocationErrorMessage(context.getResources().getString(com.evrovia.pitstop.R.string.location_accuracy_message), getActivity().getResources().getString(com.evrovia.pitstop.R.string.location_error_title));
            }
            // Stops the animation only on failure; on success handlePlacesResponseOnSuccess stops
            // it when the data arrives.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}
