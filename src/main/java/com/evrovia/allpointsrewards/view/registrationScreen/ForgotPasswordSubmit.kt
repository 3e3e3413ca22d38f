/*
 * Sends a forgot-password request for one email and reports the result in a dialog. Invoking it
 * builds the request, creates the service from the activity's Retrofit instance, wraps the call
 * for network handling, shows a progress dialog while the call is pending, and subscribes. The
 * returned Subscription lets the caller cancel the request.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import android.support.v7.app.AlertDialog

import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.pitstop.R

import rx.Subscription

internal class ForgotPasswordSubmit(
    private val activity: RegistrationActivity,
    private val email: String
) : () -> Subscription {

    override fun invoke(): Subscription {
        // Both side-effect lambdas capture this local, so the dismiss step closes whatever dialog
        // the show step created. If it was never set, the safe call does nothing.
        var progressDialog: ProgressDialog? = null
        val requestPassword = ConsumerRequestHandler.getForgotPasswordRequest(email)
        val consumerService = activity.retrofit.create(ConsumerService::class.java)

        return activity.wrapNetworkObservable(consumerService.requestPassword(requestPassword))
                .compose(pendingSideEffects(
                        {
                            progressDialog = ProgressDialog.show(activity, "", "Sending Password...", true)
                        },
                        {
                            progressDialog?.dismiss()
                        }))
                .subscribe(
                        { response ->
                            when {
                                // On success the dialog shows the server's message, or the stored
                                // success text when that message is null. Closing the dialog pops
                                // the fragment back stack, which leaves this screen.
                                response.success.toBoolean() -> AlertDialog.Builder(activity)
                                        .setMessage(response.message ?: activity.getString(R.string.requestPasswordSuccessful))
                                        .setPositiveButton("OK", null)
                                        .setOnDismissListener { activity.supportFragmentManager?.popBackStack() }
                                        .show()
                                else -> AlertDialog.Builder(activity)
                                        .setMessage(
                                                String.format(
                                                        activity.getString(R.string.requestPasswordUnsuccessful), email))
                                        .setPositiveButton("OK", null)
                                        .show()
                            }
                        },
                        activity.connectivityErrorHandler())
    }
}
