/*
 * Shows web content chosen by intent extras in one web view inside the navigation-drawer layout: a
 * given URL, inline HTML for a place or about-us page, a sized ingredients image, or styled help
 * or terms text. onCreate sets the layout and the message handler, then configures the web view
 * and its client. The content itself is chosen in initHeader, which runs from onCreateOptionsMenu
 * once the done menu item exists, because several branches show or hide that item. Both clients
 * watch requests for YouTube links and, after a user touch, open a full-screen player on the first
 * collected video URL. Missing content brings up a one-button dialog whose button leads back.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.DefaultMessages;
import com.evrovia.allpointsrewards.model.DefaultMessagesResponse;

import java.util.ArrayList;

/**
 * The screen is its own ActionDialogBoxCallback, so the not-available dialog's button press comes
 * back to onClickDialogBoxButtonEvent here.
 */
public class InformationScreen extends NavDrawerActivity implements ActionDialogBoxCallback {

    /**
     * Static, so one reference is shared by all instances; showDataNotAvailableDialog sets it, the
     * button callback dismisses it and onDestroy nulls it.
     */
    public static ActionDialogBox actionDialogBox;
    /**
     * Holds the InfoValue extra, or an empty string; the about-us branch uses it either as inline
     * HTML or as a URL.
     */
    private String infoValue;
    protected DefaultMessagesResponse defaultMessageData;
    /**
     * YouTube URLs seen in intercepted requests, kept without duplicates in arrival order; only
     * the first one is ever played.
     */
    protected ArrayList<String> youtubeUrls;
    /**
     * Set by the touch listeners and cleared when a YouTube request launches the player, so a
     * touch-triggered launch happens at most once per touch.
     */
    protected boolean isWebViewTouch;
    private String dialogBoxMessage, firstBtnText, type, message, contenType;
    /**
     * Both are looked up by the same view id, so they refer to the same web view; settings and
     * clients applied through either one affect the other.
     */
    private WebView informationWebview, webview;
    protected ArrayList<DefaultMessages> defaultMessageResponse;
    private ActionDialogBoxCallback actionDialogBoxCallback;
    private MessageHandler handler;
    private boolean isAboutUs;
    /**
     * Null until onCreateOptionsMenu runs; the learn-more and barcode branches of initHeader call
     * setVisible on it.
     */
    private MenuItem done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the base-class setup sees this screen as not needing
        // location.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("InappHTML");
        sidebarActivityContext = this;
        actionDialogBoxCallback = this;
        // The layout must be in place before initializeScreen looks up the web view.
        initSidebarForInfoScreen();
        // The handler is created before initializeScreen, which copies it into customTabHandler.
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
    }

    /**
     * This method is used to set the toolbar title and to display data in web view according to the content type.
     */
    private void initHeader() {
        // Branches are checked in order and the first match wins. For example, an intent carrying
        // both InformationScreenUrl and navigateFromPlacesDetailScreen loads the URL, not the
        // place HTML.
        String informationScreenUrl = getIntent().getStringExtra("InformationScreenUrl");
        if (informationScreenUrl != null) {
            setToolBarTitle(getIntent().getStringExtra("InformationScreenTitle"));
            loadURL(informationScreenUrl);
        } else if (getIntent().getBooleanExtra("navigateFromPlacesDetailScreen", false)) { // Retailer information
            loadPlaceDetailInfo();
        } else if (StringUtils.equalsIgnoreCase(getIntent().getStringExtra("ScreenName"), "MPhoria")) {
            // When the partner deal URL is absent, the not-available dialog is shown and nothing
            // is loaded.
            if (getIntent().getExtras().getString("partnerDealUrl") != null) {
                loadURL(getIntent().getStringExtra("partnerDealUrl"));
            } else {
                showDataNotAvailableDialog();
            }
        } else if (getIntent().getBooleanExtra("navigateFromProductDetailScreen", false)) { // Product Ingredients
            loadProductDetailInfo();
        }else if(StringUtils.equalsIgnoreCase(getIntent().getStringExtra("ScreenName"),"Convine")){ // ConvineURL
            setToolBarTitle(getIntent().getStringExtra("headerValue"));
            loadURL(getIntent().getStringExtra("convineUrl"));
        } else if (StringUtils.equals(getIntent().getStringExtra("ScreenName"), "BarcodeScannerActivty")) { //BarCodeReader
            loadBarcodeScanInfo();
        }else if(StringUtils.equals(getIntent().getStringExtra("ScreenName"), "NPC Learn More")){ //NPC Learn More option
            setToolBarTitle(getIntent().getStringExtra("headerValue"));
            // The done item is hidden for learn-more pages; this works because onCreateOptionsMenu
            // assigns done before calling initHeader.
            done.setVisible(false);
            loadURL(getIntent().getStringExtra("link"));
        } else if (isAboutUs) { // About Us
            // HTML content shows infoValue as inline HTML. Any other content type treats infoValue
            // as a URL and loads it with overview mode, a wide viewport and zoom controls.
            if (contenType.equalsIgnoreCase("HTML")) {
                displayAboutUsData();
            } else {
                message = infoValue;
                webview = (WebView) findViewById(R.id.informationWebview);
                webview.getSettings().getJavaScriptEnabled();
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setBuiltInZoomControls(true);
                webview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
                loadURL(message);
            }
            setHomeUpEnabled();
        } else if (getIntent().getBooleanExtra("navigateFromHomeScreen", false)) { //Home Screen - HowTo Info
            setToolBarTitle("Help");
            // message only changes for this type; otherwise loadURL receives whatever message
            // already holds.
            if (StringUtils.equals(type, "AndroidHowToContent")) {
                message = getString(com.evrovia.pitstop.R.string.AndroidHowToContent);
            }
            webview = (WebView) findViewById(R.id.informationWebview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
            // Consuming long clicks stops the web view's default long-press handling, such as text
            // selection, on the help page.
            webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // return true means consume the event
                    return true;
                }
            });
            loadURL(message);
            setHomeEnabled();
        } else { //Terms and Condition
            // The title is set only for the join flow; other callers reaching this branch keep the
            // current toolbar title.
            if(getIntent().getBooleanExtra("navigateFromJoinScreen", false)){
                setToolBarTitle("Terms & Condition");
            }
            // Terms content, and any intent matching none of the branches above, ends up here.
            displaySelectedInformationData();
        }
    }

    /**
     * This method is used to load the information for Place Detail Screen
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPlaceDetailInfo(){
        /* Set the header value for the Information screen */
        setToolBarTitle(getIntent().getStringExtra("headerValue"));
        // Place information arrives as an HTML string in the extras and is loaded inline rather
        // than fetched; blank or missing text shows the not-available dialog.
        message = getIntent().getExtras().getString("information");
        if (StringUtils.isNotBlank(message)) {
            informationWebview.setWebChromeClient(new WebChromeClient());
            informationWebview.getSettings().setJavaScriptEnabled(true);
            informationWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
            informationWebview.getSettings().setBuiltInZoomControls(true);
            informationWebview.loadData(message, "text/html; charset=UTF-8", null);
            informationWebview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * This method is used to load the URL for BarcodeScannerActivity
     */
    private void loadBarcodeScanInfo(){
        setToolBarTitle(getIntent().getStringExtra("headerValue"));
        // Unlike the learn-more branch, the done item is shown here.
        done.setVisible(true);
        loadURL(getIntent().getStringExtra("productFormUrl"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.evrovia.pitstop.R.menu.information_menu, menu);
        // Must be assigned before initHeader, since some of its branches change this item's
        // visibility.
        done = menu.findItem(R.id.action_done);
        // Content is loaded from here rather than from onCreate so that the done item exists. If
        // the options menu is created again, initHeader runs again and reloads the content.
        initHeader();
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    /**
     * This method is used to load the ingredients image for Product Detail Screen
     */
    private void loadProductDetailInfo() {
        /* Set the header value for the Information screen as the product name */
        setToolBarTitle(getIntent().getStringExtra("productName"));
        if (getIntent().getExtras().getString("IngredientsUrl") != null) {
            String url = getIntent().getStringExtra("IngredientsUrl");
            // The screen width in pixels is divided by a factor chosen from the density. Medium
            // density keeps the width as it is, high density divides it by 1.5, and every other
            // density divides it by 2.
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            float width = point.x;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    // For example, a 720 px wide high-density screen gives 480.0.
                    width = (float) (width / 1.5);
                    break;
                default:
                    // For example, a 1080 px wide extra-high-density screen gives 540.0; low
                    // density also lands here and is halved.
                    width = width / 2;
            }
            // Concatenating a float keeps its decimal part, so the width attribute reads like
            // 540.0.
            String imageWidth = width + "";
            // The ingredients image URL is embedded in a small centered HTML page, so the only
            // thing fetched is the image itself.
            String data = "<body><center><img width=\"" + imageWidth + "\" src=\"" + url + "\" /></center></body></html>";
            webview = (WebView) findViewById(R.id.informationWebview);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.loadData(data, "text/html; charset=UTF-8", null);
            webview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * Set the layout of the information screen
     */
    private void initSidebarForInfoScreen() {
        // Sets the information layout, which holds the web view and the view flipper used by both
        // web clients.
        super.setContentView(com.evrovia.pitstop.R.layout.information_screen);
    }

    /**
     * This method is used to Load the URL
     * @param urlParam
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadURL(String urlParam) {
        // Each call reapplies these settings and replaces both clients on the shared web view.
        // Pages loaded this way no longer get the application-URL interception or the mailto
        // handling installed in initializeScreen.
        webview = (WebView) findViewById(R.id.informationWebview);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
        webview.loadUrl(urlParam);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the web view, so scrolling and link taps
                // still work; the flag only records that a touch happened.
                isWebViewTouch = true;
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Switches the flipper to child 1 when a load finishes. This client never switches
                // back to child 0, so later loads keep showing child 1.
                super.onPageFinished(view, url);
                ((ViewFlipper) findViewById(R.id.infoViewflipper)).setDisplayedChild(1);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {

                // create a collection of YouTube video URL's
                if (url.startsWith("http://www.youtube.com/") && !youtubeUrls.contains(url)) {

                    youtubeUrls.add(url);
                }
                // if the user clicked a link
                if (!url.contains("<iframe") && url.contains("youtube.com") && isWebViewTouch) {

                    // reset the flag
                    isWebViewTouch = false;
                    // show the full screen video activity
                    showFullScreenVideo();
                }
                // Returning null lets the web view fetch every request normally, including the
                // YouTube ones.
                return null;
            }
        });
    }

    /**
     * show full screen video
     */
    protected void showFullScreenVideo() {


        // Plays the first collected URL, not the one just requested; with nothing collected, or no
        // video id parsed from it, nothing opens.
        if (youtubeUrls != null && !youtubeUrls.isEmpty()) {

            // get the YouTube video from the collected URL's
            final String videoUrl = Utility.parseYoutubeVideoId(youtubeUrls.get(0));

            if (!TextUtils.isEmpty(videoUrl)) {
                // show the player activity
                Intent intent = new Intent(this, PlayerViewDemoActivity.class);
                // Only the parsed video id is passed to the player, not the full URL.
                intent.putExtra("VideoUrl", videoUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * Initialize screen
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeScreen() {
        // handler was created in onCreate just before this call, so the base class receives a
        // non-null handler.
        customTabHandler = handler;
        isAboutUs = getIntent().getBooleanExtra("isAboutUs", false);
        contenType = getIntent().getStringExtra("ContenType");
        type = getIntent().getExtras().getString("type");
        // The list is created before either client is installed, so interception can always add to
        // it.
        youtubeUrls = new ArrayList<String>();
        // Falls back to an empty string when the key is absent or maps to null, so infoValue is
        // never null.
        infoValue = getIntent().getExtras().getString("InfoValue", "");
        informationWebview = (WebView) findViewById(R.id.informationWebview);
        informationWebview.getSettings().setJavaScriptEnabled(true);
        informationWebview.setBackgroundColor(getResources().getColor(com.evrovia.pitstop.R.color.main_app_bg));
        informationWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isWebViewTouch = true;
                return false;
            }
        });
        // This client stays in place until loadURL replaces it on the same web view.
        informationWebview.setWebChromeClient(new WebChromeClient());
        informationWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ((ViewFlipper) findViewById(R.id.infoViewflipper)).setDisplayedChild(0);
                // The flipper shows child 0 whenever a page starts and child 1 when it finishes.
                // The superclass callbacks run only for http and https URLs, so inline data loads
                // just flip the view.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    super.onPageStarted(view, url, favicon);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ((ViewFlipper) findViewById(R.id.infoViewflipper)).setDisplayedChild(1);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    super.onPageFinished(view, url);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                // Requests to this one application URL go to an external app via ACTION_VIEW when
                // one can open it, and the screen finishes either way.
                if (url.startsWith("https://www.onlinecreditcenter6.com/eapplygen2/load.do")) {
                    Uri webPage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    finish();
                    // An empty response with no MIME type, encoding or data is handed back, so the
                    // web view does not fetch this URL itself.
                    response = new WebResourceResponse(null, null, null);

                } else {
                    response = handleInterceptRequest(url);
                }
                return response;
            }
        });
    }

    /**
     * handle intercepted requests for YouTube videos and mailto links
     *
     * @param url URL
     */
    public WebResourceResponse handleInterceptRequest(final String url) {

        // Every intercepted URL is logged at debug level.
        Log.d("Url", url);

        if (url.startsWith("http://www.youtube.com/")) {

            // A URL with a parseable video id is collected and played at once, with no touch
            // needed. A get_video_info URL without an id is also collected, but the player then
            // opens the first collected URL.
            final String videoId = Utility.parseYoutubeVideoId(url);

            if (!TextUtils.isEmpty(videoId)) {
                // add to the collection of YouTube videos
                if (!youtubeUrls.contains(url)) {
                    youtubeUrls.add(url);
                }
                // show the full screen view
                showFullScreenVideo();
                // exit the handler
                return null;
            } else if (url.startsWith("http://www.youtube.com/get_video_info?")) {
                // add to the collection of YouTube videos
                if (!youtubeUrls.contains(url)) {
                    youtubeUrls.add(url);
                }
                // show the full screen view
                showFullScreenVideo();
                // exit the handler
                return null;
            }

        } else if (url.startsWith("mailto:")) {
            /* get the e-mail address */
            Intent emailTest = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", StringUtils.remove(url, "mailto:"), null));
            // Opens a chooser for an ACTION_SENDTO intent with an empty subject. The method still
            // returns null, so the web view also receives the mailto request.
            emailTest.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(emailTest, "Send email..."));
        }

        // if the user clicked a link
        if (!url.contains("<iframe") && url.contains("youtube.com") && isWebViewTouch) {
            // reset the flag
            isWebViewTouch = false;
            // show the full screen view
            showFullScreenVideo();

        }
        // Returning null in every case leaves each request to the web view, even after the actions
        // above.
        return null;
    }

    @Override
    protected void navigateToCheckInScreen() {
        // Opens the check-in screen on top of this one without finishing this screen.
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);

    }

    /**
     * This method is used to display the selected information in the web view.
     */
    protected void displaySelectedInformationData() {
        // Only this type sets message here; for any other type, message must already hold text, or
        // the dialog appears.
        if (StringUtils.equals(type, "AndroidHowToContent")) {
            message = getString(com.evrovia.pitstop.R.string.AndroidHowToContent);
        }
        if (StringUtils.isNotBlank(message)) {
            // The HTMLStyle string is prefixed to the message. For example, type
            // AndroidHowToContent loads HTMLStyle followed by the how-to string.
            informationWebview.loadData(getString(com.evrovia.pitstop.R.string.HTMLStyle) + message, "text/html; charset=UTF-8", null);
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * This method will display the about us data passed in the intent.
     */
    private void displayAboutUsData() {
        // infoValue is never null, so a missing extra reaches the dialog through the blank check.
        message = infoValue;
        if (StringUtils.isNotBlank(message)) {
            informationWebview.loadData(message, "text/html; charset=UTF-8", null);
        } else {
            showDataNotAvailableDialog();
        }
    }


    /* Show a single button dialog box if the information is not available */
    protected void showDataNotAvailableDialog() {
        // The strings are read through sidebarActivityContext, which this screen sets to itself in
        // onCreate and onResume.
        dialogBoxMessage = sidebarActivityContext.getString(com.evrovia.pitstop.R.string.infoNotAvailableText);
        firstBtnText = sidebarActivityContext.getString(com.evrovia.pitstop.R.string.okDialogBtnText);
        actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, sidebarActivityContext);
        // The button press returns through onClickDialogBoxButtonEvent with id 0.
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogBoxMessage, firstBtnText);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Only id 0, the single button, is handled. It dismisses the dialog and then goes back
        // just as the back key would, including the how-to route to the dashboard.
        switch (whichBtnIsClickId) {
            case 0:
                actionDialogBox.dismissAlertDialogBox();
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // References are dropped before the base onDestroy runs.
        clearMemberVariables();
        super.onDestroy();
    }

    /**
     * This method will clear all the member variable.
     */
    private void clearMemberVariables() {
        Log.d("Cleanup", "InformationScreen");
        defaultMessageResponse = null;
        // Since actionDialogBox is static, nulling it also clears it for every other instance.
        actionDialogBox = null;
        actionDialogBoxCallback = null;
        informationWebview = null;
        webview = null;
        type = null;
        message = null;
        defaultMessageData = null;
        dialogBoxMessage = null;
        firstBtnText = null;

    }

    @Override
    public void onResume() {
        // Assigned before super.onResume so base-class resume code uses this screen's handler and
        // context.
        customTabHandler = handler;
        sidebarActivityContext = this;
        super.onResume();
        // Forwards the lifecycle to the web view so it can resume its processing; onPause does the
        // reverse after the base pause.
        informationWebview.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
        informationWebview.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        // For how-to content, the dashboard is started with CLEAR_TOP, which removes activities
        // above an existing dashboard instance, before this screen goes back.
        if (StringUtils.equals(type, "AndroidHowToContent")) {
            Intent intent = new Intent(this, MyDashboardScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
        // The drawer selection is cleared on every back press, on both routes.
        ViewUtils.SELECTION = null;
        // The how-to branch above has already gone back.
        if (!StringUtils.equals(type, "AndroidHowToContent")) {
            super.onBackPressed();
        }
    }
}
