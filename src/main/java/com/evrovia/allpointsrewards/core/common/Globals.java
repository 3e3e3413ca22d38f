/*
 * Process-wide mutable state shared between screens: flags one screen sets for another to read,
 * the last location, the user's search and several ids. Nothing here is synchronized or persisted,
 * so every value returns to its default when the process restarts.
 */
package com.evrovia.allpointsrewards.core.common;

import android.location.Location;

public class Globals {

    /**
     * Starts as an empty string, not null, unlike the other String fields.
     */
    public static String SCREEN_DENSITY = "";
    public static String RETAILER_ID;
    public static boolean isSplashDataObtained;
    public static Location previousLocation;
    /**
     * Cleared in the base activity's onResume and set by MessageHandler when it shows the
     * no-network dialog.
     */
    public static boolean isNavigatedToSettingsScreen;
    public static boolean hasUserSearched;
    public static String searchedLocation = "";
    public static boolean shouldRefreshDealWithoutLocation;
    public static boolean shouldRefreshLocationForDetail;
    public static boolean isClickonCheckInButton;
    public static boolean isFeaturedDealFavoriteStatusChanged;
    public static boolean isDealSetAsFav;
    public static boolean isFeaturedStoreFavoriteStatusChanged;
    public static boolean isFeaturedStoreRatingStatusChanged;
    public static boolean isStoreSetAsFav;
    public static String userRating;
    public static String shareType;
    public static String dealRewardPlaceId;
    public static String placeId;
    public static boolean isRegistrationScreenLaunched;
    public static boolean hasUserLoggedIn;
    public static boolean hasUserLoggedOut;
    public static boolean isProfileUpdated;
    public static boolean isLoggedForAppFeedback;
    public static boolean isSearchModeOn;
    public static int stackLevel;
    public static int myRewardsCount;
}
