/*
 * Wraps a single Volley RequestQueue, built on the application context, together with an
 * ImageLoader whose bitmap cache is a 20-entry in-memory LRU. Requests are tagged before queueing,
 * and an empty tag falls back to the helper's default, so cancelPendingRequests can drop a group
 * by tag. The NPC variants replace the retry policy with a longer single-attempt timeout before
 * queueing. The invalidate methods remove cached responses for fixed service URLs. clearAllCache
 * wipes the queue's whole response cache.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evrovia.allpointsrewards.core.common.Constants;

/**
 * Each instance owns its own queue and image cache, so callers share one instance to share the
 * cache and cancellation.
 */
public class VolleyRequestHelper {

    /**
     * Socket timeouts in milliseconds: 30 s for NPC requests and 60 s for NPC pump requests.
     */
    private static final int NPC_TIMEOUT_MS = 30000;
    private static final int NPC_PUMP_TIMEOUT_MS = 60000;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;
    private final String defaultTag;

    private VolleyRequestHelper(Context context, String defaultTag) {
        this.defaultTag = defaultTag;
        // Uses the application context so the queue does not keep an Activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries unless sizeOf is overridden, so this keeps at most 20
            // bitmaps whatever their size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Each call builds a new queue, so it is meant to be called once and the result kept.
     */
    public static VolleyRequestHelper create(Context context, String defaultTag) {
        return new VolleyRequestHelper(context, defaultTag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default tag.
        req.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag);
        requestQueue.add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, defaultTag);
    }

    public <T> void addToNPCRequestQueue(Request<T> req, String tag) {
        // Zero retries means one attempt only, which fails after 30 s without a response; the
        // backoff multiplier does not matter with no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(NPC_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(req, tag);
    }

    /**
     * The same single-attempt policy as above, with the 60 s timeout.
     */
    public <T> void addToNPCPumpRequestQueue(Request<T> req, String tag) {
        req.setRetryPolicy(new DefaultRetryPolicy(NPC_PUMP_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(req, tag);
    }

    public void cancelPendingRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public void invalidateDealsCache() {
        invalidate(Constants.DealsServiceUrls.FEATURED_DEALS, Constants.DealsServiceUrls.DEALS_CATEGORY,
                Constants.DealsServiceUrls.FAVORITE_DEALS, Constants.DealsServiceUrls.DEAL_DETAILS);
    }

    public void invalidatePlacesCache() {
        invalidate(Constants.PlacesServiceUrls.NEARBY_PLACES, Constants.PlacesServiceUrls.FEATURED_PLACES,
                Constants.PlacesServiceUrls.PLACES_CATEGORY, Constants.PlacesServiceUrls.FAVORITE_PLACES,
                Constants.PlacesServiceUrls.PLACE_DETAILS, Constants.NPC.NPC_PLACE_LIST_URL);
    }

    public void invalidateRewardSummaryCache() {
        invalidate(Constants.ConsumerServiceUrls.CONSUMER_DETAILS);
    }

    public void invalidateSettingsScreenCache() {
        invalidate(Constants.ConsumerServiceUrls.SETTINGS_DATA);
    }

    public void invalidateDashboardCache() {
        invalidate(Constants.ProductServiceUrls.PRODUCT_HOME, Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY);
    }

    /**
     * Removes every cached response, not only the service groups listed above.
     */
    public void clearAllCache() {
        requestQueue.getCache().clear();
    }

    /**
     * Each URL is removed under two cache keys, the bare URL and the POST form.
     * Request.Method.POST is 1, so for a URL U the second key is "1-U". This matches entries
     * stored by POST requests, whose Volley cache key puts the method in front of the URL.
     */
    private void invalidate(String... urls) {
        Cache cache = requestQueue.getCache();
        for (String url : urls) {
            cache.remove(url);
            cache.remove(Request.Method.POST + "-" + url);
        }
    }
}
