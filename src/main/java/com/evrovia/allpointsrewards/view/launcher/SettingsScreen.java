/*
 * An activity that shows one of two lists, chosen by the "isForAbout" intent extra. The About list
 * is built from cached default messages grouped by group id. The Settings list is downloaded from
 * the settings service and drawn as headers and rows in one LinearLayout. In settings mode,
 * checkbox changes edit the static alertTypes list of alert type id strings, which is joined with
 * commas and posted to the save-settings service on pause, on back and before logout. Row clicks
 * are dispatched on the row's tag and setting id, and the logout dialog reports back through
 * onClickDialogBoxButtonEvent.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.helpers.UIHelper;
import com.evrovia.allpointsrewards.core.mixpanel.Event;
import com.evrovia.allpointsrewards.core.mixpanel.Mixpanel;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterApp;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.widget.CustomTextView;
import com.evrovia.allpointsrewards.model.AboutUs;
import com.evrovia.allpointsrewards.model.ConsumerLoggedOutResponse;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.model.DefaultMessagesResponse;
import com.evrovia.allpointsrewards.model.OtherCommunications;
import com.evrovia.allpointsrewards.model.SaveSettingsRequest;
import com.evrovia.allpointsrewards.model.Settings;
import com.evrovia.allpointsrewards.model.SettingsResponse;
import com.evrovia.allpointsrewards.model.SettingsSaveResponse;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.feedback.FeedbackActivity;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.rewardsAccount.RewardsAccountActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the dialog callback so the logout confirmation can report its button back to this
 * activity.
 */
public class SettingsScreen extends NavDrawerActivity implements ActionDialogBoxCallback {
    private static ActionDialogBoxCallback actionDialogBoxCallback;
    /**
     * Replaced each time a dialog is shown, so onClickDialogBoxButtonEvent and the single-button
     * lambda always dismiss the most recently created dialog.
     */
    public static ActionDialogBox actionDialogBox;
    /**
     * Holds the selected state of the last notification row drawn; it is static, so it outlives
     * the activity and is reapplied to a row when Globals.isProfileUpdated is set during drawing.
     */
    private static boolean isUserNotificationOptionChanged;
    ScrollView parentContainer;
    protected ArrayList<AboutUs> aboutUsResponse;
    /**
     * Recreated in initializeScreen and refilled by fillSettingRequestObj before every save
     * request.
     */
    static SaveSettingsRequest saveSettingsRequest;
    private Context context;
    private RelativeLayout progressLayout;
    /**
     * These three lists are compared by reference in handleUiForResponse to pick each section's
     * header, so they must be the same objects passed in there.
     */
    private ArrayList<Settings> settingsAccountList;
    private ArrayList<Settings> settingsNotificationsList;
    private ArrayList<Settings> settingsLogOutList;
    private LinearLayout viewContainer;
    private ArrayList<AboutUs> aboutList;
    private ArrayList<AboutUs> feedbackList;
    private ArrayList<AboutUs> shareContentList;
    /**
     * Selected alert type ids, sent to the service when settings are saved
     */
    static OtherCommunications otherCommunications;
    /**
     * Reset in initializeScreen, rebuilt from the response by updateAlertTypes, then edited by
     * checkbox listeners; its order is the order of the comma-separated ids sent on save.
     */
    static ArrayList<String> alertTypes;

