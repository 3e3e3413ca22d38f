/*
 * Handles the result of a sign-in check, delivered as an RxJava Action1 callback, with the
 * SignInSubmit's activity as the context throughout. On a successful status it records an
 * analytics event, stores the returned account fields and credentials, resets sidebar globals and
 * moves on to the next activity. Otherwise it shows an invalid-user alert and stays on the screen.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.model.CheckLoginResponse
import com.evrovia.allpointsrewards.view.registrationScreen.util.BasicAuthenticationPreferences
import com.evrovia.pitstop.R
import rx.functions.Action1

internal class SignInResponseHandler(val signIn: SignInSubmit) : Action1<CheckLoginResponse> {
    override fun call(response: CheckLoginResponse) {
        // The whole branch depends on loginStatus converted with toBoolean, so any value that
        // doesn't convert to true takes the alert path.
        if (response.loginStatus.toBoolean()) {
            Event.SignIn.track(signIn.activity)
            PreferencesManager.storeDataToSharedPreference(true,
                    signIn.password,
                    response.loginID,
                    response.consumerId,
                    response.email,
                    response.role,
                    response.dateOfBirth,
                    response.guid,
                    signIn.activity)
            PreferencesManager.setUserInfo(signIn.activity, response.firstName, "login_user_name")
            PreferenceManager.getDefaultSharedPreferences(signIn.activity)
                    .edit()
                    .putLong(signIn.activity.getString(R.string.drop_send_notification_until), 0)
                    .apply()
            Globals.hasUserLoggedIn = true
            Utility.resetGlobalsForSidebar()
            // A null password is saved as an empty string rather than skipped.
            BasicAuthenticationPreferences.save(signIn.activity, response.email, signIn.password ?: "")
            // This is called last, once the session data and globals above are set.
            signIn.activity.startNextActivity()
        } else {
            AlertDialog.Builder(signIn.activity)
                    .setMessage(signIn.activity.getString(R.string.invalid_user))
                    .setPositiveButton("OK", null)
                    .show()
        }
    }

}
