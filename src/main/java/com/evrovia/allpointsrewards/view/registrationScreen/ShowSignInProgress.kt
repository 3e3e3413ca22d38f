/*
 * Shows an indeterminate "Signing In..." dialog on the sign-in activity and stores it for
 * DismissSignInProgress.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import kotlin.jvm.internal.Ref

internal class ShowSignInProgress(val signIn: SignInSubmit, val progressDialog: Ref.ObjectRef<ProgressDialog?>) : () -> Unit {
    override fun invoke() {
        progressDialog.element = ProgressDialog.show(signIn.activity, "", "Signing In...", true)
    }

}
