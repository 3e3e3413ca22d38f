package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import kotlin.jvm.internal.Ref

internal class DismissSignInProgressLambda(val progressDialog: Ref.ObjectRef<ProgressDialog?>) : () -> Unit {
    override fun invoke() {
        progressDialog.element?.dismiss()
    }

}
