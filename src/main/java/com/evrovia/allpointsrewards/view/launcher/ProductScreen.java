/*
 * Shows a list of products for one category. It reuses the places list layout, with a RecyclerView
 * and a progress and no-data view. downloadProducts posts a "PRODUCTS" request carrying the
 * optional categoryId extra to the product-list service. On success it swaps the products field
 * for the returned list and tells the adapter to redraw. The inner adapter and the row-tap handler
 * both read that field directly, so after the swap they see the new list, and a tapped position
 * indexes it to pick the productId for ProductDetailScreen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.Product;
import com.evrovia.allpointsrewards.model.ProductListResponse;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Lists the products of the "categoryId" extra (with its sub-categories; all products without one)
 * under the "name" title. A row opens ProductDetailScreen.
 */
public class ProductScreen extends AppCompatCustomTabFragmentActivity {

    /**
     * Replaced wholesale by each successful response rather than filled in place. It may become
     * null if the response has no list, which getItemCount guards against.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Created at field initialisation, so it exists before onCreate attaches it. Being an inner
     * class, it reads the enclosing products field.
     */
    private final ProductListAdapter adapter = new ProductListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.places_list_screen);
        String name = getIntent().getStringExtra("name");
        // Falls back to "Products" when the launcher passes no name extra.
        setToolBarTitle(name != null ? name : "Products");
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ProductScreen.this, ProductDetailScreen.class);
                // The position comes from the list's own touch listener and indexes the same
                // products list the adapter drew from.
                intent.putExtra("productId", products.get(position).getProductId());
                startActivity(intent);
            }
        }));
        // Started after the adapter is attached, so the list shows no rows until the response
        // arrives.
        downloadProducts();
    }

    private void downloadProducts() {
        Request request = new APIHandler<>(Request.Method.POST, Constants.ProductServiceUrls.PRODUCT_LIST,
                Utility.getRequestJson(ProductRequestHandler.getProductHomeScreenDataRequest(this, "PRODUCTS",
                        getIntent().getStringExtra("categoryId"))),
                ProductListResponse.class, new Response.Listener<ProductListResponse>() {
            @Override
            public void onResponse(ProductListResponse response) {
                // The same success rule as the detail screen: both the error code and the error
                // message must be empty.
                if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {
                    // The spinner is hidden here only for success. The error paths hide it inside
                    // showMessage.
                    findViewById(R.id.detailProgress).setVisibility(View.GONE);
                    products = response.getProductList();
                    // A full redraw is used because the whole backing list has been replaced.
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage(response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage(getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_list_request");
    }

    private void showMessage(String message) {
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        TextView errorText = (TextView) findViewById(R.id.ptrTvNoDataText);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Binds rows from the enclosing products list and inflates product_list_item for each holder.
     */
    private class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductHolder> {

        /**
         * Keeps no view references, so each bind looks its views up by id on the row.
         */
        class ProductHolder extends RecyclerView.ViewHolder {
            ProductHolder(View view) {
                super(view);
            }
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is passed only for layout params.
            return new ProductHolder(getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.product_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, int position) {
            Product product = products.get(position);
            View row = holder.itemView;
            ((NetworkImageView) row.findViewById(R.id.productImage)).setImageUrl(product.getImageUrl(),
                    AllPointRewardsApplication.getInstance().getImageLoader());
            ((TextView) row.findViewById(R.id.productName)).setText(product.getProductName());
            ((TextView) row.findViewById(R.id.productDescription)).setText(product.getDescription());
            ((TextView) row.findViewById(R.id.productPrice)).setText(getString(com.evrovia.pitstop.R.string.product_price, product.getPrice()));
            // Both branches are set because rows are recycled: a row that showed "new" for one
            // product must hide it for the next.
            row.findViewById(R.id.productNew).setVisibility(product.isNew() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Guards the case where a response set products to null, reporting an empty list
            // instead.
            return products == null ? 0 : products.size();
        }
    }
}
