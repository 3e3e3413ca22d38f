/*
 * Holds the web service base address, a few values assigned at run time, the kinds of response a
 * request can deliver, and the service endpoints grouped by area. Each endpoint is the base
 * address followed by a path, so with the value shown, NEARBY_PLACES is the base followed by
 * places/nearby.
 */
package com.evrovia.allpointsrewards.core.common;

public class Constants {

    /**
     * The URL fields are not compile-time constants, so each nested class builds its URLs once,
     * when it is first used, from the value held here at that moment. Changing this later leaves
     * URLs that were already built pointing at the old address.
     */
    public static String IPADDRESSFORWEBSERVICE = "https://ws.loyaltyhub.example/";
    public static String APPRETAILER_ID_VALUE;
    /**
     * Used as the reward dialog title when a check-in response has no header; it stays null until
     * assigned.
     */
    public static String APPLICATION_NAME;
    public static int PUSH_NOTIFICATION_ID = 1;

    public enum RESPONSE {
        FeaturedDealsFragment, DealsCategory, FavoriteDeals, DealDetails,
        FeaturedPlacesCategory, PlacesCategory, FavoritePlaces, PlaceDetails, NearByPlaces,
        CheckInPlace, DealClaimability
    }

    public static class ConsumerServiceUrls {
        public static final String CONSUMER_DETAILS = IPADDRESSFORWEBSERVICE + "consumer/details";
        public static final String DEAL_CLAIMABILITY = IPADDRESSFORWEBSERVICE + "consumer/dealclaimability";
        public static final String CONSUMER_LOGOUT = IPADDRESSFORWEBSERVICE + "consumer/logout";
        public static final String SETTINGS_DATA = IPADDRESSFORWEBSERVICE + "consumer/settings";
        public static final String SAVE_SETTINGS_DATA = IPADDRESSFORWEBSERVICE + "consumer/settings/save";
        public static final String DEVICE_TOKEN = IPADDRESSFORWEBSERVICE + "consumer/devicetoken";
        public static final String AD_TRACKING = IPADDRESSFORWEBSERVICE + "consumer/adtracking";
    }

    public static class PlacesServiceUrls {
        public static final String CHECKIN_PLACE = IPADDRESSFORWEBSERVICE + "places/checkin";
        public static final String NEARBY_PLACES = IPADDRESSFORWEBSERVICE + "places/nearby";
        public static final String FEATURED_PLACES = IPADDRESSFORWEBSERVICE + "places/featured";
        public static final String PLACES_CATEGORY = IPADDRESSFORWEBSERVICE + "places/categories";
        public static final String FAVORITE_PLACES = IPADDRESSFORWEBSERVICE + "places/favorites";
        public static final String PLACE_DETAILS = IPADDRESSFORWEBSERVICE + "places/details";
    }

    public static class DealsServiceUrls {
        public static final String FEATURED_DEALS = IPADDRESSFORWEBSERVICE + "deals/featured";
        public static final String DEALS_CATEGORY = IPADDRESSFORWEBSERVICE + "deals/categories";
        public static final String FAVORITE_DEALS = IPADDRESSFORWEBSERVICE + "deals/favorites";
        public static final String DEAL_DETAILS = IPADDRESSFORWEBSERVICE + "deals/details";
    }

    public static class ProductServiceUrls {
        public static final String GET_PRODUCT_MASTER_CATEGORY = IPADDRESSFORWEBSERVICE + "products/mastercategories";
        public static final String PRODUCT_HOME = IPADDRESSFORWEBSERVICE + "products/home";
        public static final String PRODUCT_LIST = IPADDRESSFORWEBSERVICE + "products/list";
        public static final String PRODUCT_DETAIL = IPADDRESSFORWEBSERVICE + "products/detail";
    }

    public static class NPC {
        public static final String NPC_PLACE_LIST_URL = IPADDRESSFORWEBSERVICE + "npc/places";
        public static final String NPC_SIGNIN_URL = IPADDRESSFORWEBSERVICE + "npc/signin";
        public static final String NPC_PROMOTIONAL_CONTENT_URL = IPADDRESSFORWEBSERVICE + "npc/thanks";
    }
}
