/*
 * Requests one place's details through PlacesManager and gets the answer as a PlacesResponse on
 * the EventBus. The activity registers in onCreate and unregisters in onDestroy, so it receives
 * responses for its whole life. onEvent ignores other kinds of response, hides the progress view,
 * and then shows either the first place with its deals or the error message.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.mixpanel.MixpanelActivity;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the place named by the "placeId" extra with its deals; a deal opens DealDetailScreen.
 * Opened from the places lists and from a push message (MixpanelActivity tracks the push click).
 */
public class PlacesDetailScreen extends MixpanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.places_detail_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Place Details");
        // Registered before the download starts, so an answer that comes back quickly still
        // reaches this screen.
        EventBus.getDefault().register(this);
        // downloadPlaceDetails takes a list, so the single id is wrapped in a mutable one-element
        // ArrayList.
        new PlacesManager().downloadPlaceDetails(new ArrayList<>(Collections.singletonList(getIntent().getStringExtra("placeId"))));
    }

    public void onEvent(PlacesResponse response) {
        // Other kinds of PlacesResponse travel on the same bus; only PlaceDetails answers are
        // handled here.
        if (response.getResponse() != Constants.RESPONSE.PlaceDetails) {
            return;
        }
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        // Success needs both error fields empty and at least one place; an empty or null list
        // takes the error branch, where the message shown may be empty.
        if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())
                && response.getPlaceList() != null && !response.getPlaceList().isEmpty()) {
            // Only the first place is shown, matching the single id that was requested.
            PlaceDetails place = response.getPlaceList().get(0);
            ((TextView) findViewById(R.id.placeName)).setText(place.getPlaceName());
            ((TextView) findViewById(R.id.placeAddress)).setText(place.getAddress());

            RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
            listView.setLayoutManager(new LinearLayoutManager(this));
            DealDetailedListAdapter adapter = new DealDetailedListAdapter(this, com.evrovia.pitstop.R.layout.dealdetailed_list_item, place.getDeals());
            adapter.setOnItemClickListener(new OnFeaturedDeailClickListener() {
                @Override
                public void onItemClick(View v, int position, ArrayList<DealDetails> alist) {
                    Intent intent = new Intent(PlacesDetailScreen.this, DealDetailScreen.class);
                    // The clicked deal is looked up by position in the list the adapter passes
                    // back.
                    intent.putExtra("dealId", alist.get(position).getDealId());
                    intent.putExtra("isFeatured", false);
                    intent.putExtra("screenMode", 0);
                    startActivity(intent);
                }
            });
            listView.setAdapter(adapter);
        } else {
            TextView errorText = (TextView) findViewById(R.id.ptrTvNoDataText);
            errorText.setText(response.getErrorMessage());
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
