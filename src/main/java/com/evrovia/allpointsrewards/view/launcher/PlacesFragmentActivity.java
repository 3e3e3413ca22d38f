/*
 * Hosts a single FeaturedPlaces fragment and a map menu item. A MessageHandler created in onCreate
 * is assigned to the inherited customTabHandler there and again on each resume. The map action
 * reads the first entry of the application-wide featuredPlacesArrayList and opens it through a
 * geo: URI.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.fragment.FeaturedPlaces;

/**
 * Hosts the featured places list. FeaturedPlaces finds its own location and reports a fix through
 * the inherited checkLocationObtained. The map item shows the nearest featured place on a map.
 */
public class PlacesFragmentActivity extends NavDrawerActivity {

    /**
     * Static, so other classes can reach the map item once onCreateOptionsMenu has set it; it
     * holds the item from the most recently created menu.
     */
    public static MenuItem mapMenuItem;
    public static boolean ispulltoRefresh;
    private MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited flag is already false when the base
        // class's onCreate runs.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.fragment_host_screen);
        setToolBarTitle("Places");
        handler = new MessageHandler(this);
        handler.initializeHandler();
        customTabHandler = handler;
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding another would stack a second copy.
        if (savedInstanceState == null) {
            FeaturedPlaces featuredPlaces = FeaturedPlaces.getNewInstance();
            // The only tab, so it always has the user's focus.
            featuredPlaces.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, featuredPlaces)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on every resume, not only in onCreate, so the field holds this screen's
        // handler whenever it is in front.
        customTabHandler = handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evrovia.pitstop.R.menu.places_menu, menu);
        mapMenuItem = menu.findItem(R.id.action_map);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled only once featured places are loaded; a null or empty list falls through to the
        // base class.
        if (item.getItemId() == R.id.action_map && AllPointRewardsApplication.featuredPlacesArrayList != null
                && !AllPointRewardsApplication.featuredPlacesArrayList.isEmpty()) {
            PlaceDetails place = AllPointRewardsApplication.featuredPlacesArrayList.get(0);
            // Example: latitude 40.1 and longitude -75.2 give geo:40.1,-75.2?q=40.1,-75.2(Name),
            // where q asks the map app for a labelled pin at that point; Uri.encode keeps spaces
            // in the name from breaking the URI.
            String point = place.getLatitude() + "," + place.getLongitude();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(place.getPlaceName()) + ")")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
