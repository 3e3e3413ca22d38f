/*
 * Wraps each subclass layout in a drawer layout with a toolbar and a navigation view, sends drawer
 * taps to the main screens, and requests the location at creation and again on return from the
 * location settings. setContentView must run before setHomeUpEnabled or setHomeEnabled, which use
 * the drawer fields directly. The checked drawer item lives in the static ViewUtils.SELECTION,
 * which navigateTo updates, so the choice carries over to the next screen.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.view.launcher.CheckInScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.InformationScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen;
import com.evrovia.pitstop.R;

/**
 * Base class of the screens with the navigation drawer. The screen's layout sits under a Toolbar inside a
 * DrawerLayout whose drawer leads to the main screens and shows the signed-in user's name.
 */
public abstract class NavDrawerActivity extends AppCompatCustomTabFragmentActivity {

    /**
     * Set when the user is sent to the location settings; the next resume with the network provider on
     * requests the location again.
     */
    public static boolean isSettingScreenOpen = false;
    /**
     * Screens that need no location clear this before calling super.onCreate.
     */
    protected boolean isLocationNeeded = true;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLocationNeeded) {
            // Location results arrive in checkLocationObtained of the base class, since this
            // screen is passed as the callback.
            initializeLocationObject();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_nav_drawer, null);
        // attachToRoot true puts the screen's views inside the drawer's content frame.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) drawerLayout.findViewById(R.id.content_frame), true);
        // This is the View overload, which neither this class nor its base overrides, so the base
        // class's toolbar wrapper is skipped and the drawer layout's own toolbar is used.
        setContentView(drawerLayout);
        Toolbar toolbar = (Toolbar) drawerLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toggle never invalidates the options menu, so screens that build their page in
        // onCreateOptionsMenu are not rebuilt when the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Toolbar navigation clicks reach this listener only while the drawer indicator is
        // disabled, as after setHomeUpEnabled; they then act as Back.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the indicator match whether the drawer is currently open or closed.
        drawerToggle.syncState();
        navigationView = (NavigationView) drawerLayout.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                navigateTo(item.getItemId());
                return true;
            }
        });
        initialiseSidebar();
    }

    protected void initialiseSidebar() {
        // SELECTION is shared by every drawer screen; while it is null, the menu keeps its own
        // checked item.
        if (navigationView != null && ViewUtils.SELECTION != null) {
            navigationView.setCheckedItem(ViewUtils.SELECTION);
        }
        loadSidebarData();
    }

    protected void loadSidebarData() {
        if (navigationView != null) {
            TextView userName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navUsername);
            // setUserInfo stores this value under the key userInfo_login_user_name; when no name
            // is stored, the sign-up prompt is shown.
            userName.setText(PreferencesManager.getUserInfo(this, "login_user_name", "Sign Up or Log In"));
        }
    }

    /**
     * About and Settings open the same screen, distinguished by the isForAbout extra. Help opens
     * the information screen with a content type. Any other id creates no intent.
     */
    private void navigateTo(int itemId) {
        Intent intent = null;
        if (itemId == R.id.nav_home) {
            intent = new Intent(this, MyDashboardScreen.class);
        } else if (itemId == R.id.nav_places) {
            intent = new Intent(this, PlacesFragmentActivity.class);
        } else if (itemId == R.id.nav_deals) {
            intent = new Intent(this, DealsFragmentActivity.class);
        } else if (itemId == R.id.nav_rewards) {
            intent = new Intent(this, NewRewardActivity.class);
        } else if (itemId == R.id.nav_settings) {
            intent = new Intent(this, SettingsScreen.class);
        } else if (itemId == R.id.nav_about) {
            intent = new Intent(this, SettingsScreen.class);
            intent.putExtra("isForAbout", true);
        } else if (itemId == R.id.nav_help) {
            intent = new Intent(this, InformationScreen.class);
            intent.putExtra("type", "AndroidHowToContent");
            intent.putExtra("navigateFromHomeScreen", true);
        }
        // The drawer closes even when the id maps to no screen, which is then the only effect.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (intent != null) {
            // The id is saved before leaving, so the next screen's drawer shows this item as
            // checked.
            ViewUtils.SELECTION = itemId;
            // This goes through the base class startActivity, which marks a transition between
            // screens.
            startActivity(intent);
        }
    }

    public boolean isDrawerOpened() {
        // Returns false until setContentView has built the drawer.
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * The toolbar shows an Up arrow that goes back, and the drawer is locked closed.
     */
    protected void setHomeUpEnabled() {
        // drawerToggle and drawerLayout are null until setContentView has run.
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * The toolbar shows the drawer indicator and the drawer can be opened.
     */
    protected void setHomeEnabled() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    protected void navigateToCheckInScreen() {
        startActivity(new Intent(this, CheckInScreen.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSidebarData();
        // The network provider must also be on, so returning from the settings without enabling it
        // keeps the flag set for the next resume.
        if (isSettingScreenOpen && LocationsUtility.isNetworkProviderEnabled(this)) {
            isSettingScreenOpen = false;
            initializeLocationObject();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer indicator is shown, the toggle takes the home button and opens or
        // closes the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // A done action in a subclass menu closes the screen.
        if (item.getItemId() == R.id.action_done) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; leaving the screen takes a second press.
        if (isDrawerOpened()) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
