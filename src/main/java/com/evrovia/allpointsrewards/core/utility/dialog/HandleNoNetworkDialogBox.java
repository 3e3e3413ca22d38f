/*
 * Shows the no-internet dialog and tracks it in a static field shared by all instances. A repeated
 * call while a dialog is visible does nothing, and the static cancelDialogBox can close it without
 * an instance.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.evrovia.pitstop.R;

/**
 * The "no internet connection" dialog. Only one is shown at a time; its Settings button opens the
 * device's wireless settings.
 */
public class HandleNoNetworkDialogBox {

    /**
     * Static, so it outlives the instance that showed it until cancelDialogBox clears it.
     */
    private static AlertDialog alertDialog;
    private final Context context;

    public HandleNoNetworkDialogBox(Context context) {
        this.context = context;
    }

    public void showNoConnectionDialogBox() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.no_internet_connectivity_title)
                .setMessage(R.string.no_internet_connectivity_message)
                .setPositiveButton(R.string.settingsDialogboxBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the system wireless settings screen from the context given to the
                        // constructor.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancelDialogBtnText, null)
                .show();
    }

    public static void cancelDialogBox() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show call builds a new dialog.
        alertDialog = null;
    }
}