    /**
     * One listener serves the toolbar home icon and every list row, in both About and Settings
     * mode.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.homeImageIcon:
                    // When the screen was reached through the app-feedback login flow, home opens
                    // the dashboard instead of going back, and the flag is cleared so this happens
                    // once.
                    if (Globals.isLoggedForAppFeedback) {
                        Globals.isLoggedForAppFeedback = false;
                        Intent intent = new Intent(context, MyDashboardScreen.class);
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                    break;
                default:
                    if (getIntent().getBooleanExtra("isForAbout", false)) {
                        handleClickForAboutUsItems(v);
                    } else {
                        // Toggling the box in code fires its OnCheckedChangeListener, so tapping
                        // anywhere on a notification row edits alertTypes the same as tapping the
                        // box; rows with a hidden box have no listener and only dispatch by
                        // setting id.
                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.settingsCheckbox);
                        checkBox.setChecked(!checkBox.isChecked());
                        handleClickForSettingsItem(v);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already false while the base class sets up.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        super.setContentView(com.evrovia.pitstop.R.layout.settings_layout);
        actionDialogBoxCallback = this;
        Utility.displayScreenNameForAnalytics("Settings");
        initializeScreen();
    }

    public void initializeScreen() {
        // Static state is reset on every creation so a new instance does not reuse selections from
        // an earlier one.
        saveSettingsRequest = new SaveSettingsRequest();
        alertTypes = new ArrayList<>();
        context = this;
        settingsAccountList = new ArrayList<Settings>();
        settingsNotificationsList = new ArrayList<Settings>();
        settingsLogOutList = new ArrayList<Settings>();
        parentContainer = (ScrollView) findViewById(R.id.parentScrollContainer);
        viewContainer = (LinearLayout) findViewById(R.id.settingList);
        progressLayout = (RelativeLayout) findViewById(R.id.settingsProgressLayout);

        if (getIntent().getBooleanExtra("isForAbout", false)) {
            setToolBarTitle("About");
        } else {
            setToolBarTitle("Settings");
        }

        if (getIntent().getBooleanExtra("isForAbout", false)) {
            // About mode draws at once from the shared DefaultMessagesResponse instance, with no
            // network call or progress view.
            DefaultMessagesResponse result = DefaultMessagesResponse.getSharedInstance(this);
            aboutUsResponse = result.getAboutUs();
            splitAboutUsListData(aboutUsResponse);
        } else {
            // The list is hidden behind the progress layout until the download's listener calls
            // stopProgress.
            startProgress();
            downloadSettingsData();
        }
    }

    @Override
    public void onResume() {
        context = this;
        super.onResume();
        // After a profile edit, the list is cleared and downloaded again; the flag is cleared
        // before the request, so the reload rebuilds alertTypes from the server response.
        if (Globals.isProfileUpdated && !(getIntent().getBooleanExtra("isForAbout", false))) {
            Globals.isProfileUpdated = false;
            startProgress();
            viewContainer.removeAllViews();
            downloadSettingsData();
        }
    }

    public void downloadSettingsData() {
        ConsumerRequest consumerRequest = ConsumerRequestHandler.getCommonConsumerRequest();
        // With no connection no request is made, and the progress layout stays visible.
        if (Utility.isInternetAvailable(context)) {
            Request serviceRequest = new APIHandler<SettingsResponse>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.SETTINGS_DATA, Utility.getRequestJson(consumerRequest),
                    SettingsResponse.class, new Response.Listener<SettingsResponse>() {
                @Override
                public void onResponse(SettingsResponse settingsResponse) {
                    stopProgress();
                    handleSettingsResponseOnSuccess(settingsResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the progress view is hidden and the list stays empty.
                    stopProgress();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(serviceRequest, "setting_screen_requests");
        }
    }

    /**
     * A null response is ignored; a non-empty error code or message shows a one-button dialog with
     * that message instead of the list.
     */
    public void handleSettingsResponseOnSuccess(SettingsResponse result) {

        if (result != null) {
            if (StringUtils.isEmpty(result.getErrorCode()) &&
                    StringUtils.isEmpty(result.getErrorMessage())) {

                settingsAccountList = result.getMyAccount().getSettingsList();
                settingsNotificationsList = result.getNotifications().getSettingsList();
                settingsLogOutList = result.getLogOut().getSettingsList();
                otherCommunications = result.getOtherCommunications();
                // collect the alert types that are already selected
                if (!Globals.isProfileUpdated) {
                    updateAlertTypes();
                }
                // Order matters: the account section clears the container, then the notification
                // and logout sections are appended below it.
                handleUiForResponse(settingsAccountList, result);
                handleUiForResponse(settingsNotificationsList, result);
                handleUiForResponse(settingsLogOutList, result);
            } else {
                showDataNotAvailable(result.getErrorMessage());
            }

        }
    }

