/*
 * Base activity that wraps each screen's layout in a toolbar frame and keeps static, app-wide
 * screen state current through the lifecycle. onCreate records the foreground screen and whether
 * the window has a title. setContentView uses that title flag, so it must run after onCreate. A
 * location result either updates the app's location or opens LocationErrorScreen. Presses on
 * dialog buttons arrive in onClickDialogBoxButtonEvent, which reads dialogMode and the static
 * parentDialogMode to choose between opening location settings and a single location retry. The
 * static fields are shared by every instance, so whichever screen resumes last owns them.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleProviderDisabledDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.EarnReward;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.pitstop.R;

import java.util.ArrayList;

/**
 * Base class of the app's activities, the activity twin of CustomTabFragment: the shared dialog, location and
 * no-network handling, and a Toolbar as the action bar above the screen's layout.
 */
public abstract class AppCompatCustomTabFragmentActivity extends AppCompatActivity implements ActionDialogBoxCallback, LocationCallback {

    /**
     * Set while the app moves from one of its screens to another; cleared when the next screen resumes.
     */
    public static boolean isActivityTransitionHappening = false;
    /**
     * The screen in the foreground, used as the context of dialogs and intents.
     */
    public static Context sidebarActivityContext = null;
    public static MessageHandler customTabHandler = null;
    /**
     * Static and shared by all screens; when parentDialogMode is not -1, both buttons dismiss it,
     * so it must be set by then.
     */
    public static ActionDialogBox actionDialogBox;
    /**
     * -1 means no parent dialog; any other value makes the button handling act on actionDialogBox
     * before it looks at dialogMode.
     */
    public static int parentDialogMode = -1;
    private static int locationDialogCount = -1;
    /**
     * Value of dialogMode while the provider-disabled dialog from showLocationSettingDialog is the
     * open one.
     */
    private static final int LOCATION_SETTINGS_DIALOG = 14;

