/*
 * Turns the registration or profile form into one consumer request and sends it. Gender becomes a
 * one-letter code, the mobile number keeps only digits, the postal code is upper-cased and the
 * birthday is reformatted. The request also carries the restricted categories that the activity
 * permits for that birthday, each with its switch state. Any earlier subscription on the activity
 * is dropped, then the request goes to postConsumer on sign-up or updateConsumer otherwise. The
 * progress callbacks share one dialog reference, and the result goes to the create or update
 * response handler.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.ProgressDialog
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Spinner
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.model.RestrictedCategories
import com.evrovia.allpointsrewards.model.RestrictedCategoryResponse
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.pitstop.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class ProfileSubmit(val activity: RegistrationActivity, val view: View, val email: String, val isSignUp: Boolean, val password: Ref.ObjectRef<String>, val firstName: String, val lastName: String, val mobile: String?, val address: String, val zipcode: String?, val country: String, val birthday: String) : () -> Unit {
    override fun invoke() {
        val request = ConsumerRequestHandler.getCommonConsumerRequest()
        // Calling toString on a null item gives "null", so a missing spinner or no selection falls
        // through to "U".
        val gender = (view.findViewById<View>(R.id.spinner_gender) as? Spinner)?.selectedItem.toString()
        val sex = when (gender) {
            "Male" -> "M"
            "Female" -> "F"
            else -> "U"
        }
        request.sex = sex
        request.emailId = email
        // The password is sent only on sign-up; a profile update leaves it unset.
        if (isSignUp) {
            request.loginPassword = password.element
        }
        request.firstName = firstName
        request.lastName = lastName
        // Keeps digits only, so "(555) 123-4567" becomes "5551234567"; a null mobile stays null.
        request.cellNumber = mobile?.filter(Char::isDigit)
        request.adderssLine1 = address
        // toUpperCase with no argument uses the default locale.
        request.postalCode = zipcode?.toUpperCase()
        request.country = country
        // The quoted slashes are literal, so a birthday parsed as 3 March 1990 is sent as
        // "1990/03/03".
        val formatter = SimpleDateFormat("yyyy'/'MM'/'dd", Locale.US)
        val parser = SimpleDateFormat(activity.getString(R.string.profile_date_format), Locale.US)
        // parse throws ParseException when the birthday does not match profile_date_format, and
        // nothing here catches it.
        request.consumerBirthDate = formatter.format(parser.parse(birthday))
        request.deviceToken = "0"
        // The alert type is copied only when both the activity's profile data and its alertType
        // are non-null.
        activity.profileData?.alertType?.let {
            request.alertType = it
        }

        // Which categories are allowed for this birthday decides which of the three entries below
        // are added.
        val permissions = activity.showRestrictedContent(birthday, false)
        val responseData = RestrictedCategoryResponse()
        responseData.restrictedCategoryList = ArrayList()

        // Category ids are fixed: 1 alcohol, 2 tobacco, 3 lottery.
        if (permissions.alcohol) {
            val alcohol = RestrictedCategories()
            alcohol.categoryId = 1
            alcohol.categoryName = "Alcohol"
            // A switch that is not in the current layout counts as not restricted.
            alcohol.categoryRestricted = activity.findViewById<SwitchCompat>(com.evrovia.allpointsrewards.R.id.toggleSwitchAlcohol)?.isChecked ?: false
            responseData.restrictedCategoryList.add(alcohol)
        }
        if (permissions.tobacco) {
            val tobacco = RestrictedCategories()
            tobacco.categoryId = 2
            tobacco.categoryName = "Tobacco"
            tobacco.categoryRestricted = activity.findViewById<SwitchCompat>(com.evrovia.allpointsrewards.R.id.toggleSwitchTobacoo)?.isChecked ?: false
            responseData.restrictedCategoryList.add(tobacco)
        }
        if (permissions.lottery) {
            val lottery = RestrictedCategories()
            lottery.categoryId = 3
            lottery.categoryName = "Lottery"
            lottery.categoryRestricted = activity.findViewById<SwitchCompat>(com.evrovia.allpointsrewards.R.id.toggleSwitchLottery)?.isChecked ?: false
            responseData.restrictedCategoryList.add(lottery)
        }
        // The restricted section is left off the request entirely when no category is allowed.
        if (responseData.restrictedCategoryList.isNotEmpty()) {
            request.restrictedCategoryResponse = responseData
        }
        // One holder is shared by the show and dismiss callbacks, so the dismiss step can reach
        // the dialog the show step created.
        val dialogRef = Ref.ObjectRef<ProgressDialog?>()
        dialogRef.element = null
        val service = activity.retrofit.create(ConsumerService::class.java)
        // Cancels any earlier call still pending, so only the newest request's response is
        // handled.
        activity.subscription?.unsubscribe()
        if (isSignUp) {
            activity.subscription = activity.wrapNetworkObservable(service.postConsumer(request)).compose(pendingSideEffects(
                    CreatingAccountProgress(this, dialogRef),
                    CreateAccountDismiss(dialogRef)))
                    .subscribe(ProfileCreateResponseHandler(this),
                            activity.connectivityErrorHandler())
        } else {
            activity.subscription = activity.wrapNetworkObservable(service.updateConsumer(request)).compose(pendingSideEffects(
                    UpdatingAccountProgress(this, dialogRef),
                    UpdateAccountDismiss(dialogRef)))
                    .subscribe(ProfileUpdateResponseHandler(this),
                            activity.connectivityErrorHandler())
        }
    }
}
