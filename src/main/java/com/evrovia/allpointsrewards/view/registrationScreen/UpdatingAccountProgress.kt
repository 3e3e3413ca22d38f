/*
 * Shows an indeterminate "Updating account..." dialog over the submit's activity and stores it in
 * the shared reference, so a dismiss callback holding the same reference can close it later.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog

import kotlin.jvm.internal.Ref

internal class UpdatingAccountProgress(private val submit: ProfileSubmit,
                                       private val progressDialog: Ref.ObjectRef<ProgressDialog?>) : () -> Unit {

    override fun invoke() {
        progressDialog.element = ProgressDialog.show(submit.activity, "", "Updating account...", true)
    }
}