    /**
     * Per screen and -1 until showLocationSettingDialog sets it; nothing here resets it, so it
     * stays 14 afterwards.
     */
    protected int dialogMode = -1;
    /**
     * True from onCreate until the first onPause, so a later onResume of the same screen sees
     * false.
     */
    public boolean isOnCreateCalled = false;
    protected boolean isRefreshClicked = false;
    private boolean hasNoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens without a title ask for FEATURE_NO_TITLE before calling this; they get no toolbar.
        hasNoTitle = getWindow().hasFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        isOnCreateCalled = true;
        // Set here too, so dialogs shown during creation use this screen before it has resumed.
        sidebarActivityContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Screens without a title keep their plain layout and get no support action bar.
        if (hasNoTitle) {
            super.setContentView(layoutResID);
            return;
        }
        // Inflated with no parent; setContentView below attaches it as the window's content.
        View base = getLayoutInflater().inflate(R.layout.activity_base_toolbar, null);
        // attachToRoot is true, so the screen's own layout becomes a child of content_frame and
        // keeps its layout params.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) base.findViewById(R.id.content_frame), true);
        super.setContentView(base);
        // After this, getSupportActionBar is non-null, so setToolBarTitle sets the toolbar's
        // title.
        setSupportActionBar((Toolbar) base.findViewById(R.id.toolbar));
    }

    public void setToolBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else {
            // No-title screens have no support action bar and fall back to the activity title.
            setTitle(title);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from these screens sets the flag, including starts of system settings; it
        // stays set until one of these screens resumes again.
        isActivityTransitionHappening = true;
        super.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        sidebarActivityContext = this;
        isActivityTransitionHappening = false;
        // Any return to one of these screens, including a return from system settings, clears the
        // settings flag.
        Globals.isNavigatedToSettingsScreen = false;
    }

    @Override
    public void onPause() {
        isOnCreateCalled = false;
        // Both dialogs are held statically, so closing them here keeps a dialog shown over this
        // screen from outliving its pause.
        HandleNoNetworkDialogBox.cancelDialogBox();
        HandleProviderDisabledDialogBox.cancelDialogBox();
        super.onPause();
    }

    protected void initializeLocationObject() {
        // This screen acts as both callback and context; the result arrives in
        // checkLocationObtained.
        LocationProvider.getLocationObject().initializeCallbackVariables(this, this);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(this);
            Utility.canSetAppToUserLocation();
        } else if (!isFinishing()) {
            Intent intent = new Intent(this, LocationErrorScreen.class);
            intent.putExtra("message", getString(R.string.location_accuracy_message));
            intent.putExtra("title", getString(R.string.location_error_title));
            intent.putExtra("shouldStayInTheApp", true);
            intent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.putExtra("condition", "C");
            // Goes through the overridden startActivity, so the transition flag is set.
            startActivity(intent);
        }
    }

    /**
     * Asks the user to turn on high-accuracy location; button 0 opens the location settings.
     */
    public void showLocationSettingDialog() {
        // Must be set before the dialog shows, so button 0 in onClickDialogBoxButtonEvent
        // recognises this dialog.
        dialogMode = LOCATION_SETTINGS_DIALOG;
        // The dialog's context is the foreground screen, which may differ from this one; this
        // screen still gets the button presses.
        HandleProviderDisabledDialogBox.showDialogBox(this, sidebarActivityContext);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Example: button 0 with parentDialogMode 3 opens settings and dismisses actionDialogBox,
        // whatever dialogMode is; with parentDialogMode -1 and dialogMode 14 it only opens
        // settings. Button 1 on the settings dialog (dialogMode 14) does nothing here.
        switch (whichBtnIsClickId) {
            case 0:
                if (parentDialogMode != -1) {
                    openLocationSettings();
                    actionDialogBox.dismissAlertDialogBox();
                } else if (dialogMode == LOCATION_SETTINGS_DIALOG) {
                    openLocationSettings();
                }
                break;
            case 1:
                if (dialogMode != LOCATION_SETTINGS_DIALOG && parentDialogMode != -1) {
                    actionDialogBox.dismissAlertDialogBox();
                    // The retry is offered once per process; later presses only close the dialog.
                    if (locationDialogCount == -1) {
                        locationDialogCount = 1;
                        initializeLocationObject();
                    }
                }
                break;
        }
    }

    private void openLocationSettings() {
        // Marked before the system screen opens; nothing here clears it.
        NavDrawerActivity.isSettingScreenOpen = true;
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Shows what a check-in earned: its message, the points and the names of the rewards.
     *
     * @param onDismissListener told when the dialog closes; may be null
     */
    public void showRewardEarnedDialog(CheckInPlaceResponse checkInPlaceResponse, DialogInterface.OnDismissListener onDismissListener) {
        StringBuilder message = new StringBuilder();
        // The header text, when present, is followed by a blank line before the points line.
        if (!TextUtils.isEmpty(checkInPlaceResponse.getCheckInMessage())) {
            message.append(checkInPlaceResponse.getCheckInMessage()).append("\n\n");
        }
        // Example: message "Welcome", 50 points and rewards Coffee and Donut give "Welcome", a
        // blank line, the points line, then the rewards line listing "Coffee, Donut".
        message.append(getString(R.string.reward_earned_points, checkInPlaceResponse.getRewardPoints()));
        ArrayList<EarnReward> rewards = checkInPlaceResponse.getEarnRewards();
        // A null or empty reward list adds no rewards line.
        if (rewards != null && !rewards.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (EarnReward reward : rewards) {
                names.add(reward.getRewardName());
            }
            message.append("\n").append(getString(R.string.reward_earned_rewards, TextUtils.join(", ", names)));
        }
        // An empty header falls back to the application name.
        String title = TextUtils.isEmpty(checkInPlaceResponse.getMessageHeader()) ? Constants.APPLICATION_NAME : checkInPlaceResponse.getMessageHeader();
        // The OK button has no listener of its own and just closes the dialog; onDismissListener
        // runs however the dialog is closed.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.okDialogBtnText, null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Called by request handlers when a request of this screen fails.
     */
    public void onError(Throwable throwable) {
    }
}
