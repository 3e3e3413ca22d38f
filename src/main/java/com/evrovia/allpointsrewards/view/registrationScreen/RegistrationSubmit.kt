/*
 * Top-level entry points for the registration screen. They unwrap the nullable form values with
 * !!, which throws NullPointerException on a null required field. Each one runs the matching
 * submit object at once. The password is boxed in a Ref for ProfileSubmit, and profileMapper
 * exposes ProfileDataMapper as an RxJava Func1.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.view.View
import com.evrovia.allpointsrewards.model.ProfileDetailResponse
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData
import kotlin.jvm.internal.Ref
import rx.functions.Func1

fun submitProfile(activity: RegistrationActivity, view: View, email: String?, isSignUp: Boolean, password: String?,
                  firstName: String?, lastName: String?, mobile: String?, address: String?, zipcode: String?,
                  country: String?, birthday: String?) {
    // ProfileSubmit takes the password as a mutable reference, so it is wrapped here before the
    // call.
    val passwordRef = Ref.ObjectRef<String>()
    passwordRef.element = password
    ProfileSubmit(activity, view, email!!, isSignUp, passwordRef, firstName!!, lastName!!, mobile, address!!, zipcode,
            country!!, birthday!!)()
}

/**
 * The password stays nullable here; only the email must be non-null.
 */
fun submitSignIn(activity: RegistrationActivity, email: String?, password: String?) =
        SignInSubmit(activity, email!!, password)()

fun submitForgotPassword(activity: RegistrationActivity, email: String?) {
    activity.subscription?.unsubscribe()
    // Unlike sign-in, the cancel-and-store of the subscription happens here, around the
    // subscription returned by ForgotPasswordSubmit.
    activity.subscription = ForgotPasswordSubmit(activity, email!!)()
}

fun profileMapper(): Func1<ProfileDetailResponse, ProfileData> = ProfileDataMapper
