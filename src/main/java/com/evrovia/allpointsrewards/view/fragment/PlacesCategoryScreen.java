package com.evrovia.allpointsrewards.view.fragment;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.manager.PlacesManager;

/**
 * Places by category. A featured-places pull refreshes its data, which lands in
 * AllPointRewardsApplication.placesCategoryList.
 */
public class PlacesCategoryScreen extends CustomTabFragment {

    public static void downloadPlaceCategoryScreenData() {
        new PlacesManager().downloadPlaceCategoryData();
    }
}
