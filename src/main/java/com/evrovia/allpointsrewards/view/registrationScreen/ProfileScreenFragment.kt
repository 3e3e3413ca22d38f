/*
 * Shows the profile form in one of two modes, chosen by the "isSignupScreen" argument: sign-up, or
 * editing an existing profile. newInstance stores the mode and an optional ProfileData in the
 * arguments. The view lifecycle methods adjust the host toolbar, wire the spinners and birthday
 * picker, prefill fields from ProfileData and register each text field with the host's validator.
 * Submission always goes to RegistrationActivity.validateProfileAndSubmit, from the sign-up button
 * in sign-up mode or the options menu in edit mode. The fragment shares the host's
 * oneOffDefaultToggle callback: it installs the callback in onCreate and empties it after the
 * first use and again in onDestroy.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.SwitchCompat
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.view.registrationScreen.util.DatePickerFragment
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData
import org.jetbrains.anko.onClick
import java.util.Locale

class ProfileScreenFragment: Fragment() {

    companion object
    {
        // Both values go into the arguments Bundle under "profileData" and "isSignupScreen", and
        // every later lookup uses those exact keys; a null profileData makes getParcelable return
        // null, so onViewCreated skips the prefill block.
        fun newInstance(isSignUpScreen: Boolean = false, 
                        profileData: ProfileData? = null
                        ): ProfileScreenFragment {

            val args = Bundle()
            args.putParcelable("profileData", profileData)
            args.putBoolean("isSignupScreen", isSignUpScreen)

            val fragment = ProfileScreenFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val activity = activity
        if (activity is RegistrationActivity) {
            // The installed lambda turns on the alcohol switch and then replaces itself with an
            // empty lambda, so each installation acts at most once. It reads view with !!, so the
            // host must only invoke it while this fragment's view exists.
            activity.oneOffDefaultToggle = {
                val toggleSwitch = view!!.findViewById<SwitchCompat>(R.id.toggleSwitchAlcohol)
                toggleSwitch?.isChecked = true
                val activity = this@ProfileScreenFragment.activity
                if (activity is RegistrationActivity) {
                    activity.oneOffDefaultToggle = {  }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Sign-up mode shows the up arrow and the sign-up title here; onDestroyView undoes both
        // with the same test, so the toolbar returns to the app name when this view goes away.
        if (arguments?.getBoolean("isSignupScreen") == true) {
            (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as? RegistrationActivity)?.toolbar?.title = getString(R.string.signup_txt)
        }

        return inflater.inflate(R.layout.fragment_profile_screen, container, false)
    }

    override fun onDestroyView() {
        if (arguments?.getBoolean("isSignupScreen") == true) {
            (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            (activity as? RegistrationActivity)?.toolbar?.title = getString(R.string.app_name)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        (activity as? RegistrationActivity)?.oneOffDefaultToggle = {  }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Comparing with false means that missing arguments (null) show no menu, while arguments
        // without the key read as false and do show it.
        if (arguments?.getBoolean("isSignupScreen") == false) {
            inflater?.inflate(R.menu.menu_profile_screen, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Edit-mode submit calls validateProfileAndSubmit without the sign-up flag that the
            // button passes. The item counts as handled (true) even when view is null and nothing
            // is submitted.
            R.id.profileSubmit -> view?.let {
                (activity as? RegistrationActivity)?.validateProfileAndSubmit(it) }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide progress bar
        requireActivity().findViewById<View>(R.id.progress_bar)?.visibility = View.GONE

        if (arguments?.getBoolean("isSignupScreen") == true) {
            // In sign-up mode the form opens with focus on the email field.
            this.view!!.findViewById<TextInputLayout>(R.id.input_layout_email)?.requestFocus()
        }

        // The order of gender_array must match the positions the prefill chooses below: 1 for "M",
        // 2 for "F", 0 for anything else.
        val adapterGender = ArrayAdapter.createFromResource(
                requireActivity(), R.array.gender_array, R.layout.spinner_item_text)
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender).adapter = adapterGender

        val adapterCountry = ArrayAdapter.createFromResource(
                requireActivity(), R.array.country_array, R.layout.spinner_item_text)
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.adapter = adapterCountry

        val editTextBirthday: TextInputEditText? = this.view!!.findViewById(R.id.input_birthday)
        // A focus listener fires only when focus changes. clearProfileFocus first moves focus off
        // this field and hides the keyboard, so the next tap on the field opens the date picker
        // again.
        editTextBirthday?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                clearProfileFocus()
                val newFragment = DatePickerFragment()
                newFragment.show(requireActivity().supportFragmentManager, "datePicker")
            }
        }

        // The sign-up button and the password field are made visible only in this mode. The button
        // passes true as the second argument to validateProfileAndSubmit.
        if (arguments?.getBoolean("isSignupScreen") == true) {
            this.view!!.findViewById<Button>(R.id.signUpButton)?.visibility = View.VISIBLE
            this.view!!.findViewById<Button>(R.id.signUpButton)?.onClick {
                view?.let { (activity as? RegistrationActivity)?.validateProfileAndSubmit(it, true) }
            }
            this.view!!.findViewById<TextInputLayout>(R.id.input_layout_password)?.visibility = View.VISIBLE
        }

        // Both spinners share one listener that clears text focus and hides the keyboard before
        // the dropdown opens.
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender)?.setOnTouchListener(onSpinnerTouch)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.setOnTouchListener(onSpinnerTouch)

        // The prefill runs after the adapters are set, so setSelection indexes into the loaded
        // arrays.
        arguments?.getParcelable<ProfileData>("profileData")?.let {

            this.view!!.findViewById<TextInputEditText>(R.id.input_email)?.setText(it.email)
            this.view!!.findViewById<TextInputEditText>(R.id.input_firstname)?.setText(it.firstName)
            this.view!!.findViewById<TextInputEditText>(R.id.input_lastname)?.setText(it.lastName)
            this.view!!.findViewById<TextInputEditText>(R.id.input_birthday)?.setText(it.birthday)
            // API 21 and above format the mobile number for the US region; older devices use the
            // one-argument overload.
            this.view!!.findViewById<TextInputEditText>(R.id.input_mobile)?.setText(
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) PhoneNumberUtils.formatNumber(it.mobile, Locale.US.country)
                    else PhoneNumberUtils.formatNumber(it.mobile)
            )
            this.view!!.findViewById<TextInputEditText>(R.id.input_address)?.setText(it.address)
            this.view!!.findViewById<TextInputEditText>(R.id.input_zipcode)?.setText(it.zipCode)
            this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender)?.setSelection(
                    when (it.gender) {
                        "M" -> 1
                        "F" -> 2
                        else -> 0
                    }
            )
            // Countries are matched by exact name to positions 0 to 3 of country_array; any other
            // value leaves the spinner's current selection unchanged.
            this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.also { spinner ->
                when (it.country) {
                    "United States" -> spinner.setSelection(0)
                    "Canada" -> spinner.setSelection(1)
                    "Guam" -> spinner.setSelection(2)
                    "Puerto Rico" -> spinner.setSelection(3)
                }
            }
            this.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchAlcohol)?.isChecked = it.alcohol
            this.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchTobacoo)?.isChecked = it.tobacco
            this.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchLottery)?.isChecked = it.lottery
        }

        // This runs after the prefill, so the host receives the birthday text from ProfileData (or
        // whatever the field holds) together with the mode flag. The with receiver is null when
        // the host is not a RegistrationActivity, and then nothing is called.
        with (activity as? RegistrationActivity) {
            this?.showRestrictedContent(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_birthday)?.text?.toString(),
                    (arguments?.getBoolean("isSignupScreen") == true))
        }

        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_email),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_email))

        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_password),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_password))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_firstname),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_firstname))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_lastname),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_lastname))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_birthday),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_birthday), false)
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_mobile),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_mobile))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_address),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_address))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById<TextInputEditText>(R.id.input_zipcode),
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_zipcode))
    }

    /**
     * This is a property, so it is initialised when the fragment is constructed and is ready
     * before onViewCreated attaches it.
     */
    private val onSpinnerTouch = View.OnTouchListener { _, _ ->
        clearProfileFocus()
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        false
    }

    /**
     * Moves focus to the profile container and hides the soft keyboard. It requires the view to
     * exist (view!!), which holds for its callers here: the birthday focus listener and the
     * spinner touch listener.
     */
    fun clearProfileFocus() {
        view!!.findViewById<LinearLayout>(R.id.profile).requestFocus()
        (activity as? RegistrationActivity)?.hideSoftKeyboard()
    }

}
