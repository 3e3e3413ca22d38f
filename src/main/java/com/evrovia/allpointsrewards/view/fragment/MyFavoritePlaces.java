package com.evrovia.allpointsrewards.view.fragment;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.manager.PlacesManager;

/**
 * The user's favourite places. A featured-places pull refreshes its data, which lands in
 * AllPointRewardsApplication.favoritePlacesList.
 */
public class MyFavoritePlaces extends CustomTabFragment {

    public void downloadMyFavoritePlacesData() {
        new PlacesManager().downloadFavoritePlacesData();
    }
}