    /**
     * Rebuilds alertTypes from scratch, so the save request still carries selections the user
     * never touched on this screen; for example, a selected alert with id 4 is stored as "4".
     */
    private void updateAlertTypes() {
        alertTypes.clear();
        /**
         * check which OtherCommunication are selected and
         * add them to array list as when other commnucation checkbox is not clicked
         * we need to send its selected value to service on request
         */
        for (Settings settings : otherCommunications.getOtherCommunication().getOtherAlerts()) {
            if (settings.isSelected()) {
                alertTypes.add(settings.getAlertTypeId() + "");
            }
        }
        /**
         * add the selected notification type to list
         */
        for (Settings settings : settingsNotificationsList) {
            if (settings.isSelected()) {
                alertTypes.add(settings.getAlertTypeId() + "");
            }
        }
    }

    /**
     * Sorts items by group id: 1 is About, 2 is feedback, 3 is share content, and any other id is
     * dropped; a null or empty list draws nothing.
     */
    public void splitAboutUsListData(ArrayList<AboutUs> aboutUsList) {
        aboutList = new ArrayList<>();
        feedbackList = new ArrayList<>();
        shareContentList = new ArrayList<>();
        if (aboutUsList != null && !aboutUsList.isEmpty()) {
            for (AboutUs aboutUs : aboutUsList) {
                if (aboutUs.getGroupId() == 1) {
                    aboutList.add(aboutUs);
                } else if (aboutUs.getGroupId() == 2) {
                    feedbackList.add(aboutUs);
                } else if (aboutUs.getGroupId() == 3) {
                    shareContentList.add(aboutUs);
                }
            }
            // to display the divided list in specific order
            if (!aboutList.isEmpty())
                handleUIForAboutUs(aboutList);
            if (!feedbackList.isEmpty())
                handleUIForAboutUs(feedbackList);
            if (!shareContentList.isEmpty())
                handleUIForAboutUs(shareContentList);
        }
    }

    /**
     * Draws one section: a header whose text depends on which field list was passed, then one row
     * per setting.
     */
    public void handleUiForResponse(ArrayList<Settings> settingsList, SettingsResponse settingsResponse) {

        viewContainer = (LinearLayout) findViewById(R.id.settingList);
        View headerView = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.settings_list_header, null);
        CustomTextView headerText = (CustomTextView) headerView.findViewById(R.id.settingsHeader);
        if (settingsList == settingsAccountList) {
            headerText.setText(settingsResponse.getMyAccount().getHeaderTitle().toUpperCase(Locale.getDefault()));
            // Only the first section clears old rows, so a reload does not leave the earlier list
            // above the new one.
            if (viewContainer.getChildCount() > 0) {
                viewContainer.removeAllViews();
            }
        } else if (settingsList == settingsNotificationsList) {
            // Extra top padding of 15 here and 32 for the logout section separates the sections;
            // the values are raw pixels.
            headerView.setPadding(headerView.getPaddingLeft(), 15, headerView.getPaddingRight(), headerView.getPaddingBottom());
            headerText.setText(settingsResponse.getNotifications().getHeaderTitle().toUpperCase(Locale.getDefault()));
        } else if (settingsList == settingsLogOutList) {
            headerView.setPadding(headerView.getPaddingLeft(), 32, headerView.getPaddingRight(), headerView.getPaddingBottom());
            headerText.setText(settingsResponse.getLogOut().getHeaderTitle().toUpperCase(Locale.getDefault()));
        }
        viewContainer.addView(headerView);
        for (Settings settings : settingsList) {

            try {
                View view = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.settings_list_item, null);
                TextView settingsTitle = (TextView) view.findViewById(R.id.settingsTitle);
                TextView settingsDescription = (TextView) view.findViewById(R.id.settingsDescription);
                TextView divider = (TextView) view.findViewById(com.evrovia.pitstop.R.id.divider);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.settingsCheckbox);

