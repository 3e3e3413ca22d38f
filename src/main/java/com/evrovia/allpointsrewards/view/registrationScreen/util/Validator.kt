/*
 * Validates registration form input and shows the results as errors on Material TextInputLayouts.
 * Regex strings held in the companion object are compiled per instance and used by the
 * single-value checks for email, address, name, password, phone and consumer ID, while the Zipcode
 * enum classifies postal codes as US, Canadian or invalid. check() validates a whole form in one
 * call: it clears and sets the error of each supplied field and returns one failing layout.
 * setup() wires a single field so that typing clears its error through checkForValidity() and,
 * optionally, losing focus sets an error through checkForError(). The instance holds only its
 * compiled patterns and keeps no per-field state.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.evrovia.pitstop.R
import java.util.Locale
import java.util.regex.Pattern

/**
 * This class is used for various kinds of validation such as Email, Address, PhoneNumbers,
 * ConsumerId Etc
 * It also has function to show Errors while validating forms.
 */

class Validator {

    /**
     * Compiled once per Validator from the companion's pattern strings. Every check calls
     * matches(), so each pattern must cover the whole input, not just a substring.
     */
    private val emailPattern: Pattern = Pattern.compile(EMAIL_PATTERN)

    private val namePattern: Pattern = Pattern.compile(USER_PATTERN)

    private val addressPattern: Pattern = Pattern.compile(ADDRESS_PATTERN)

    private val passwordPattern: Pattern = Pattern.compile(PASSWORD_PATTERN)

    private val consumerIdPattern: Pattern = Pattern.compile(CONSUMER_ID_PATTERN)

    private val zipcodeUSPattern: Pattern = Pattern.compile(ZIPCODE_US_PATTERN)

    private val zipcodeCanadaPattern: Pattern = Pattern.compile(ZIPCODE_CANADA_PATTERN)

    /**
     * Function to check the Email Address validity.
     */

    fun isEmailValid(address: String?): Boolean {
        // A null address is never valid. Otherwise the whole string must match, with no trimming
        // here, so callers that want leading or trailing spaces ignored must trim first, as
        // checkForValidity and checkForError do.
        return address?.let { emailPattern.matcher(it).matches() } ?: false
    }

    /**
     * Function to check the address validity.
     */

    fun isAddressValid(address: String?): Boolean {
        return address?.let { addressPattern.matcher(it).matches() } ?: false
    }

    /**
     * Function to check the phone number validity.
     */

    fun isPhoneNumberValid(phoneNumber: String?): Boolean {
        // Non-digits are dropped before counting, so separators added by the US formatting watcher
        // do not matter. For example "(555) 123-4567" filters to ten digits and passes, while "1
        // 555 123 4567" gives eleven and fails. Null input gives false.
        return phoneNumber?.filter { it.isDigit() }?.let {

            it.length == 10 && isNumeric(it)

        } ?: false
    }

    /**
     * Function to check if the given string contains only numeric values.
     */

    fun isNumeric(digits: String?): Boolean {
        // Checks that each char's code lies in 48..57, the ASCII range of '0' to '9', so other
        // Unicode digits are rejected. Null gives false, and an empty string gives true because
        // all() holds on no elements.
        return digits?.all { it.toInt() >= 48 && it.toInt() <= 57 } ?: false
    }

    /**
     * Function to check the password validity.
     */

    fun passwordValidity(password: String?): Password {
        return password?.let {
            // Length is tested before the pattern, so a three-character password is SHORT even
            // when its characters are allowed, and a 200-character one is LONG. Only lengths of 4
            // to 128 inclusive reach the character check. NULL arises only from null input, which
            // check() and checkForError() never pass.
            if (it.length < PASSWORD_LENGTH_MIN) Password.SHORT
            // maintain this order - SHORT needs to take precedence.
            else if (it.length > PASSWORD_LENGTH_MAX) Password.LONG
            else if (passwordPattern.matcher(it).matches()) Password.VALID
            else Password.INVALID
        } ?: Password.NULL
    }

    /**
     * Function to validate all the consumerIds in the given List.
     */

    fun areConsumerIdsValid(consumerIds: List<String>?): Boolean {
        // Starts true and is set false by any failing ID without stopping early, so every ID is
        // checked, and a null or empty list counts as valid.
        var allValid = true
        consumerIds?.forEach {
            if (!isConsumerIdValid(it)) allValid = false
        }
        return allValid
    }

