/*
 * Requests details for the place ids passed in and shows them in a RecyclerView when the
 * PlacesResponse arrives on the EventBus. The download starts in onCreate, while the answer is
 * received only between onResume and onPause. A response posted while this screen is paused is not
 * delivered to it.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Lists the places whose ids come in the "placeList" extra, under the "headerValue" title; a place
 * opens PlacesDetailScreen. Events are taken only while resumed, so the answer for a detail screen
 * opened from here does not replace this list.
 */
public class PlacesListScreen extends AppCompatCustomTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.places_list_screen);
        setToolBarTitle(getIntent().getStringExtra("headerValue"));
        // Runs in onCreate, before onResume registers this screen for the answer.
        new PlacesManager().downloadPlaceDetails(getIntent().getStringArrayListExtra("placeList"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered on each pause, so the two calls always come
        // in pairs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEvent(PlacesResponse response) {
        // Other kinds of PlacesResponse travel on the same bus; only PlaceDetails answers are
        // handled here.
        if (response.getResponse() != Constants.RESPONSE.PlaceDetails) {
            return;
        }
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        // Only the error fields are checked, so an empty place list counts as success and shows an
        // empty list.
        if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {
            // Final so the click listener indexes the same list the adapter shows.
            final ArrayList<PlaceDetails> places = response.getPlaceList();
            RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
            listView.setLayoutManager(new LinearLayoutManager(this));
            PlaceDetailedListAdapter adapter = new PlaceDetailedListAdapter(this, com.evrovia.pitstop.R.layout.placedetail_list_item, places);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(PlacesListScreen.this, PlacesDetailScreen.class);
                    // The detail screen is opened with the clicked place's id as its placeId
                    // extra.
                    intent.putExtra("placeId", places.get(position).getPlaceID());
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
}
