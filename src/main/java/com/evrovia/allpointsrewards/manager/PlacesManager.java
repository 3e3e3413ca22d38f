/*
 * Sends POST requests for places data and posts each result on the default EventBus as a
 * PlacesResponse tagged with the Constants.RESPONSE value of the request that produced it. Every
 * public method builds a body of shared parameters and hands it, with a URL and a response type,
 * to download. Successful category and favourite replies are also stored in static lists on
 * AllPointRewardsApplication before the event is posted. The nearby-places request is the only one
 * queued with a non-null tag.
 */
package com.evrovia.allpointsrewards.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.evrovia.allpointsrewards.model.PlaceDetailsRequest;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PlacesManager {

    /**
     * Passed with the nearby-places request to the application's queue; every other request here
     * is queued with a null tag.
     */
    private static final String CHECK_IN_SCREEN_TAG = "check_in_screen_request";

    public void downloadNearByPlaces() {
        download(Constants.PlacesServiceUrls.NEARBY_PLACES, commonRequest(), Constants.RESPONSE.NearByPlaces, CHECK_IN_SCREEN_TAG);
    }

    public void downloadFeaturedPlacesData() {
        download(Constants.PlacesServiceUrls.FEATURED_PLACES, commonRequest(), Constants.RESPONSE.FeaturedPlacesCategory, null);
    }

    /**
     * Sends the same request with the same response type as downloadFeaturedPlacesData, so
     * subscribers cannot tell which of the two was called.
     */
    public void downloadFeaturedData() {
        downloadFeaturedPlacesData();
    }

    public void downloadPlaceCategoryData() {
        download(Constants.PlacesServiceUrls.PLACES_CATEGORY, commonRequest(), Constants.RESPONSE.PlacesCategory, null);
    }

    public void downloadFavoritePlacesData() {
        download(Constants.PlacesServiceUrls.FAVORITE_PLACES, commonRequest(), Constants.RESPONSE.FavoritePlaces, null);
    }

    /**
     * The id list is set on the request as given: the whole list goes out in one request, and one
     * PlacesResponse comes back for it.
     */
    public void downloadPlaceDetails(ArrayList<String> placeIds) {
        PlaceDetailsRequest request = new PlaceDetailsRequest();
        Utility.setCommonRequestParameters(request);
        request.setPlaceIds(placeIds);
        download(Constants.PlacesServiceUrls.PLACE_DETAILS, request, Constants.RESPONSE.PlaceDetails, null);
    }

    private CommonRequestParameters commonRequest() {
        CommonRequestParameters request = new CommonRequestParameters();
        Utility.setCommonRequestParameters(request);
        return request;
    }

    private void download(String url, CommonRequestParameters body, final Constants.RESPONSE responseType, String tag) {
        Request<PlacesResponse> request = new APIHandler<>(Request.Method.POST, url, Utility.getRequestJson(body),
                PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                // Caching happens before post, so a subscriber handling the event already finds
                // the new list in the application's static field. The other response types are
                // only posted.
                if (responseType == Constants.RESPONSE.PlacesCategory) {
                    AllPointRewardsApplication.placesCategoryList = response.getCategories();
                } else if (responseType == Constants.RESPONSE.FavoritePlaces) {
                    AllPointRewardsApplication.favoritePlacesList = response.getPlaceList();
                }
                post(response, responseType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error posts an otherwise empty PlacesResponse with the connection-problem
                // text and leaves the cached category and favourite lists as they were.
                PlacesResponse response = new PlacesResponse();
                response.setErrorMessage(AllPointRewardsApplication.getInstance()
                        .getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
                post(response, responseType);
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Both the success and error paths pass through here, so every posted PlacesResponse carries
     * its response type, set here as the enum value itself rather than the ordinal that
     * DealsManager uses.
     */
    private void post(PlacesResponse response, Constants.RESPONSE responseType) {
        response.setResponse(responseType);
        EventBus.getDefault().post(response);
    }
}