    /**
     * Function to validate a ConsumerID.
     */

    fun isConsumerIdValid(consumerId: String?): Boolean {
        return consumerId?.let { consumerIdPattern.matcher(it).matches() } ?: false
    }

    /**
     * This is function to check the format of the users name string.
     */

    fun isNameValid(name: String?): Boolean {
        // Names are tested as given against USER_PATTERN, which allows letters and dots only, so
        // "J.R" passes while "Mary Ann" and "O'Neil" fail.
        return name?.let { namePattern.matcher(it).matches() } ?: false
    }

    /**
     * This is function is a common function to check for all the possible errors, it looks for
     * the various resource ids in the given view and validate the input for belonging to those input
     * layouts.
     */

    fun check(
        view: View,
        email: String? = null,
        password: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        birthday: String? = null,
        mobile: String? = null,
        address: String? = null,
        zipcode: String? = null,
        country: String? = null
    ): View? {
        // Each field block below that finds a problem overwrites this. The blocks run from zipcode
        // up to email, so the returned layout is the last failing field in that order: with both
        // email and zipcode wrong, the email layout comes back. Null means every supplied field
        // passed.
        var invalidView: View? = null
        val context = view.context

        run {
            // A null argument skips its field entirely and leaves any error already shown on that
            // layout untouched. A supplied value first clears the old error, so only current
            // problems remain. The layout is looked up by a fixed resource id, and the ?. calls
            // tolerate its absence.
            zipcode?.run {
                val zipcodeInputLayout =
                    view.findViewById<View>(R.id.input_layout_zipcode) as? TextInputLayout?
                zipcodeInputLayout?.error = null
                val isBlankZipcode = isBlank()
                when {
                    isBlankZipcode -> {
                        invalidView = zipcodeInputLayout
                        zipcodeInputLayout?.error = context?.getString(R.string.validation_zipcode_empty)
                    }
                    // Validity is decided by Zipcode.toZip, which uppercases first, so "k1a 0b1"
                    // counts as Canadian and "12345-6789" as US, while "1234" is invalid.
                    !Zipcode.isValid(zipcode) -> {
                        invalidView = zipcodeInputLayout
                        zipcodeInputLayout?.error = context?.getString(R.string.validation_zipcode_invalid)
                    }
                    // These two branches are reached only for valid codes, and they compare the
                    // code's kind with the country against the localized R.string.canada text. A
                    // Canadian code with any other country, including null, reports a mismatch
                    // formatted with the unitedStates string. A US code with Canada selected uses
                    // the canadian string.
                    Zipcode.toZip(zipcode) == Zipcode.CANADA && country != context?.getString(R.string.canada) -> {
                        invalidView = zipcodeInputLayout
                        zipcodeInputLayout?.error =
                                String.format(
                                    Locale.US, context.getString(R.string.validation_zipcode__country_mismatch),
                                    context?.getString(R.string.unitedStates)
                                )
                    }
                    Zipcode.toZip(zipcode) != Zipcode.CANADA && country == context?.getString(R.string.canada) -> {
                        invalidView = zipcodeInputLayout
                        zipcodeInputLayout?.error =
                                String.format(
                                    Locale.US, context.getString(R.string.validation_zipcode__country_mismatch),
                                    context?.getString(R.string.canadian)
                                )
                    }
                }
            }
        }

        run {
            address?.run {
                val addressInputLayout =
                    view.findViewById<View>(R.id.input_layout_address) as? TextInputLayout?
                addressInputLayout?.error = null
                // Address is optional here: blank text raises no error, and only non-blank text
                // that fails ADDRESS_PATTERN is flagged.
                if (!isBlank() && !isAddressValid(address)) {
                    invalidView = addressInputLayout
                    addressInputLayout?.error = context?.getString(R.string.validation_address_invalid)
                }
            }
        }

        run {
            mobile?.run {
                val mobileInputLayout =
                    view.findViewById<View>(R.id.input_layout_mobile) as? TextInputLayout?
                mobileInputLayout?.error = null
                val isBlankMobile = isBlank()
                when {
                    isBlankMobile -> {
                        invalidView = mobileInputLayout
                        mobileInputLayout?.error = context?.getString(R.string.validation_mobile_empty)
                    }
                    // Reached only for non-blank input. Phone validity counts digits alone, so
                    // formatting characters inserted by the text watcher are ignored.
                    !isPhoneNumberValid(mobile) -> {
                        invalidView = mobileInputLayout
                        mobileInputLayout?.error = context?.getString(R.string.validation_mobile_invalid)
                    }
                }
            }
        }

        run {
            birthday?.run {
                val dateInput =
                    view.findViewById<View>(R.id.input_layout_birthday) as? TextInputLayout?
                dateInput?.error = null
                // Birthday has no format check, only an emptiness check, so any non-blank text
                // passes.
                if (isBlank()) {
                    invalidView = dateInput
                    dateInput?.error = context?.getString(R.string.validation_birthday_empty)

                }
            }
        }

        run {
            lastName?.run {
                val lastNameInputLayout =
                    view.findViewById<View>(R.id.input_layout_lastname) as? TextInputLayout?
                lastNameInputLayout?.error = null
                val isBlankLastName = isBlank()
                when {
                    isBlankLastName -> {
                        invalidView = lastNameInputLayout
                        lastNameInputLayout?.error = context?.getString(R.string.validation_lastname_empty)
                    }
                    !isNameValid(lastName) -> {
                        invalidView = lastNameInputLayout
                        lastNameInputLayout?.error = context?.getString(R.string.validation_lastname_invalid)
                    }
                }
            }
        }

        run {
            firstName?.run {
                val firstNameInputLayout =
                    view.findViewById<View>(R.id.input_layout_firstname) as? TextInputLayout?
                firstNameInputLayout?.error = null
                val isBlankFirstName = isBlank()
                when {
                    isBlankFirstName -> {
                        invalidView = firstNameInputLayout
                        firstNameInputLayout?.error = context?.getString(R.string.validation_firstname_empty)
                    }
                    !isNameValid(firstName) -> {
                        invalidView = firstNameInputLayout
                        firstNameInputLayout?.error = context?.getString(R.string.validation_firstname_invalid)
                    }
                }
            }
        }

        run {
            password?.run {
                val passwordInputLayout =
                    view.findViewById<View>(R.id.input_layout_password) as? TextInputLayout?
                passwordInputLayout?.error = null
                val isBlankPassword = isBlank()
                when {
                    isBlankPassword -> {
                        invalidView = passwordInputLayout
                        passwordInputLayout?.error = context?.getString(R.string.validation_password_empty)
                    }
                    // Blank is tested first, so passwordValidity only sees non-empty text. VALID
                    // matches no branch and leaves the error cleared. Each branch tests a distinct
                    // result, so the order of these three does not change the outcome.
                    passwordValidity(password) == Password.INVALID -> {
                        invalidView = passwordInputLayout
                        passwordInputLayout?.error = context?.getString(R.string.validation_password_invalid)
                    }
                    passwordValidity(password) == Password.SHORT -> {
                        invalidView = passwordInputLayout
                        passwordInputLayout?.error = context?.getString(R.string.validation_password_short)
                    }
                    passwordValidity(password) == Password.LONG -> {
                        invalidView = passwordInputLayout
                        passwordInputLayout?.error = context?.getString(R.string.validation_password_long)
                    }
                }
            }
        }
        run {
            email?.run {
                val emailInputLayout =
                    view.findViewById<View>(R.id.input_layout_email) as? TextInputLayout?
                emailInputLayout?.error = null
                val isBlankEmail = isBlank()
                when {
                    isBlankEmail -> {
                        invalidView = emailInputLayout
                        emailInputLayout?.error = context?.getString(R.string.validation_email_empty)
                    }
                    !isEmailValid(email) -> {
                        invalidView = emailInputLayout
                        emailInputLayout?.error = context?.getString(R.string.validation_email_invalid)
                    }
                }
            }
        }
        return invalidView
    }

