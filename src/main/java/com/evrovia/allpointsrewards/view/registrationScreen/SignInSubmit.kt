/*
 * Builds a login check request with device token "0" and the retailer id. It drops the activity's
 * earlier subscription and subscribes to checkLogin. Around the call, ShowSignInProgress and
 * DismissSignInProgress share one dialog reference. SignInResponseHandler receives the result, and
 * connectivity errors go to the activity's handler.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import kotlin.jvm.internal.Ref

internal class SignInSubmit(val activity: RegistrationActivity, val email: String, val password: String?) : () -> Unit {
    override fun invoke() {
        val request = ConsumerRequestHandler.getCheckLoginRequest(email, password)
        // The request builder may return null; the safe calls then skip setting the fields and a
        // null request is passed to checkLogin.
        request?.deviceToken = "0"
        request?.retailerId = getRetailerValue(activity)
        val service = activity.retrofit.create(ConsumerService::class.java)
        val dialogRef = Ref.ObjectRef<ProgressDialog?>()
        dialogRef.element = null
        // Only one login call stays subscribed, so a repeated tap replaces the earlier one.
        activity.subscription?.unsubscribe()
        activity.subscription = activity.wrapNetworkObservable(service.checkLogin(request))
                .compose(pendingSideEffects(
                        ShowSignInProgress(this, dialogRef),
                        DismissSignInProgress(dialogRef)))
                .subscribe(SignInResponseHandler(this),
                        activity.connectivityErrorHandler())
    }
}