                // A checkbox is shown only for rows in the notification section whose alert type
                // id is non-zero.
                if ((settingsList != settingsAccountList) && (settingsList != settingsLogOutList) && (settings.getAlertTypeId() != 0)) {
                    // The tag lets the shared change listener find the Settings item of the box
                    // that fired.
                    checkBox.setTag(settings);
                    // The first such row after a profile update takes the remembered state and
                    // clears the flag; later rows use their own server state.
                    if (Globals.isProfileUpdated) {
                        Globals.isProfileUpdated = false;
                        checkBox.setChecked(isUserNotificationOptionChanged);
                    } else {
                        checkBox.setChecked(settings.isSelected());
                        isUserNotificationOptionChanged = settings.isSelected();
                    }
                    checkBox.setVisibility(View.VISIBLE);
                    // The listener is attached after the initial setChecked, so drawing the row
                    // does not add to or remove from alertTypes.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Settings setting = (Settings) buttonView.getTag();
                            // invalidate the settings screen cache
                            AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache();
                            // Each toggle of any notification box overwrites the single "Allow
                            // Notifications" people property with "true" or "false".
                            Mixpanel.getMixpanel(SettingsScreen.this).getPeople().set("Allow Notifications", String.valueOf(isChecked));
                            // The contains checks keep each id in alertTypes at most once through
                            // toggling; remove(Object) drops the first matching string.
                            if (!isChecked) {
                                if (alertTypes.contains(setting.getAlertTypeId() + "")) {
                                    alertTypes.remove(setting.getAlertTypeId() + "");
                                }
                            } else {
                                if (!alertTypes.contains(setting.getAlertTypeId() + "")) {
                                    alertTypes.add(setting.getAlertTypeId() + "");
                                }
                            }
                        }
                    });
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                settingsTitle.setText(settings.getTitle());
                if (!TextUtils.isEmpty(settings.getDescription())) {
                    settingsDescription.setVisibility(View.VISIBLE);
                    settingsDescription.setText(settings.getDescription());
                } else {
                    // INVISIBLE keeps the description's space, so rows keep the same height.
                    settingsDescription.setVisibility(View.INVISIBLE);
                }

                // The last row of a section hides its divider; indexOf matches by equals.
                if (settingsList.indexOf(settings) == settingsList.size() - 1) {
                    divider.setVisibility(View.INVISIBLE);
                }
                // The row tag is what handleClickForSettingsItem reads to get the setting id.
                view.setTag(settings);
                view.setOnClickListener(onClickListener);
                viewContainer.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unknown setting ids and rows without an AboutUs tag do nothing.
     */
    private void handleClickForAboutUsItems(View v) {
        AboutUs aboutUs = (AboutUs) v.getTag();
        if (aboutUs != null) {
            switch (aboutUs.getSettingId()) {
                case 82:
                    // Opens the market_url string with ACTION_VIEW, letting the system pick the
                    // app that handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sidebarActivityContext.getString(com.evrovia.pitstop.R.string.market_url))));
                    break;
                case 39:
                    startInformationScreen(aboutUs);
                    break;
                case 38:
                    startInformationScreen(aboutUs);
                    break;
                case 83:
                    startFeedbackScreen();
                    break;
                case 84:
                    new UIHelper().onInviteFriendClicked(context);
                    break;
            }
        }
    }

    /**
     * Rows without a Settings tag or with an id that has no case here do nothing beyond the
     * checkbox toggle already done.
     */
    private void handleClickForSettingsItem(View v) {
        Settings settings = (Settings) v.getTag();
        if (settings != null) {
            switch (settings.getSettingId()) {
                case 1: // Edit My Info
                    if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        RegistrationActivity.showProfileScreen(this);
                    } else {
                        Intent intent_Form1 = new Intent(this, RegistrationActivity.class);
                        intent_Form1.putExtra("Email Address", getIntent().getStringExtra("Email Address"));
                        intent_Form1.putExtra("fromSettings", true);
                        intent_Form1.putExtra("update", true);
                        // The older registration flow receives the same fixed completion value of
                        // 25 that the rewards tag screen gets below.
                        intent_Form1.putExtra("profileCompletePercentage", 25);
                        startActivity(intent_Form1);
                    }
                    break;
                case 8: //Other Communications
                    Intent otherCommunicationIntent = new Intent(this, OtherCommunicationScreen.class);
                    startActivity(otherCommunicationIntent);
                    break;
                case 9: // Logout
                    showConfirmationLogoutDialog(getString(com.evrovia.pitstop.R.string.confirm_logout_txt));
                    break;
                case 4: // Change Password
                    Intent changeUserPassword_intent = new Intent(this, MyRewardsChangePasswordScreen.class);
                    startActivity(changeUserPassword_intent);
                    break;
                case 2:
                    // The mobile-id toggle is checked first, so when both toggles are on the
                    // rewards account screen wins.
                    if (FeatureToggle.isMobileIdEnabled(this)) {
                        Intent intent = new Intent(this, RewardsAccountActivity.class);
                        startActivity(intent);

                    } else if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        RewardsTagActivity.show(this);

                    } else {
                        Intent intent_Form3 = new Intent(this, RewardsTagActivity.class);
                        intent_Form3.putExtra("profileCompletePercentage", 25);
                        intent_Form3.putExtra("fromSettings", true);
                        startActivity(intent_Form3);
                    }

                    break;
            }
        }
    }

    /**
     * A local container shadows the field; the header text comes from the first item, so callers
     * pass only non-empty lists, as splitAboutUsListData does.
     */
    public void handleUIForAboutUs(ArrayList<AboutUs> aboutUsList) {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.settingList);
        View headerView = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.settings_list_header, null);
        TextView headerText = (TextView) headerView.findViewById(R.id.settingsHeader);
        if (aboutUsList == aboutList) {
            headerText.setText(aboutList.get(0).getHeaderTitle());

        } else if (aboutUsList == feedbackList) {
            headerText.setText(feedbackList.get(0).getHeaderTitle());
        } else if (aboutUsList == shareContentList) {
            headerText.setText(shareContentList.get(0).getHeaderTitle());
        }
        // Every group except the first gets top padding of 28 raw pixels to separate it from the
        // group above.
        if (aboutUsList != aboutList)
            headerView.setPadding(headerView.getPaddingLeft(), 28, headerView.getPaddingRight(), headerView.getPaddingBottom());
        viewContainer.addView(headerView);
        for (AboutUs aboutUs : aboutUsList) {
            initializeAboutUsItemUI(aboutUs, aboutUsList, viewContainer);
        }
    }

    public void initializeAboutUsItemUI(AboutUs aboutUs, ArrayList<AboutUs> aboutUsList, LinearLayout viewContainer) {
        try {
            View view = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.about_us_list_item, null);
            TextView settingsTitle = (TextView) view.findViewById(R.id.settingsTitle);
            TextView divider = (TextView) view.findViewById(com.evrovia.pitstop.R.id.divider);

            String title = aboutUs.getInfoValue();

            // Setting id 37 has a fixed version suffix appended to its title.
            if (aboutUs.getSettingId() == 37) {
                title += "5.5.2";
            }

            settingsTitle.setText(title);

            // Replaces the row layout's title params with wrap-content size centred vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            settingsTitle.setLayoutParams(params);

            if (aboutUsList.indexOf(aboutUs) == aboutUsList.size() - 1) {
                divider.setVisibility(View.INVISIBLE);
            }
            view.setTag(aboutUs);
            view.setOnClickListener(onClickListener);
            viewContainer.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearUserNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        notificationManager.cancelAll();
    }

    /**
     * Two-button dialog; the result comes back to onClickDialogBoxButtonEvent, where index 0 logs
     * out.
     */
    public void showConfirmationLogoutDialog(String dialogBoxMessage) {
        actionDialogBox = new ActionDialogBox(this, context);
        actionDialogBox.showActionDialogBoxWithTwoBtns(
                getString(com.evrovia.pitstop.R.string.beaconDeleteDialogTitle),
                dialogBoxMessage,
                getString(com.evrovia.pitstop.R.string.yesText),
                getString(com.evrovia.pitstop.R.string.cancelDialogBtnText));
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // The dialog is dismissed before acting, and index 1 does nothing more.
        actionDialogBox.dismissAlertDialogBox();
        switch (whichBtnIsClickId) {

            case 0:
                handleUserLogout();
                break;
            case 1:
                break;
        }
    }

    private void startInformationScreen(AboutUs aboutUs) {
        Utility.displayScreenNameForAnalytics("About");
        Intent intent_version = new Intent(this, InformationScreen.class);
        intent_version.putExtra("isAboutUs", true);
        intent_version.putExtra("ContenType", aboutUs.getContenType());
        // Id 37 sends the version_info string resource; every other item sends its own content.
        if (aboutUs.getSettingId() == 37) {
            intent_version.putExtra("InfoValue", getString(com.evrovia.pitstop.R.string.version_info));
        } else {
            intent_version.putExtra("InfoValue", aboutUs.getContent());
        }
        startActivity(intent_version);
    }

    private void startFeedbackScreen() {

        Globals.stackLevel = -1;
        // Logged-in users go straight to feedback; others are sent to registration with
        // FeedbackActivity's class name as the destination.
        if (PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {

            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                startActivity(Feedback.App.makeIntent(sidebarActivityContext, 0, ""));

            } else {
                Intent intent = new Intent(sidebarActivityContext, FeedbackActivity.class);
                intent.putExtra("ActivityName", FeedbackActivity.class.getName());
                intent.putExtra("fromAboutScreen", true);
                startActivity(intent);
            }
        } else {
            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                RegistrationActivity.showRegistrationScreen(this, FeedbackActivity.class.getName());
                // Each registration path sets its own enter and exit animations right after
                // starting the activity.
                overridePendingTransition(com.evrovia.pitstop.R.anim.check_in_enter, com.evrovia.pitstop.R.anim.fade_out);
            } else {
                Intent intent = new Intent(sidebarActivityContext, RegistrationActivity.class).putExtra("isRegistrationScreen", true);
                intent.putExtra("FromSideBar", false);
                intent.putExtra("ActivityName", FeedbackActivity.class.getName());
                intent.putExtra("fromAboutScreen", true);
                startActivity(intent);
                overridePendingTransition(com.evrovia.pitstop.R.anim.activity_push_up_in, com.evrovia.pitstop.R.anim.push_up_out);
            }
        }
    }

    public void showDataNotAvailable(String dialogBoxMessage) {
        // The lambda dismisses the dialog through the static field, which by then refers to the
        // dialog created here.
        actionDialogBox = new ActionDialogBox(which -> actionDialogBox.dismissAlertDialogBox(), sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithSingleBtn(
                dialogBoxMessage, sidebarActivityContext.getString(com.evrovia.pitstop.R.string.okDialogBtnText));
    }

    /**
     * Only one of the list or the progress layout is visible at a time.
     */
    private void startProgress() {
        parentContainer.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void stopProgress() {
        parentContainer.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * The save and logout requests are built before PreferencesManager.logout runs, so they read
     * the login id and device token that are still stored.
     */
    private void handleUserLogout() {
        saveSettings();
        Globals.myRewardsCount = 0;
        Event.SignOut.track(this);
        // Fire-and-forget: both callbacks of the logout request are empty, and local logout goes
        // on whether or not it is sent.
        executeServiceForLogout();

        PreferencesManager.logout(this);
        clearUserNotifications();
        Globals.hasUserLoggedOut = true;

        AllPointRewardsApplication.loginID = null;
        AllPointRewardsApplication.consumerId = null;
        /**
         * done for social media
         */
        LoginManager.getInstance().logOut();
        TwitterApp twitterApp = new TwitterApp(context);
        twitterApp.resetAccessToken();
        Globals.isSearchModeOn = false;
        Utility.setAppLocationToProviderLocation(this);
        Utility.resetGlobalsForSidebar();
        AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
        Intent intent = new Intent(this, MyDashboardScreen.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already in the task and removes the
        // activities above it, this screen included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * fillSettingRequestObj runs before the connection check, so the notification preference is
     * stored locally even when nothing is sent.
     */
    private void saveSettings() {
        fillSettingRequestObj();
        if (Utility.isInternetAvailable(context)) {
            Request serviceRequest = new APIHandler<SettingsSaveResponse>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.SAVE_SETTINGS_DATA, Utility.getRequestJson(saveSettingsRequest),
                    SettingsSaveResponse.class, new Response.Listener<SettingsSaveResponse>() {
                @Override
                public void onResponse(SettingsSaveResponse settingsSaveResponse) {
                    Log.d("SettingsSaveResponse: ", settingsSaveResponse + "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hiding the progress view on error is harmless here; the success path only
                    // logs the response.
                    stopProgress();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(serviceRequest);
        }
    }

    private void fillSettingRequestObj() {
        saveSettingsRequest.setAuthKey("YOUR_AUTH_KEY");
        saveSettingsRequest.setLoginId(PreferencesManager.getLoginIdInfoFromPrefrences(this));
        String alertTypesIds = "";
        // Joins ids with commas and no leading separator; for example, ["4", "7"] gives "4,7", and
        // an empty list gives "".
        for (String alertType : alertTypes) {
            alertTypesIds += (TextUtils.isEmpty(alertTypesIds) ? "" : ",") + alertType;
        }
        // The presence of id "4" decides the notification flag stored in preferences.
        if (alertTypes.contains("4")) {
            PreferencesManager.storeUserNotificationInformation(true, this);
        } else {
            PreferencesManager.storeUserNotificationInformation(false, this);
        }
        saveSettingsRequest.setAlertTypeIds(alertTypesIds);
    }

    public void executeServiceForLogout() {
        if (Utility.isInternetAvailable(context)) {
            ConsumerRequest consumerRequest = ConsumerRequestHandler.getAppLoggedOutRequest();
            // The device token is added so the service knows which device is logging out.
            consumerRequest.setDeviceToken(PreferencesManager.getDeviceTokenFromPreferences(this));
            Request serviceRequest = new APIHandler<ConsumerLoggedOutResponse>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.CONSUMER_LOGOUT, Utility.getRequestJson(consumerRequest),
                    ConsumerLoggedOutResponse.class, new Response.Listener<ConsumerLoggedOutResponse>() {
                @Override
                public void onResponse(ConsumerLoggedOutResponse consumerLoggedOutResponse) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(serviceRequest, "setting_screen_logout_requests");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause in settings mode sends a save, including when another screen opens from this
        // one; a back press sends one here and one from onBackPressed.
        if (getIntent() != null && !getIntent().getBooleanExtra("isForAbout", false)) {
            saveSettings();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent() != null && !getIntent().getBooleanExtra("isForAbout", false)) {
            saveSettings();
        }
        // Same return-to-dashboard rule as the home icon, applied before the normal back handling.
        if (Globals.isLoggedForAppFeedback) {
            Globals.isLoggedForAppFeedback = false;
            Intent intent = new Intent(context, MyDashboardScreen.class);
            startActivity(intent);
        }
        // Clears the shared sidebar selection before this screen is finished.
        ViewUtils.SELECTION = null;
        super.onBackPressed();
    }
}