    /**
     * This is a function that looks at the text input and input layouts and figures out the validity
     * of the input for the respective input layout.
     */
    fun checkForValidity(textInput: TextInputEditText, textInputLayout: TextInputLayout) {
        // Text is trimmed before checking, unlike in check(), so spaces typed around a value do
        // not keep its error shown.
        val textInputText = textInput.text?.toString()?.trim()

        // This only clears an error once the text is valid and never sets one, so typing cannot
        // make a new error appear. Ids not listed here are ignored.
        when (textInput.id) {

            R.id.input_email -> if (isEmailValid(textInputText)) textInputLayout.error = null
            R.id.input_password -> if (passwordValidity(textInputText) == Password.VALID) textInputLayout.error = null
            R.id.input_firstname, R.id.input_lastname -> if (isNameValid(textInputText)) textInputLayout.error = null
            // Birthday clears its error on any non-blank text, which matches the emptiness-only
            // rule in check().
            R.id.input_birthday -> if (textInputText?.isNotBlank() == true) textInputLayout.error = null
            R.id.input_mobile -> if (isPhoneNumberValid(textInputText)) textInputLayout.error = null
            R.id.input_address -> if (isAddressValid(textInputText)) textInputLayout.error = null
            R.id.input_zipcode -> if (Validator.Zipcode.isValid(textInputText)) textInputLayout.error = null
        }
    }

