/*
 * Hosts the registration, sign-up, login and profile screens as fragments swapped into one
 * container, choosing the first from boolean intent extras that the companion launchers set. With
 * no flag set, it loads the profile through an injected Retrofit service and shows the profile
 * fragment only once data arrives, finishing on failure. Public methods take a form view, read its
 * fields, run them through the shared Validator and either focus the offending view or submit.
 * Retrofit must be injected in onCreate before getProfile runs. The profile subscription lives in
 * a field so onDestroy can cancel it.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.launcher.InformationScreen
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.parentDeal.MakeAlert
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import retrofit2.Retrofit
import rx.Observable
import rx.Subscription

class RegistrationActivity : AppCompatActivity() {

    /**
     * Filled by the network component in onCreate; getProfile reads it, so calling that earlier
     * throws the lateinit access error.
     */
    @javax.inject.Inject lateinit var retrofit: Retrofit
    /**
     * Only set in the profile-loading branch of onCreate; stays null in the registration, sign-up
     * and login modes.
     */
    var subscription: Subscription? = null
    /**
     * One instance serves all three validate methods and the forgot-password email prefill.
     */
    val validator = Validator()

    /**
     * Holds the last successfully loaded profile; remains null until that load succeeds or in any
     * non-profile mode.
     */
    var profileData: ProfileData? = null

    /**
     * Invoked by showRestrictedContent only for users aged 21 or more when checkedDefaultOneOffs
     * is true; the default does nothing until someone assigns a callback.
     */
    var oneOffDefaultToggle: () -> Unit = {}

    var toolbar: Toolbar? = null
        private set
    /**
     * Fully qualified class name that startNextActivity launches; only showRegistrationScreen
     * supplies it, so the other launchers leave it null.
     */
    var activityNavigation: String? = null
        private set
    /**
     * Read again in onBackPressed and onClick after onCreate, so both flags are kept as fields
     * rather than locals.
     */
    private var isRegistrationScreen = false
    private var fromOnboarding = false

    companion object {
        private val REGISTRATION_SCREEN_KEY = "isRegistrationScreen"
        private val FROM_ONBOARDING_SCREEN_KEY = "fromOnboardingScreen"
        private val SIGN_UP_SCREEN_KEY = "isSignUpScreen"
        private val LOGIN_SCREEN_KEY = "isLoginScreen"

        /**
         * JvmOverloads lets Java callers omit the trailing defaults, which send the user to the
         * dashboard and mark the launch as not from onboarding.
         */
        @JvmStatic
        @JvmOverloads
        fun showRegistrationScreen(activity: Activity, activityNavigation: String = MyDashboardScreen::class.java.name,
                                   fromOnboarding: Boolean = false) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            intent.putExtra(REGISTRATION_SCREEN_KEY, true)
            intent.putExtra(FROM_ONBOARDING_SCREEN_KEY, fromOnboarding)
            intent.putExtra("ActivityName", activityNavigation)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun showSignUpScreen(activity: Activity) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            intent.putExtra(SIGN_UP_SCREEN_KEY, true)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun showLoginScreen(activity: Activity) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            intent.putExtra(LOGIN_SCREEN_KEY, true)
            activity.startActivity(intent)
        }

        /**
         * Sends no flags, so onCreate falls through to the branch that fetches the profile from
         * the network.
         */
        @JvmStatic
        fun showProfileScreen(activity: Activity) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and most view ids come from a separate R class, while the fragment container and
        // some buttons use this module's R.
        setContentView(com.evrovia.pitstop.R.layout.activity_profile_screen)
        (application as AllPointRewardsApplication).networkComponent.inject(this)
        toolbar = findViewById<Toolbar>(com.evrovia.pitstop.R.id.toolbar)
        // Bundle.getBoolean gives false for an absent key, and the Elvis covers an intent with no
        // extras at all.
        isRegistrationScreen = intent?.extras?.getBoolean(REGISTRATION_SCREEN_KEY) ?: false
        fromOnboarding = intent?.extras?.getBoolean(FROM_ONBOARDING_SCREEN_KEY) ?: false
        val isSignUpScreen = intent?.extras?.getBoolean(SIGN_UP_SCREEN_KEY) ?: false
        val isLoginScreen = intent?.extras?.getBoolean(LOGIN_SCREEN_KEY) ?: false
        activityNavigation = intent?.extras?.getString("ActivityName")
        // The registration title uses the app name; every other mode, sign-up and login included,
        // is titled as the profile.
        if (isRegistrationScreen) {
            toolbar?.setTitle(getString(com.evrovia.bteapi.R.string.app_name))
        } else {
            toolbar?.setTitle(getString(com.evrovia.pitstop.R.string.profile_txt))
        }
        toolbar?.setNavigationIcon(ContextCompat.getDrawable(this,
                com.evrovia.pitstop.R.drawable.ic_arrow_back_white_24dp))
        setSupportActionBar(toolbar)

        // Flags are checked in order, so if several are set the registration screen wins. These
        // replace calls add no back-stack entry, so Back leaves the activity.
        if (isRegistrationScreen) {
            // Hides the up arrow for registration only; other modes keep the back icon set above.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, RegistrationScreenFragment.newInstance()).commit()
        } else if (isSignUpScreen) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, ProfileScreenFragment.newInstance(true)).commit()
        } else if (isLoginScreen) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, LoginScreenFragment.newInstance()).commit()
        } else {
            // The fragment is created only after the profile arrives, so it always gets data; the
            // progress bar is shown as soon as subscription starts.
            subscription = getProfile()
                    .doOnSubscribe {
                        findViewById<ProgressBar?>(R.id.progress_bar)?.visibility = View.VISIBLE
                    }
                    .subscribe({
                        profileData = it
                        supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.fragmentContainer, ProfileScreenFragment.newInstance(false, it)).commit()
                    }, connectivityErrorHandler {
                        // A failed load closes the activity rather than leaving an empty
                        // container.
                        finish()
                    })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        android.R.id.home -> {
            // Calls the superclass directly, so the up button skips the fade transition that this
            // class's onBackPressed adds.
            super.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Cancelling stops a late profile result from committing a fragment transaction on a
        // destroyed activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.info_btn -> {
                MakeAlert(view.context, getString(com.evrovia.pitstop.R.string.mailing_info_message))
                        .putPositiveButton(getString(com.evrovia.pitstop.R.string.mailing_info_positive_button), null)
                        .show()
            }
            R.id.termsAndConditions -> {
                val intent = Intent(this, InformationScreen::class.java)
                intent.putExtra("isAboutUs", true)
                intent.putExtra("ContenType", "HTML")
                intent.putExtra("InfoValue",getString(com.evrovia.pitstop.R.string.terms_and_conditions))
                startActivity(intent)
            }
            // From onboarding, Skip moves on to the stored target and closes; otherwise it behaves
            // like Back.
            com.evrovia.pitstop.R.id.skip -> if (fromOnboarding) startNextActivity() else onBackPressed()
            // These screens are added over the current fragment and pushed on the back stack, so
            // Back returns to the screen beneath.
            R.id.signup_Button -> {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, ProfileScreenFragment.newInstance(true))
                        .addToBackStack("signUp").commit()
            }
            R.id.loginButton -> {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, LoginScreenFragment.newInstance())
                        .addToBackStack("signIn").commit()
            }
            // Clears the password and its error before leaving the login form, so the hidden form
            // holds no stale input.
            R.id.forgotPassword -> {
                (findViewById<View>(com.evrovia.pitstop.R.id.input_password) as? EditText)?.apply { text?.clear() }
                (findViewById<View>(com.evrovia.pitstop.R.id.input_layout_password) as? TextInputLayout)?.apply { error = null }
                // If no email field exists, calling toString on the null text yields the string
                // "null", which goes through the same validity check as typed input.
                val email = (findViewById<View>(com.evrovia.pitstop.R.id.input_email) as? EditText)?.text.toString()
                // Only a valid email is handed on to prefill the forgot-password screen; anything
                // else passes null.
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer,
                        ForgotPasswordFragment.newInstance(if (validator.isEmailValid(email)) email else null))
                        .addToBackStack("forgotPassword").commit()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The fade transition is applied only for registration not reached from onboarding.
        if (isRegistrationScreen && !fromOnboarding)
            overridePendingTransition(com.evrovia.pitstop.R.anim.fade_in, com.evrovia.pitstop.R.anim.check_in_exit)
    }

    /**
     * Reports which restricted categories the user's age allows, independent of the view changes
     * made alongside it.
     */
    data class RestrictedContent(val alcohol: Boolean, val tobacco: Boolean, val lottery: Boolean)

    /**
     * A null or blank birthday reports nothing allowed and leaves the views unchanged.
     */
    fun showRestrictedContent(birthday: String?, checkedDefaultOneOffs: Boolean): RestrictedContent {
        if (birthday.isNullOrBlank()) {
            return RestrictedContent(false, false, false)
        }
        /**
         * The birthday must match the profile date format string; SimpleDateFormat.parse throws
         * ParseException otherwise, which propagates to the caller.
         */
        val birthDate = SimpleDateFormat(getString(com.evrovia.pitstop.R.string.profile_date_format), Locale.US).parse(birthday)
        val gcBirthDate = GregorianCalendar()
        gcBirthDate.time = birthDate
        val today = GregorianCalendar()
        /**
         * Starts from the year difference and subtracts one if this year's birthday is still
         * ahead. Example: a difference of 21 with the birth month equal to today's and birth day
         * 15 against today's 10 gives 20, landing in the 18 branch.
         */
        var age = today.get(Calendar.YEAR) - gcBirthDate.get(Calendar.YEAR)
        if (today.get(Calendar.MONTH) < gcBirthDate.get(Calendar.MONTH)) {
            age--
        } else if (today.get(Calendar.MONTH) == gcBirthDate.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < gcBirthDate.get(Calendar.DAY_OF_MONTH)) {
            age--
        }
        /**
         * From 21 every category is shown and allowed, and only this branch fires the default
         * toggle callback.
         */
        return if (age >= 21) {
            show21RestrictedContent()
            if (checkedDefaultOneOffs) oneOffDefaultToggle()
            RestrictedContent(true, true, true)
        } else if (age >= 18) {
            val circlek = "pitstop".contains("circlekrewards")
            // The flag decides both whether the tobacco row is shown and whether tobacco is
            // reported; alcohol stays hidden and false, lottery is always allowed.
            show18RestrictedContent(circlek)
            RestrictedContent(false, circlek, true)
        } else {
            // Under 18 the whole restricted section is hidden and nothing is allowed.
            hideRestrictedContent()
            RestrictedContent(false, false, false)
        }
    }

    /**
     * Each lookup is nullable, so views missing from the current layout are skipped rather than
     * throwing.
     */
    fun show18RestrictedContent(circlek: Boolean) {
        findViewById<View?>(R.id.ageRestrictedContent)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.toggleTextAlcohol)?.visibility = View.GONE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchAlcohol)?.visibility = View.GONE
        findViewById<View?>(R.id.toggleTextTobacco)?.visibility = if (circlek) View.VISIBLE else View.GONE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchTobacoo)?.visibility = if (circlek) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.toggleTextLottery)?.visibility = View.VISIBLE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchLottery)?.visibility = View.VISIBLE
    }

    fun show21RestrictedContent() {
        findViewById<View?>(R.id.ageRestrictedContent)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.toggleTextAlcohol)?.visibility = View.VISIBLE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchAlcohol)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.toggleTextTobacco)?.visibility = View.VISIBLE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchTobacoo)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.toggleTextLottery)?.visibility = View.VISIBLE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchLottery)?.visibility = View.VISIBLE
    }

    fun hideRestrictedContent() {
        findViewById<View?>(R.id.ageRestrictedContent)?.visibility = View.GONE
        findViewById<View?>(R.id.toggleTextAlcohol)?.visibility = View.GONE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchAlcohol)?.visibility = View.GONE
        findViewById<View?>(R.id.toggleTextTobacco)?.visibility = View.GONE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchTobacoo)?.visibility = View.GONE
        findViewById<View?>(R.id.toggleTextLottery)?.visibility = View.GONE
        findViewById<View?>(com.evrovia.pitstop.R.id.toggleSwitchLottery)?.visibility = View.GONE
    }

    /**
     * The password is read only for sign-up, so profile edits pass null for it to the validator.
     */
    fun validateProfileAndSubmit(view: View, isSignUp: Boolean = false) {
        val email = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_email) as? EditText)?.text?.toString()?.trim()
        val password = if (isSignUp) (view.findViewById<View>(com.evrovia.pitstop.R.id.input_password) as? EditText)?.text?.toString()?.trim() else null
        val firstName = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_firstname) as? EditText)?.text?.toString()?.trim()
        val lastName = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_lastname) as? EditText)?.text?.toString()?.trim()
        val birthday = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_birthday) as? EditText)?.text?.toString()?.trim()
        val mobile = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_mobile) as? EditText)?.text?.toString()?.trim()
        val address = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_address) as? EditText)?.text?.toString()?.trim()
        val zipcode = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_zipcode) as? EditText)?.text?.toString()?.trim()
        // Country is the spinner's selected item as text, or null when nothing is selected.
        val country = (view.findViewById<View>(com.evrovia.pitstop.R.id.spinner_country) as? Spinner)?.selectedItem?.toString()
        // check returns the view to focus when a field fails; clearing then requesting focus moves
        // to it, and submission runs only when check returns null.
        validator.check(view, email, password, firstName, lastName, birthday, mobile, address, zipcode, country)?.apply {
            clearFocus()
            requestFocus()
        } ?: submitProfile(this, view, email, isSignUp, password, firstName, lastName, mobile, address, zipcode, country, birthday)
    }

    fun validateSignInAndSubmit(view: View) {
        val email = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_email) as? EditText)?.text?.toString()?.trim()
        val password = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_password) as? EditText)?.text?.toString()?.trim()
        // Same flow as the profile form, restricted to email and password.
        validator.check(view, email, password)?.apply {
            clearFocus()
            requestFocus()
        } ?: submitSignIn(this, email, password)
    }

    fun validateForgotPasswordAndSubmit(view: View) {
        val email = (view.findViewById<View>(com.evrovia.pitstop.R.id.input_email) as? EditText)?.text?.toString()?.trim()
        validator.check(view, email)?.apply {
            clearFocus()
            requestFocus()
        } ?: submitForgotPassword(this, email)
    }

    fun startNextActivity() {
        // With no stored target the activity just finishes; Class.forName throws if the stored
        // name is not a loadable class.
        activityNavigation?.also {
            startActivity(Intent(this, Class.forName(it)).putExtra("IsAppFeedbackSaved", 0))
        }
        finish()
    }

    /**
     * Builds the request from the retailer value, wraps the Retrofit call with the network helper
     * and maps the response into ProfileData; nothing runs until subscribed.
     */
    fun getProfile(): Observable<ProfileData> {
        val request = ConsumerRequestHandler.getProfileDetailsRequest(getRetailerValue(this))
        val consumedService = retrofit.create(ConsumerService::class.java)
        val observable = wrapNetworkObservable(consumedService.getProfile(request))
        return observable.map(profileMapper())
    }

    fun showSoftKeyboard() {
        val inputMethod = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
        // shown hides it.
        inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    fun hideSoftKeyboard() {
        val inputMethod = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the token of whichever view currently holds focus.
        inputMethod.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
}
