/*
 * Sends POST requests for deals data and turns each reply into a DealsResponse posted on the
 * default EventBus. Each public method picks a URL and a request body. download sends them through
 * an APIHandler on the application's request queue. Success and failure both end in a posted
 * DealsResponse tagged with the same response type, so subscribers tell the four requests apart by
 * that type rather than by event class. Calls return at once, and results arrive later on the bus.
 */
package com.evrovia.allpointsrewards.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.evrovia.allpointsrewards.model.DealDetailsRequest;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class DealsManager {

    public void downloadFeaturedDealsData() {
        download(Constants.DealsServiceUrls.FEATURED_DEALS, commonRequest(), Constants.RESPONSE.FeaturedDealsFragment);
    }

    public void downloadDealsCategoryData() {
        download(Constants.DealsServiceUrls.DEALS_CATEGORY, commonRequest(), Constants.RESPONSE.DealsCategory);
    }

    public void downloadFavoriteDealsData() {
        download(Constants.DealsServiceUrls.FAVORITE_DEALS, commonRequest(), Constants.RESPONSE.FavoriteDeals);
    }

    /**
     * Starts from the same shared parameters as the other requests and then adds the deal id, so
     * this body is a DealDetailsRequest rather than a plain CommonRequestParameters.
     */
    public void downloadDealDetails(String dealId) {
        DealDetailsRequest request = new DealDetailsRequest();
        Utility.setCommonRequestParameters(request);
        request.setDealId(dealId);
        download(Constants.DealsServiceUrls.DEAL_DETAILS, request, Constants.RESPONSE.DealDetails);
    }

    private CommonRequestParameters commonRequest() {
        CommonRequestParameters request = new CommonRequestParameters();
        Utility.setCommonRequestParameters(request);
        return request;
    }

    private void download(String url, CommonRequestParameters body, final Constants.RESPONSE responseType) {
        Request<DealsResponse> request = new APIHandler<>(Request.Method.POST, url, Utility.getRequestJson(body),
                DealsResponse.class, new Response.Listener<DealsResponse>() {
            @Override
            public void onResponse(DealsResponse response) {
                // The type is stored as the enum's ordinal, so subscribers compare integers;
                // reordering the constants in Constants.RESPONSE changes the number each request
                // is tagged with.
                response.setResponseType(responseType.ordinal());
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error, a new DealsResponse carries only the connection-problem
                // text and the response type. Subscribers must check the error message before
                // reading data fields.
                DealsResponse response = new DealsResponse();
                response.setErrorMessage(AllPointRewardsApplication.getInstance()
                        .getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
                response.setResponseType(responseType.ordinal());
                EventBus.getDefault().post(response);
            }
        });
        // Nothing is sent until the request is queued; this call passes no tag.
        AllPointRewardsApplication.getInstance().addToRequestQueue(request);
    }
}