    /**
     * Shows an error on the input layout when the non-blank text of the given textInput is
     * invalid. Used when the user changes focus away from a given textInput.
     */
    fun checkForError(textInput: TextInputEditText, textInputLayout: TextInputLayout) {

        val context = textInput.context
        val textInputText = textInput.text?.toString()?.trim()

        // This mirrors checkForValidity: it only sets errors and never clears them. Blank text is
        // left alone, so an empty field the user merely passes through is not flagged until
        // check() runs. Birthday has no case here, so leaving it empty shows nothing.
        when (textInput.id) {
            R.id.input_email ->
                if (textInputText?.isNotBlank() == true) {
                    if (!isEmailValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_email_invalid)
                    }
                }
            R.id.input_password ->
                if (textInputText?.isNotBlank() == true) {
                    // VALID falls to the empty else branch and leaves the current error in place.
                    // NULL cannot occur here because only non-blank text reaches this point.
                    when (passwordValidity(textInputText)) {
                        Password.INVALID -> textInputLayout.error =
                                context.getString(R.string.validation_password_invalid)
                        Password.SHORT -> textInputLayout.error =
                                context.getString(R.string.validation_password_short)
                        Password.LONG -> textInputLayout.error =
                                context.getString(R.string.validation_password_long)
                        else -> {
                        }
                    }
                }
            R.id.input_firstname ->
                if (textInputText?.isNotBlank() == true) {
                    if (!isNameValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_firstname_invalid)
                    }
                }
            R.id.input_lastname ->
                if (textInputText?.isNotBlank() == true) {
                    if (!isNameValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_lastname_invalid)
                    }
                }
            R.id.input_mobile ->
                if (textInputText?.isNotBlank() == true) {
                    if (!isPhoneNumberValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_mobile_invalid)
                    }
                }
            R.id.input_address ->
                if (textInputText?.isNotBlank() == true) {
                    if (!isAddressValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_address_invalid)
                    }
                }
            R.id.input_zipcode ->
                if (textInputText?.isNotBlank() == true) {
                    if (!Zipcode.isValid(textInputText)) {
                        textInputLayout.error = context.getString(R.string.validation_zipcode_invalid)
                    }
                }
        }
    }

    /**
     * This function sets up `textInput` for validation: the error is cleared once the text
     * becomes valid, and with `validateOnDefocus` errors are shown through
     * `checkForError(TextInputEditText, TextInputLayout)` when the input loses focus.
     */

    fun setup(
        textInput: TextInputEditText, textInputLayout: TextInputLayout,
        validateOnDefocus: Boolean = true
    ) {
        // Error display must be enabled for the error text set by the checks to appear on this
        // layout.
        textInputLayout.isErrorEnabled = true
        textInputLayout.isHintAnimationEnabled = true

        val hint = textInputLayout.hint

        when (textInput.id) {
            // The mobile field gets the platform's US phone formatting watcher, which rewrites the
            // text as the user types. Validity is checked after super.afterTextChanged so that it
            // sees the formatted text, and isPhoneNumberValid ignores the inserted punctuation.
            R.id.input_mobile ->
                textInput.addTextChangedListener(object : PhoneNumberFormattingTextWatcher("US") {
                    override fun afterTextChanged(s: Editable?) {
                        super.afterTextChanged(s)
                        checkForValidity(textInput, textInputLayout)
                    }
                })

            else -> textInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Every edit re-runs checkForValidity, so an error set earlier disappears as soon
                // as the text becomes valid.
                override fun afterTextChanged(s: Editable?) {
                    checkForValidity(textInput, textInputLayout)
                }
            })
        }


        // Assigning onFocusChangeListener replaces any listener set earlier on this input. Errors
        // appear only when focus leaves the field, not while typing.
        if (validateOnDefocus) {
            textInput.onFocusChangeListener =
                    View.OnFocusChangeListener { _, onfocus ->
                        if (!onfocus) {
                            checkForError(textInput, textInputLayout)
                        }
                    }
        }
    }

    /**
     * Result of passwordValidity. SHORT and LONG report a length outside
     * PASSWORD_LENGTH_MIN..PASSWORD_LENGTH_MAX, INVALID reports a disallowed character, and NULL
     * reports null input.
     */
    enum class Password {
        SHORT, LONG, VALID, INVALID, NULL
    }

    enum class Zipcode(private val valid: Boolean) {
        US(true), CANADA(true), INVALID(false);

        companion object {

            fun toZip(zipCode: String?): Zipcode {

                // Both patterns are compiled on every call and tried in order, US first, then
                // Canada. Uppercasing lets lowercase Canadian codes match, and null gives INVALID.
                return zipCode?.toUpperCase()?.let {
                    when {
                        Pattern.compile(ZIPCODE_US_PATTERN).matcher(it).matches() -> US
                        Pattern.compile(ZIPCODE_CANADA_PATTERN).matcher(it).matches() -> CANADA
                        else -> INVALID
                    }
                } ?: INVALID
            }

            /**
             * A code classified as either US or CANADA is valid, so the zipcode checks in
             * checkForValidity and checkForError accept either kind whatever country is chosen.
             */
            fun isValid(zipCode: String?): Boolean {
                return toZip(zipCode) != INVALID
            }
        }
    }

    /**
     * The pattern strings are compiled when a Validator is constructed. The two public length
     * limits set the bounds for the SHORT and LONG results.
     */
    companion object {
        val PASSWORD_LENGTH_MIN = 4
        val PASSWORD_LENGTH_MAX = 128
        private var EMAIL_PATTERN =
            "^[\\p{Alnum}][\\p{Alnum},!#\\$%&'\\*\\+=\\?\\^_`\\{\\|}~-]*(\\.[\\p{Alnum},!#\\$%&'\\*\\+=\\?\\^_`\\{\\|}~-]+)*@[^-][\\p{Alnum}-]+(\\.[\\p{Alnum}-]+)*\\.([\\p{Alpha}]{2,})$"
        private var USER_PATTERN = "^[a-zA-Z.]+$"
        /**
         * Allows only letters, digits, comma, period, slash, colon, apostrophe, hyphen, underscore
         * and whitespace, so the "#" in "Apt #4" fails.
         */
        private var ADDRESS_PATTERN = "^[a-zA-Z0-9,./:'\\-_\\s]+$"
        /**
         * Allows only letters, digits and ! @ # $ & * ( ) _ -. In the Kotlin string, \$ is a
         * literal dollar sign, and the trailing hyphen is literal inside the class.
         */
        private var PASSWORD_PATTERN = "^[A-Za-z0-9!@#\$&*()_-]+$"
        /**
         * Starts with c or C, then optional digits, an x or X and more optional digits. There is
         * no end anchor, but matches() still requires the whole string, so "C12X34" passes and
         * "C12X34A" fails.
         */
        private var CONSUMER_ID_PATTERN = "^([c|C])[0-9]*[x|X][0-9]*"
        /**
         * Five digits with an optional hyphen and four more digits, as in "12345" or "12345-6789".
         */
        private var ZIPCODE_US_PATTERN = "^[0-9]{5}(?:-[0-9]{4})?$"
        /**
         * The lookahead rejects any D, F, I, O, Q or U anywhere in the code. The first letter must
         * be A to V, X or Y. Letters and digits then alternate, with an optional single space
         * after the third character, as in "K1A 0B1".
         */
        private var ZIPCODE_CANADA_PATTERN = "^(?!.*[DFIOQU])[A-VXY][0-9][A-Z] ?[0-9][A-Z][0-9]$"
    }
}
