/*
 * Dismisses the dialog held in the shared reference if one was shown; a null element does nothing.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import kotlin.jvm.internal.Ref

internal class DismissSignInProgress(val progressDialog: Ref.ObjectRef<ProgressDialog?>) : () -> Unit {
    override fun invoke() {
        progressDialog.element?.dismiss()
    }

}
