/*
 * Shows a location error with a title and message taken from the intent, and sends the user to
 * another screen to fix it. Tapping the error view starts an intent built from the action extra
 * and sets two static flags that mark the settings screen as open; onResume and finish clear only
 * this class's flag. On each resume, when a condition extra is present, Utility.isFromDashBoard
 * decides whether the screen closes itself, so returning from settings can dismiss it.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.pitstop.R;

/**
 * this screen is used to display the location setting error
 */
public class LocationErrorScreen extends AppCompatCustomTabFragmentActivity {


    public static boolean isSettingScreenOpened;
    protected TextView errorMessageTextView, errorMessageTitle;
    protected String condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.location_error_layout);
        initUI();
    }

    /**
     * this method initializes the UI with required views
     */
    private void initUI() {

        // Kept for onResume; a missing or empty value skips the dashboard check there.
        condition = getIntent().getStringExtra("condition");
        errorMessageTitle = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV);
        errorMessageTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV);
        setToolBarTitle("Home");

        findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingBtnClickEvent();
            }
        });
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV)).setText(getIntent().getStringExtra("message"));
    }

    // ============================================================================================
    // Private methods
    // ============================================================================================

    /**
     * this method is invoked once setting button is pressed & triggers settings screen
     */
    private void settingBtnClickEvent() {

        // Both flags are set before the intent starts; this class later resets only
        // isSettingScreenOpened, never the NavDrawerActivity flag.
        NavDrawerActivity.isSettingScreenOpen = true;
        isSettingScreenOpened = true;

        /* for opening setting screen */
        if (getIntent().getBooleanExtra("fromDetailScreen", false)) {
            // Only callers that pass fromDetailScreen ask the detail screen to refresh its
            // location.
            Globals.shouldRefreshLocationForDetail = true;
        }
        // The screen that opens is decided entirely by the action extra.
        Intent myIntent = new Intent(getIntent().getStringExtra("action"));
        startActivity(myIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including the return from settings, clears the flag.
        isSettingScreenOpened = false;

        /* check for main dashboard visibility */
        if (!TextUtils.isEmpty(condition) && Utility.isFromDashBoard(this, getIntent(), condition)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Zero animation resources remove the exit transition. This override also clears the flag
        // on every path that finishes the screen, such as the back key or the dashboard check.
        overridePendingTransition(0, 0);
        isSettingScreenOpened = false;
        super.finish();
    }
}
