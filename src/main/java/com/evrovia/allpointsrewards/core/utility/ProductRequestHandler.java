/*
 * Sends the product screen requests and publishes their results on the default EventBus. Each
 * request body is built by getProductHomeScreenDataRequest, serialized to JSON, sent by POST
 * through APIHandler, and added to the application's request queue under one shared tag. Because
 * APIHandler can turn an error reply into a response object, some server failures arrive at the
 * success listeners rather than the error listeners.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.ProductMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.model.HomeScreenResponse;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.ProductRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class ProductRequestHandler {

    /**
     * Tag shared by both requests added to the queue.
     */
    private static final String TAG = "product_main_screen_requests";

    /**
     * context is not used. screen and categoryId go into the body as given, and categoryId may be
     * null.
     */
    public static ProductRequest getProductHomeScreenDataRequest(Context context, String screen, String categoryId) {
        ProductRequest request = new ProductRequest();
        Utility.setCommonRequestParameters(request);
        request.setScreen(screen);
        request.setCategoryId(categoryId);
        return request;
    }

    public static void downloadProductHomeScreenData(Context context, String screen, String categoryId) {
        Request<HomeScreenResponse> request = new APIHandler<>(Request.Method.POST, Constants.ProductServiceUrls.PRODUCT_HOME,
                Utility.getRequestJson(getProductHomeScreenDataRequest(context, screen, categoryId)), HomeScreenResponse.class,
                new Response.Listener<HomeScreenResponse>() {
                    @Override
                    public void onResponse(HomeScreenResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure that APIHandler could not turn into a response posts an empty
                // HomeScreenResponse with message "NULL". Subscribers therefore receive a
                // HomeScreenResponse in both cases and tell failure apart by that message.
                HomeScreenResponse response = new HomeScreenResponse();
                response.setErrorMessage("NULL");
                EventBus.getDefault().post(response);
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Asks for the master categories with screen "HOME" and no category id. Success is posted
     * wrapped in ProductMasterCategoryUIEvent.
     */
    public static void downloadProductHomeData(final Context context) {
        Request<MasterCategoriesResponse> request = new APIHandler<>(Request.Method.POST,
                Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY,
                Utility.getRequestJson(getProductHomeScreenDataRequest(context, "HOME", null)), MasterCategoriesResponse.class,
                new Response.Listener<MasterCategoriesResponse>() {
                    @Override
                    public void onResponse(MasterCategoriesResponse response) {
                        EventBus.getDefault().post(new ProductMasterCategoryUIEvent(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure reaches onError only when context is an
                // AppCompatCustomTabFragmentActivity; for any other context it is dropped.
                if (context instanceof AppCompatCustomTabFragmentActivity) {
                    ((AppCompatCustomTabFragmentActivity) context).onError(error);
                }
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, TAG);
    }
}
