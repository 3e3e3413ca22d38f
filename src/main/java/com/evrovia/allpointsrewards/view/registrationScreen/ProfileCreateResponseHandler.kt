/*
 * Handles the server's reply to account creation. On success it records the sign-up event,
 * persists the new user's details and credentials, registers the notification token and then
 * routes to the next screen. On failure it shows the server's message in a dialog. The password
 * comes from the submit's shared reference, not from the response.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.support.v7.app.AlertDialog

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.model.CreateConsumerResponse
import com.evrovia.allpointsrewards.view.registrationScreen.util.BasicAuthenticationPreferences
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity

import rx.functions.Action1

internal class ProfileCreateResponseHandler(
        private val submit: ProfileSubmit) : Action1<CreateConsumerResponse> {

    override fun call(response: CreateConsumerResponse) {
        // Only the exact, case-sensitive string "true" counts as success, and any other value
        // shows the error dialog.
        if (response.success == "true") {
            Event.SignUp.track(submit.activity)
            // store created user into sharedPreferences
            PreferencesManager.storeDataToSharedPreference(true, submit.password.element,
                    response.loginId,
                    response.consumerId, response.emailId, response.role,
                    response.dateOfBirth, response.guid, submit.activity)
            PreferencesManager.setUserInfo(submit.activity, response.firstName, "login_user_name")
            Utility.sendNotificationTokenServiceCall(submit.activity.applicationContext)
            // store email and password in preferences

            BasicAuthenticationPreferences.save(submit.activity, response.emailId, submit.password.element ?: "")
            // Only a true flag opens the rewards-tag screen. False or null continues with the
            // activity's startNextActivity.
            when (response.isLoyaltyProgramPresent) {
                true -> {
                    RewardsTagActivity.show(submit.activity,
                        submit.activity.activityNavigation,
                        true
                    )
                    // Finishing removes the registration activity, so back navigation from the
                    // rewards-tag screen does not return to it.
                    submit.activity.finish()
                }
                else -> submit.activity.startNextActivity()
            }
        } else {
            AlertDialog.Builder(submit.activity)
                    .setMessage(response.message)
                    .setPositiveButton("OK", null)
                    .show()

        }
    }
}
