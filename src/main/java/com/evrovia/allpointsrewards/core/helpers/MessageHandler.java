/*
 * Runs on the main looper whichever thread creates it, so messages sent from background work are
 * handled on the thread that may show dialogs.
 */
package com.evrovia.allpointsrewards.core.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;

/**
 * The main-thread handler of a screen. Once initialized, message 200 shows the no-network dialog over the
 * screen.
 */
public class MessageHandler extends Handler {

    private static final int NO_NETWORK = 200;

    private final Activity activity;
    private HandleNoNetworkDialogBox noNetworkDialogBox;

    public MessageHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void initializeHandler() {
        // Repeated calls keep the first dialog box.
        if (noNetworkDialogBox == null) {
            noNetworkDialogBox = new HandleNoNetworkDialogBox(activity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Until initializeHandler has run, message 200 does nothing, and any other message is
        // ignored.
        if (msg.what == NO_NETWORK && noNetworkDialogBox != null) {
            noNetworkDialogBox.showNoConnectionDialogBox();
            Globals.isNavigatedToSettingsScreen = true;
        }
    }
}
