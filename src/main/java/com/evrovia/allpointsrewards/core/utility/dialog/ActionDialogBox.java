/*
 * Builds and shows an AlertDialog whose buttons report to an ActionDialogBoxCallback. Every public
 * show method passes its arguments to show, which first closes any dialog this object is still
 * showing, so one instance shows at most one dialog. The first button is the positive button and
 * the second is the negative button. The dialog is not cancelable, so back or an outside touch
 * does not close it.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A modal dialog with one or two buttons. Pressing a button closes the dialog and reports its index to the
 * callback: 0 for the first button, 1 for the second.
 */
public class ActionDialogBox {

    private final ActionDialogBoxCallback callback;
    private final Context context;
    /**
     * The dialog shown last, kept so that dismissAlertDialogBox and the next show can close it.
     */
    private AlertDialog alertDialog;

    public ActionDialogBox(ActionDialogBoxCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void showActionDialogBoxWithSingleBtn(String message, String firstBtnText) {
        // A null title gives a dialog without a title.
        show(null, message, 0, firstBtnText, null);
    }

    public void showActionDialogBoxWithTwoBtns(String title, String message, String firstBtnText, String secondBtnText) {
        show(title, message, 0, firstBtnText, secondBtnText);
    }

    public void showActionDialogBoxWithTwoBtns(String title, String message, int iconResId, String firstBtnText, String secondBtnText) {
        show(title, message, iconResId, firstBtnText, secondBtnText);
    }

    public void dismissAlertDialogBox() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void show(String title, String message, int iconResId, String firstBtnText, String secondBtnText) {
        // Closing the previous dialog first stops repeated calls from stacking dialogs on screen.
        dismissAlertDialogBox();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(firstBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClickDialogBoxButtonEvent(0);
                    }
                });
        // 0 means no icon; the overloads without an icon pass 0.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        // A null second text leaves out the negative button, which gives the single-button form.
        if (secondBtnText != null) {
            builder.setNegativeButton(secondBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onClickDialogBoxButtonEvent(1);
                }
            });
        }
        alertDialog = builder.show();
    }
}
