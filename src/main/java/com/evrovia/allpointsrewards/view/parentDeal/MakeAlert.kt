/*
 * Wraps AlertDialog.Builder with the message fixed at construction, an optional positive button
 * and show.
 */
package com.evrovia.allpointsrewards.view.parentDeal

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

/**
 * Builds a message dialog step by step and shows it.
 */
class MakeAlert(context: Context, message: String) {

    private val builder = AlertDialog.Builder(context).setMessage(message)

    /**
     * Returns this so calls can be chained. A null listener still gives a button that closes the
     * dialog.
     */
    fun putPositiveButton(text: String, listener: DialogInterface.OnClickListener?): MakeAlert {
        builder.setPositiveButton(text, listener)
        return this
    }

    fun show() {
        // Each call builds and shows a new dialog from the same builder.
        builder.show()
    }
}
