package com.evrovia.allpointsrewards.core.utility.dialog;

import android.content.Context;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.pitstop.R;

/**
 * The dialog asking to turn on high-accuracy location: button 0 is Settings, button 1 is Cancel. Only one
 * is kept, so a pausing screen can close it.
 */
public class HandleProviderDisabledDialogBox {

    private static ActionDialogBox dialogBox;

    public static void showDialogBox(ActionDialogBoxCallback callback, Context context) {
        cancelDialogBox();
        dialogBox = new ActionDialogBox(callback, context);
        dialogBox.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME, context.getString(R.string.gpsHighAccuracyDisable), 0,
                context.getString(R.string.settingsDialogboxBtnText), context.getString(R.string.cancelDialogBtnText));
    }

    public static void cancelDialogBox() {
        if (dialogBox != null) {
            dialogBox.dismissAlertDialogBox();
        }
        dialogBox = null;
    }
}
