/*
 * Dismisses the progress dialog held in the shared reference, and does nothing if none was stored
 * yet.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog

import kotlin.jvm.internal.Ref

internal class UpdateAccountDismiss(private val progressDialog: Ref.ObjectRef<ProgressDialog?>) : () -> Unit {

    override fun invoke() {
        progressDialog.element?.dismiss()
    }
}
