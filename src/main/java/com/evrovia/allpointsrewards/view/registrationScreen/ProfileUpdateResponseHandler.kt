/*
 * Handles the server's reply to a profile update. On success it invalidates the application's
 * cached settings screen, sets a global flag, tracks the event and shows a confirmation whose OK
 * button navigates back. On failure it shows the server's message and stays on the screen.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.model.ConsumerResponse
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.pitstop.R

import rx.functions.Action1

internal class ProfileUpdateResponseHandler(
        private val submit: ProfileSubmit) : Action1<ConsumerResponse> {

    override fun call(response: ConsumerResponse) {
        // Success requires the exact string "true".
        if (response.success == "true") {
            AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache()
            Globals.isProfileUpdated = true
            Event.ProfileUpdate.track(submit.activity)
            AlertDialog.Builder(submit.activity)
                    .setMessage(submit.activity.getString(R.string.userProfileUpdate))
                    .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            // Back navigation runs only when OK is pressed, not when the dialog is
                            // dismissed another way.
                            submit.activity.onBackPressed()
                        }
                    }).show()
        } else {
            AlertDialog.Builder(submit.activity)
                    .setMessage(response.message)
                    .setPositiveButton("OK", null)
                    .show()
        }
    }
}
