/*
 * Hosts a FeaturedDeals fragment in the drawer layout and keeps customTabHandler pointing at this
 * screen's MessageHandler.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.view.fragment.FeaturedDeals;

/**
 * Hosts the featured deals list. FeaturedDeals finds its own location, so this screen asks for none.
 */
public class DealsFragmentActivity extends NavDrawerActivity {

    public boolean isPullToRefresh;
    private MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own onCreate.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.fragment_host_screen);
        setToolBarTitle("Deals");
        handler = new MessageHandler(this);
        handler.initializeHandler();
        customTabHandler = handler;
        // On recreation the fragment manager restores the earlier FeaturedDeals, so one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new FeaturedDeals())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so the handler points at this screen after another screen was
        // in front.
        customTabHandler = handler;
    }
}
