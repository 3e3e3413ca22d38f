/*
 * Builds a "DETAIL" product request carrying the product id from the intent and posts it through
 * APIHandler to the product-detail service on the application's request queue. The answer is
 * handled on one of two paths. showProduct fills the views and reveals the content, and
 * showMessage puts text in the no-data view. Both first hide the detailProgress spinner, so the
 * screen leaves its loading state whichever way the call ends.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.mixpanel.MixpanelActivity;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.ProductDetailResponse;
import com.evrovia.allpointsrewards.model.ProductRequest;

/**
 * Loads and shows the product named by the "productId" extra. Opened from the product screens and
 * from a push message (MixpanelActivity tracks the push click). The product's deal opens DealDetailScreen.
 */
public class ProductDetailScreen extends MixpanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.product_detail_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Product Details");
        // The shared builder is given the "DETAIL" mode and no category. The product id is set
        // afterwards because the builder does not take one.
        ProductRequest productRequest = ProductRequestHandler.getProductHomeScreenDataRequest(this, "DETAIL", null);
        productRequest.setProductId(getIntent().getStringExtra("productId"));
        Request request = new APIHandler<>(Request.Method.POST, Constants.ProductServiceUrls.PRODUCT_DETAIL,
                Utility.getRequestJson(productRequest), ProductDetailResponse.class, new Response.Listener<ProductDetailResponse>() {
            @Override
            public void onResponse(ProductDetailResponse response) {
                // Success needs both the error code and the error message to be empty. A response
                // with a code but an empty message still goes to showMessage, which then shows
                // blank text.
                if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {
                    showProduct(response);
                } else {
                    showMessage(response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure never carries a server message, so a fixed network-problem
                // string is shown instead.
                showMessage(getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
            }
        });
        // The tag groups this request so it can be cancelled by tag through Volley's
        // RequestQueue.cancelAll.
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_detail_request");
    }

    /**
     * Fills every field from the response, then makes productDetailContent visible last so the
     * user never sees a half-filled page.
     */
    private void showProduct(final ProductDetailResponse product) {
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        ((NetworkImageView) findViewById(R.id.productImage)).setImageUrl(product.getImageUrl(),
                AllPointRewardsApplication.getInstance().getImageLoader());
        findViewById(R.id.productNew).setVisibility(product.isNew() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.productName)).setText(product.getProductName());
        ((TextView) findViewById(R.id.productPrice)).setText(getString(com.evrovia.pitstop.R.string.product_price, product.getPrice()));
        ((TextView) findViewById(R.id.productDescription)).setText(product.getDescription());
        // With no deal, the deal text keeps whatever visibility the layout gives it and has no
        // click handler.
        if (product.getDeal() != null) {
            TextView dealText = (TextView) findViewById(R.id.productDeal);
            dealText.setText(product.getDeal().getDealTitle());
            dealText.setVisibility(View.VISIBLE);
            dealText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailScreen.this, DealDetailScreen.class);
                    // The deal is read again at click time from the captured final product, so the
                    // id matches the one shown.
                    intent.putExtra("dealId", product.getDeal().getDealId());
                    startActivity(intent);
                }
            });
        }
        findViewById(R.id.productDetailContent).setVisibility(View.VISIBLE);
    }

    /**
     * Shares the hide-spinner step with showProduct and reuses the list layout's no-data text view
     * for the message.
     */
    private void showMessage(String message) {
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        TextView errorText = (TextView) findViewById(R.id.ptrTvNoDataText);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
