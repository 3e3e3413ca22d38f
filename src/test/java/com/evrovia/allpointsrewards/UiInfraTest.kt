/*
 * Tests shared UI infrastructure under Robolectric: action dialogs, the message dialog fragment,
 * the message handler's no-network dialog, location fixes and location modes, the navigation
 * drawer, the reward dialog and the options menu. Callbacks append to the results list, and each
 * test checks the order of what arrived. JUnit builds a new instance for every test, so the list
 * starts empty each time. Most UI is hosted by SettingsScreen opened with isForAbout = true
 * through about(). dialog() and message() always read the most recently created dialog.
 */
package com.evrovia.allpointsrewards

import android.Manifest
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.evrovia.allpointsrewards.core.FeedbackDialog.MessageDialogFragment
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.MessageHandler
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse
import com.evrovia.allpointsrewards.model.EarnReward
import com.evrovia.allpointsrewards.view.launcher.InformationScreen
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UiInfraTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val lm get() = app.getSystemService(LocationManager::class.java)
    /**
     * Holds button indexes, Booleans from the location callback, or button names, depending on the
     * test.
     */
    private val results = mutableListOf<Any>()
    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * Casts to the support AlertDialog and throws a ClassCastException when the latest dialog is
     * of another type.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun about() = Robolectric.buildActivity(SettingsScreen::class.java,
            Intent(app, SettingsScreen::class.java).putExtra("isForAbout", true)).setup().get()

    /**
     * The fine location permission is granted every time. on = false turns off both GPS and
     * network, which leaves location fully off.
     */
    private fun providers(on: Boolean) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /**
     * Judging by the assertions, the callback delivers true for a fix and false for a failure.
     */
    private fun requestLocation() =
            LocationProvider.getLocationObject().initializeCallbackVariables(app, LocationCallback { results += it })

    @Test
    fun actionDialogBoxReportsThePressedButtonIndex() {
        // The callback receives the index of the pressed button. Negative on the two-button box
        // reports 1 and positive on the single-button box reports 0, giving [1, 0].
        val box = ActionDialogBox(ActionDialogBoxCallback { results += it }, about())
        box.showActionDialogBoxWithTwoBtns(null, "Log out?", "Yes", "Cancel")
        dialog().getButton(BUTTON_NEGATIVE).performClick()
        box.showActionDialogBoxWithSingleBtn("Saved", "OK")
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(1, 0), results)
        // Pressing the button also dismisses the latest dialog.
        assertTrue(!dialog().isShowing)
    }

    @Test
    fun locationProviderReportsAFixAndAFailureAndTheAppLocationFollows() {
        providers(true)
        requestLocation()
        // A fresh network fix at (43.65, -79.38) is delivered to the pending request. The idle
        // that follows runs the posted callback.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 43.65; longitude = -79.38; time = System.currentTimeMillis()
        })
        idle()
        assertEquals(listOf(true), results)
        Utility.setAppLocationToProviderLocation(app)
        // The app location copies the provider's fix, so the longitude must match -79.38 within
        // 1e-6.
        assertEquals(-79.38, LocationsUtility.getCurrentApplicationLocation().longitude, 1e-6)
        providers(false)
        // With both providers off, a new request reports false without any fix being simulated.
        requestLocation()
        idle()
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun noNetworkMessageShowsItsDialog() {
        val activity = about()
        // initializeHandler() must run before the message is sent. The message is handled only
        // when the main looper idles.
        MessageHandler(activity).apply { initializeHandler() }.sendEmptyMessage(200)
        idle()
        assertTrue(dialog().isShowing)
        assertEquals(activity.getString(com.evrovia.pitstop.R.string.no_internet_connectivity_message), message())
        // Showing this dialog also sets the global flag.
        assertTrue(Globals.isNavigatedToSettingsScreen)
    }

    @Test
    fun messageDialogFragmentReportsEachButton() {
        val activity = about()
        val listener = object : MessageDialogFragment.MessageDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment) { results += "positive" }
            override fun onDialogNegativeClick(dialog: DialogFragment) { results += "negative" }
            override fun onDialogNeutralClick(dialog: DialogFragment) { results += "neutral" }
        }
        // A new fragment is built for every button, because each click dismisses the dialog it
        // belongs to.
        for (button in listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL)) {
            val fragment = MessageDialogFragment.newInstance("Enjoying the app?", "Yes", "No", "Later", listener)
            fragment.show(activity.supportFragmentManager, "message")
            // Commits the show() transaction at once, so fragment.dialog exists before its button
            // is clicked.
            activity.supportFragmentManager.executePendingTransactions()
            (fragment.dialog as AlertDialog).getButton(button).performClick()
            idle()
        }
        assertEquals(listOf("positive", "negative", "neutral"), results)
    }

    @Test
    fun drawerShowsTheUserAndOpensHelp() {
        // The name is stored before the activity is created so the drawer header can read it.
        PreferencesManager.setUserInfo(app, "Ana", "login_user_name")
        val activity = about()
        assertEquals("About", activity.supportActionBar!!.title.toString())
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        assertEquals("Ana", nav.getHeaderView(0).findViewById<TextView>(R.id.navUsername).text.toString())
        // Triggers the Help item's selection handler as a tap would, without opening the drawer.
        nav.menu.performIdentifierAction(R.id.nav_help, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InformationScreen::class.java.name, started.component!!.className)
        assertEquals("AndroidHowToContent", started.getStringExtra("type"))
        assertTrue(started.getBooleanExtra("navigateFromHomeScreen", false))
    }

    @Test
    fun rewardEarnedDialogShowsPointsAndRewards() {
        val response = CheckInPlaceResponse().apply {
            checkInMessage = "Thanks for checking in"
            rewardPoints = 25
            earnRewards = arrayListOf(EarnReward().apply { rewardName = "Free coffee" })
        }
        about().showRewardEarnedDialog(response, null)
        // The expected text is the check-in message, then a blank line, then the points line and
        // then a rewards line listing the earned reward names.
        assertEquals("Thanks for checking in\n\nYou earned 25 points.\nRewards earned: Free coffee", message())
    }

    @Test
    fun openingTheDrawerDoesNotRebuildTheMenu() {
        val activity = Robolectric.buildActivity(InformationScreen::class.java, Intent(app, InformationScreen::class.java)
                .putExtra("type", "AndroidHowToContent").putExtra("navigateFromHomeScreen", true)).setup().get()
        idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val done = toolbar.menu.findItem(R.id.action_done)
        assertNotNull(done)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START)
        idle()
        drawer.closeDrawer(GravityCompat.START)
        idle()
        // assertSame compares identity: opening and closing the drawer must reuse the same
        // MenuItem, while invalidateOptionsMenu() must inflate a new one.
        assertSame(done, toolbar.menu.findItem(R.id.action_done))
        activity.invalidateOptionsMenu()
        idle()
        assertNotSame(done, toolbar.menu.findItem(R.id.action_done))
    }

    @Test
    fun locationModeFollowsTheProvidersAndAFixTimesOut() {
        providers(false)
        // Both providers off reads as location_off_mode, and network alone reads as
        // battery_saving_mode.
        assertEquals("location_off_mode", LocationsUtility.getDevicesLocationMode(app))
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        assertEquals("battery_saving_mode", LocationsUtility.getDevicesLocationMode(app))
        requestLocation()
        idle()
        // With the network provider on but no fix simulated, the request stays pending and nothing
        // is reported.
        assertTrue(results.isEmpty())
        // Advances the main looper's clock by 21 seconds, so a request that gets no fix in that
        // time reports false.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)
        assertEquals(listOf(false), results)
    }
}
