/*
 * Robolectric tests of the account screens, run against StubServer. They cover sign-in, sign-up,
 * profile edits, password reset, reward tags, settings alerts, logout, the about and information
 * pages, feedback and the Validator rules. Each test starts from a reset StubServer and drives
 * real activities and fragments. It then checks the server tables, the stored preferences, the
 * dialog on screen or the next started intent. Server replies arrive off the main thread, so the
 * tests poll with waitFor while running the main looper.
 */
package com.evrovia.allpointsrewards

import android.webkit.WebView
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.*
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.*
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.feedback.*
import com.evrovia.allpointsrewards.view.launcher.*
import com.evrovia.allpointsrewards.view.registrationScreen.*
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator
import com.evrovia.allpointsrewards.view.rewardsTagScreen.*
import com.evrovia.pitstop.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StubServer.reset()

    private fun login() {
        // Stores a signed-in session for the demo account, with login id 1001 and consumer id
        // 5001, so screens open as that user.
        PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com", "Consumer", "", "", app)
    }
    // Finds the StubServer account row by email; first throws if no row matches.
    private fun account(email: String = "demo@example.com") = StubServer.table("accounts").first { it["EmailId"] == email }
    private fun waitFor(cond: () -> Boolean) {
        // Polls for up to 15 seconds, running queued main-thread work and sleeping 20 ms between
        // checks. A timeout fails with the text of the dialog on screen.
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; dialog: ${dialogText()}" }
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
    }
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent(app, c)) = Robolectric.buildActivity(c, i).setup()
    private fun reg(vararg extras: Pair<String, Any>) = start(RegistrationActivity::class.java, Intent(app, RegistrationActivity::class.java).apply {
        // Booleans are put in as boolean extras and every other value as its string, such as a
        // class name for ActivityName.
        extras.forEach { (k, v) -> if (v is Boolean) putExtra(k, v) else putExtra(k, v.toString()) } }).get()
    // Returns null unless the latest dialog is an AlertDialog that is still showing, so a
    // dismissed dialog cannot satisfy a wait.
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    private fun View.fill(vararg f: Pair<Int, String>) = f.forEach { (id, s) -> findViewById<EditText>(id).setText(s) }
    // Idles the main looper after the click so that work posted by the click has run before the
    // next step.
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun rows(a: Activity) = a.findViewById<LinearLayout>(R.id.settingList).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    // Setting rows are tagged with Settings and about rows with AboutUs; both kinds are matched by
    // settingId.
    private fun row(a: Activity, id: Int) = rows(a).first { (it.tag as? Settings)?.settingId == id || (it.tag as? AboutUs)?.settingId == id }
    private inline fun <reified T : Fragment> frag(a: AppCompatActivity): T {
        // Waits until a fragment of type T is attached and has its view created.
        waitFor { a.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return a.supportFragmentManager.fragments.first { it is T } as T
    }
    // A Settings-tagged row appears only once the alert settings have loaded.
    private fun settings() = start(SettingsScreen::class.java).also { c -> waitFor { rows(c.get()).any { it.tag is Settings } } }

    @Test
    fun landing() {
        val a = reg("isRegistrationScreen" to true)
        a.click(R.id.loginButton)
        frag<LoginScreenFragment>(a)
    }

    @Test
    fun signIn() {
        val a = reg("isLoginScreen" to true, "ActivityName" to FeedbackActivity::class.java.name)
        a.window.decorView.fill(R.id.input_email to "demo@example.com", R.id.input_password to "wrong1")
        // A wrong password must show the invalid_user dialog and leave the screen open.
        a.click(R.id.signInButton)
        waitFor { dialogText() == a.getString(R.string.invalid_user) }
        a.window.decorView.fill(R.id.input_password to "Passw0rd!")
        a.click(R.id.signInButton)
        // The right password must finish the screen, store the session and the first name, and
        // start the activity named in ActivityName.
        waitFor { a.isFinishing }
        assertTrue(PreferencesManager.isUserLoggedIn(a))
        assertEquals("Demo", PreferencesManager.getUserInfo(a, "login_user_name", ""))
        assertEquals(FeedbackActivity::class.java.name, next(a).component!!.className)
    }

    private fun signUp(email: String) = reg("isSignUpScreen" to true, "ActivityName" to FeedbackActivity::class.java.name).also {
        it.window.decorView.fill(R.id.input_email to email, R.id.input_password to "Secret12", R.id.input_firstname to "Ann",
            R.id.input_lastname to "Lee", R.id.input_birthday to "Mar 05, 1990", R.id.input_mobile to "5551234567",
            R.id.input_address to "1 Main St", R.id.input_zipcode to "12345")
        it.click(R.id.signUpButton)
    }

    @Test
    fun createAccount() {
        val a = signUp("ann@example.com")
        waitFor { a.isFinishing }
        // A new email must create an account row holding the entered last name and sign the user
        // in.
        assertEquals("Lee", account("ann@example.com")["LastName"])
        assertTrue(PreferencesManager.isUserLoggedIn(a))
        // Signing up again with the demo account's email must be refused with an already-exists
        // message.
        signUp("demo@example.com")
        waitFor { dialogText()?.contains("already exists") == true }
    }

    @Test
    fun profile() {
        login()
        // With a stored session and no screen flag, the screen opens the profile form prefilled
        // from the account.
        val a = reg()
        val form = frag<ProfileScreenFragment>(a).view!!
        assertEquals("Demo", form.findViewById<EditText>(R.id.input_firstname).text.toString())
        form.fill(R.id.input_lastname to "Changed")
        // Submits through the activity directly. The account row must then hold the changed last
        // name.
        a.validateProfileAndSubmit(form)
        waitFor { dialogText() == a.getString(R.string.userProfileUpdate) }
        assertEquals("Changed", account()["LastName"])
    }

    @Test
    fun forgotPassword() {
        val a = reg("isLoginScreen" to true)
        a.window.decorView.fill(R.id.input_email to "demo@example.com")
        a.click(R.id.forgotPassword)
        // After both clicks, a temporary-password message must show and the account's stored
        // password must have changed.
        a.click(R.id.forgotPasswordButton)
        waitFor { dialogText()?.contains("temporary password") == true }
        assertNotEquals("Passw0rd!", account()["Password"])
    }

    @Test
    fun rewardTags() {
        login()
        val a = start(RewardsTagActivity::class.java).get()
        // Uses the adapter's own list, so the tags added and edited below are exactly what
        // validateTagsAndSubmit receives.
        val tags = frag<RewardsTagFragment>(a).listAdapter!!.getTagList()
        assertEquals(listOf("C1X42"), tags)
        tags.add("bad")
        a.validateTagsAndSubmit(tags)
        // An unknown tag must be rejected with the rewardIDNotAvailableText dialog.
        assertEquals(a.getString(R.string.rewardIDNotAvailableText), dialogText())
        tags[1] = "C2X41"
        a.validateTagsAndSubmit(tags)
        // With both tags valid, the account must store them joined by a comma, in list order.
        waitFor { account()["LoyaltyRFId"] == "C1X42,C2X41" }
    }

    @Test
    fun settingsAlerts() {
        login()
        val c = settings()
        Globals.isProfileUpdated = true
        c.pause().resume()
        waitFor { rows(c.get()).any { it.tag is Settings } }
        val box = rows(c.get()).first { it.findViewById<CheckBox>(R.id.settingsCheckbox)?.isChecked == true }
        // Unticks the first checked alert. Pausing the screen must then remove that alert's id
        // from the account's AlertTypeIds.
        box.performClick()
        c.pause()
        waitFor { !(account()["AlertTypeIds"] as List<*>).contains((box.tag as Settings).alertTypeId.toString()) }
    }

    @Test
    fun settingsPushFlagNeedsAlertTypeFour() {
        // Gives the account only alert type 14. After a pause with no profile update, the
        // notificationsOn preference must be false.
        StubServer.table("alertTypes").add(mutableMapOf<String, Any>("AlertTypeId" to "14", "AlertName" to "Fuel", "Title" to "Fuel", "Description" to "Fuel offers", "Group" to "Other"))
        account()["AlertTypeIds"] = arrayListOf("14")
        login()
        Globals.isProfileUpdated = false
        settings().pause()
        assertFalse(PreferencesManager.getPreferences(app).getBoolean("notificationsOn", true))
    }

    @Test
    fun settingsErrorOkKeepsTheLogin() {
        // Login ids unknown to StubServer make the settings load fail with a dialog. Pressing its
        // positive button must keep the session and start no activity.
        PreferencesManager.storeDataToSharedPreference(true, "x", "999", "999", "x@example.com", "", "", "", app)
        val a = start(SettingsScreen::class.java).get()
        waitFor { dialogText() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(PreferencesManager.isUserLoggedIn(a))
        assertNull(next(a))
    }

    @Test
    fun settingsAccountRows() {
        login()
        val a = settings().get()
        // Each row id must start its screen: 1 for registration, 2 for reward tags, 4 for change
        // password and 8 for other communication.
        mapOf(1 to RegistrationActivity::class.java, 2 to RewardsTagActivity::class.java, 4 to MyRewardsChangePasswordScreen::class.java,
            8 to OtherCommunicationScreen::class.java).forEach { (id, cls) ->
            row(a, id).performClick()
            assertEquals(cls.name, next(a).component!!.className)
        }
    }

    @Test
    fun logOut() {
        login()
        PreferencesManager.saveDeviceTokenInPreferences(app, "tok1")
        // A token row for this device lets the test watch StubServer mark that token inactive.
        val t = hashMapOf<String, Any>("LoginId" to "1001", "DeviceToken" to "tok1", "Active" to true).also { StubServer.table("tokens").add(it) }
        val a = settings().get()
        row(a, 9).performClick()
        // Row 9 opens the logout dialog, and button index 0 confirms it. The session must then
        // end, the dashboard must open and the token's Active must become false.
        a.onClickDialogBoxButtonEvent(0)
        assertFalse(PreferencesManager.isUserLoggedIn(a))
        assertEquals(MyDashboardScreen::class.java.name, next(a).component!!.className)
        waitFor { t["Active"] == false }
    }

    @Test
    fun about() {
        val a = start(SettingsScreen::class.java, Intent(app, SettingsScreen::class.java).putExtra("isForAbout", true)).get()
        // The isForAbout extra lists the about rows, one of which is titled with the app version.
        // Row 39 must open InformationScreen with HTML content.
        assertTrue(rows(a).any { it.findViewById<TextView>(R.id.settingsTitle)?.text == "v5.5.2" })
        row(a, 39).performClick()
        assertEquals("HTML", next(a).apply { assertEquals(InformationScreen::class.java.name, component!!.className) }.getStringExtra("ContenType"))
    }

    @Test
    fun informationMissingPage() {
        val i = Intent(app, InformationScreen::class.java).putExtra("isAboutUs", true).putExtra("ContenType", "HTML").putExtra("InfoValue", "")
        val a = start(InformationScreen::class.java, i).get()
        // An empty InfoValue must show the infoNotAvailableText dialog, while a partnerDealUrl
        // must load into the web view unchanged.
        waitFor { dialogText() == a.getString(R.string.infoNotAvailableText) }
        val url = "https://ws.loyaltyhub.example/partner"
        val partner = start(InformationScreen::class.java, Intent(app, InformationScreen::class.java).putExtra("ScreenName", "MPhoria").putExtra("partnerDealUrl", url)).get()
        assertEquals(url, shadowOf(partner.findViewById<WebView>(R.id.informationWebview)).lastLoadedUrl)
    }

    @Test
    fun feedback() {
        login()
        // The reward feedback intent fills in the subject. Submitting must store a Reward feedback
        // row with the typed comments.
        val a = start(FeedbackActivity::class.java, Feedback.Reward.makeIntent(app, 42, "Free Coffee")).get()
        assertEquals("Free Coffee", a.findViewById<TextView>(R.id.feedbackSubject).text.toString())
        a.window.decorView.fill(R.id.feedbackComments to "Great")
        a.click(R.id.feedbackSubmit)
        waitFor { StubServer.table("feedback").any { it["FeedbackType"] == "Reward" && it["Comments"] == "Great" } }
    }

    @Test
    fun validatorRules() {
        val v = Validator()
        // An address without a dotted domain and a null address must fail; longer top-level
        // domains must pass.
        assertTrue(v.isEmailValid("ann.lee@example.com")); assertFalse(v.isEmailValid("a@b")); assertFalse(v.isEmailValid(null))
        assertTrue(v.isEmailValid("a@example.com") && v.isEmailValid("ann@example.travel"))
        // Three characters must be SHORT, and a space must make a password INVALID.
        assertEquals(Validator.Password.SHORT, v.passwordValidity("abc")); assertEquals(Validator.Password.VALID, v.passwordValidity("Passw0rd!"))
        assertEquals(Validator.Password.INVALID, v.passwordValidity("pass word"))
        assertTrue(v.isNameValid("Ann")); assertFalse(v.isNameValid("O'Neil"))
        // Apostrophes must fail names. The country-code phone form must fail, while ten digits
        // with brackets and a dash must pass.
        assertTrue(v.isPhoneNumberValid("(555) 123-4567")); assertFalse(v.isPhoneNumberValid("+1 555 123 4567"))
        // ZIP+4 must be valid and four digits must not; a lower-case Canadian code must map to
        // CANADA.
        assertTrue(Validator.Zipcode.isValid("12345-6789")); assertEquals(Validator.Zipcode.CANADA, Validator.Zipcode.toZip("k1a 0b1"))
        assertFalse(Validator.Zipcode.isValid("1234")); assertFalse(v.isConsumerIdValid("X1C42"))
        val a = reg("isSignUpScreen" to true)
        // With the second argument false, a 1990 birth date must unlock all three restricted flags
        // and a 2020 one must unlock none.
        assertEquals(RegistrationActivity.RestrictedContent(true, true, true), a.showRestrictedContent("Jan 01, 1990", false))
        assertEquals(RegistrationActivity.RestrictedContent(false, false, false), a.showRestrictedContent("Jan 01, 2020", false))
    }
}
