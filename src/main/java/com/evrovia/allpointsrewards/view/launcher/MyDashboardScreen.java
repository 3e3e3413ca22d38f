/*
 * Serves as the app's home screen and wires eleven dashboard buttons to a single click handler.
 * onCreate attaches the listener to every id in ENTRIES, so an id added there needs a matching
 * case in onClick or its tap does nothing. Each trip to the foreground refreshes the user name,
 * the sign-in button text and whether the Mobile ID button shows. onClick either builds an Intent
 * that one shared startActivity call launches, or handles sign-in and Mobile ID itself without an
 * Intent. onBackPressed lets MobileIdFragmentKt.hide consume Back before the base class sees it.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.FailedBeaconTaps;
import com.evrovia.allpointsrewards.core.FeatureTogglesData;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.MobileIdDialog.MobileIdFragmentKt;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.gcm.RegistrationIntentService;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.mixpanel.PeopleDataKt;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;

/**
 * Home screen. Every "back to home" lands here, and it starts the background jobs of the app:
 * push registration, feature toggles, failed beacon taps and the Mixpanel profile sync.
 */
public class MyDashboardScreen extends NavDrawerActivity implements View.OnClickListener {

    /**
     * Each id must exist in the dashboard_screen layout, because onCreate calls setOnClickListener
     * on the found view without a null check.
     */
    private static final int[] ENTRIES = {R.id.dashboardDeals, R.id.dashboardPlaces, R.id.dashboardCheckIn,
            R.id.dashboardRewards, R.id.dashboardProducts, R.id.dashboardMobilePay, R.id.dashboardSettings,
            R.id.dashboardAbout, R.id.dashboardHelp, R.id.dashboardSignIn, R.id.dashboardMobileId};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited flag is already false when the base
        // class's onCreate runs.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        super.setContentView(com.evrovia.pitstop.R.layout.dashboard_screen);
        setToolBarTitle(getString(com.evrovia.bteapi.R.string.app_name));
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
        // These four calls run on every creation of this activity, so each recreation repeats push
        // registration, the toggle fetch, FailedBeaconTaps.send and the profile sync.
        startService(new Intent(this, RegistrationIntentService.class));
        FeatureTogglesData.get(this);
        FailedBeaconTaps.send(this);
        PeopleDataKt.syncPeopleData(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so coming back from the profile or
        // registration screens updates the name label and the button text.
        boolean loggedIn = PreferencesManager.isUserLoggedIn(this);
        ((TextView) findViewById(R.id.dashboardUserName)).setText(
                PreferencesManager.getUserInfo(this, "login_user_name", "Sign Up or Log In"));
        ((Button) findViewById(R.id.dashboardSignIn)).setText(loggedIn
                ? com.evrovia.pitstop.R.string.dashboard_profile : com.evrovia.pitstop.R.string.dashboard_sign_in);
        // Checked on every resume; GONE rather than INVISIBLE lets the layout close the gap when
        // the toggle is off.
        findViewById(R.id.dashboardMobileId).setVisibility(
                FeatureToggle.isMobileIdEnabled(this) ? View.VISIBLE : View.GONE);
        FeedbackDialog.tryToShow(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the sign-in and Mobile ID cases, which navigate on their own, and for any
        // id without a case; the null check below then skips startActivity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.dashboardDeals:
                intent = new Intent(this, DealsFragmentActivity.class);
                break;
            case R.id.dashboardPlaces:
                intent = new Intent(this, PlacesFragmentActivity.class);
                break;
            case R.id.dashboardCheckIn:
                intent = new Intent(this, CheckInScreen.class);
                break;
            case R.id.dashboardRewards:
                intent = new Intent(this, NewRewardActivity.class);
                break;
            case R.id.dashboardProducts:
                intent = new Intent(this, ProductNewHomeScreen.class);
                break;
            case R.id.dashboardMobilePay:
                intent = new Intent(this, MobilePayPlacesScreen.class);
                break;
            case R.id.dashboardSettings:
                intent = new Intent(this, SettingsScreen.class);
                break;
            case R.id.dashboardAbout:
                // About opens the same SettingsScreen as Settings and is told apart from it only
                // by the isForAbout extra.
                intent = new Intent(this, SettingsScreen.class).putExtra("isForAbout", true);
                break;
            case R.id.dashboardHelp:
                intent = new Intent(this, InformationScreen.class)
                        .putExtra("type", "AndroidHowToContent")
                        .putExtra("navigateFromHomeScreen", true);
                break;
            case R.id.dashboardSignIn:
                // Login state is read again at click time, not taken from onResume, so the choice
                // follows the current preference value.
                if (PreferencesManager.isUserLoggedIn(this)) {
                    RegistrationActivity.showProfileScreen(this);
                } else {
                    RegistrationActivity.showRegistrationScreen(this);
                }
                break;
            case R.id.dashboardMobileId:
                MobileIdFragmentKt.show(this);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from hide ends the Back press here; only a false result lets the base
        // class handle it.
        if (!MobileIdFragmentKt.hide(this)) {
            super.onBackPressed();
        }
    }
}
