/*
 * Runs end-to-end Robolectric tests of startup routing, the dashboard, background services, push
 * notifications, analytics syncing and the feedback prompt, all against StubServer tables that
 * tests read and edit. StubServer is reset after each test. signIn() seeds the preferences a
 * signed-in user has. runService() calls onHandleIntent directly, so service work runs
 * synchronously on the test thread. services() drains Robolectric's queue of started services,
 * which means every call, including the call inside tracked(), consumes what it returns. next()
 * likewise consumes one started activity.
 */
package com.evrovia.allpointsrewards

import android.app.Activity
import android.app.IntentService
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.evrovia.allpointsrewards.core.FailedBeaconTaps
import com.evrovia.allpointsrewards.core.FeatureTogglesData
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.gcm.PushListenerService
import com.evrovia.allpointsrewards.core.gcm.RegistrationIntentService
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.*
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.SplashActivity
import com.evrovia.allpointsrewards.view.launcher.*
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.google.android.gms.iid.InstanceID
import org.junit.After
import java.io.IOException
import java.net.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val guid = "3f1c2a9e-5b7d-4c1e-9a30-000000001001"

    @After fun resetServer() = StubServer.reset()

    private fun signIn() {
        PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com",
                "Consumer", "1990/01/15", guid, app)
        PreferencesManager.setUserInfo(app, "Demo", "login_user_name")
    }

    /**
     * onHandleIntent is protected and declared on IntentService, so it is looked up on that class.
     * create() runs the service's onCreate first.
     */
    private fun runService(cls: Class<out IntentService>, intent: Intent) = ReflectionHelpers.callInstanceMethod<Any>(
            IntentService::class.java, Robolectric.buildService(cls, intent).create().get(), "onHandleIntent",
            ClassParameter.from(Intent::class.java, intent))

    /**
     * The condition is checked before each idle, so an already-true condition returns at once.
     * Otherwise the main looper is idled every 50 ms until the 15-second deadline fails the test.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(50)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each call empties the started-service queue, so a later call sees only services started
     * after it.
     */
    private fun services() = generateSequence { shadowOf(app).nextStartedService }.toList()
    private fun tracked(e: Event) = services().any { it.getParcelableExtra<Event>(extraMixpanelEvent) == e }
    /**
     * Throws a NullPointerException when no activity was started or when the intent has no
     * component.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className
    private fun dashboard() = Robolectric.buildActivity(MyDashboardScreen::class.java).setup().get()

    /**
     * With the tutorial flag unset, the splash screen goes to onboarding and finishes. Once
     * storeTutoriaInformation(true, app) has run, a new splash screen goes to the dashboard.
     */
    @Test fun appStartsAndSplashRoutesByTutorialFlag() {
        assertSame(app, AllPointRewardsApplication.getInstance())
        assertNotNull(AllPointRewardsApplication.getInstance().networkComponent.retrofit())
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(OnboardingActivity::class.java.name, next(first))
        assertTrue(first.isFinishing)
        PreferencesManager.storeTutoriaInformation(true, app)
        assertEquals(MyDashboardScreen::class.java.name, next(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
    }

    @Test fun onboardingSetsFlagAndHandsOverToRegistration() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.findViewById<View>(R.id.onboardingGetStarted).performClick()
        assertTrue(PreferencesManager.getTutoriaInformation(app) && tracked(Event.OnboardingViewed))
        val intent = shadowOf(onboarding).nextStartedActivity
        assertTrue(intent.getBooleanExtra("fromOnboardingScreen", false))
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        // A bare View carrying the skip id is enough here, because onClick is given the view
        // directly and is expected to act on the id alone.
        registration.onClick(View(registration).apply { id = com.evrovia.pitstop.R.id.skip })
        assertEquals(MyDashboardScreen::class.java.name, next(registration))
    }

    /**
     * signIn() has to run before the dashboard is built, so the header can read the stored name
     * "Demo". A failed tap is saved first so that a pending tap exists at start.
     */
    @Test fun dashboardShowsNameEntriesAndStartsBackgroundJobs() {
        signIn()
        FailedBeaconTaps.saveTap(app, "MAC~AA:BB:CC:DD:EE:01~2024-05-01T10:00:00Z~1001", true)
        val dash = dashboard()
        assertEquals("Demo", dash.findViewById<TextView>(R.id.dashboardUserName).text.toString())
        val started = services().map { it.component!!.className }
        for (c in listOf(RegistrationIntentService::class.java, FeatureTogglesData::class.java,
                FailedBeaconTaps::class.java, PeopleData::class.java)) assertTrue(c.name, c.name in started)
        // Each click is checked right after it with next(), which consumes that one intent, so
        // every button is matched to its own target.
        mapOf(R.id.dashboardDeals to DealsFragmentActivity::class.java, R.id.dashboardPlaces to PlacesFragmentActivity::class.java,
                R.id.dashboardCheckIn to CheckInScreen::class.java, R.id.dashboardRewards to NewRewardActivity::class.java,
                R.id.dashboardProducts to ProductNewHomeScreen::class.java, R.id.dashboardMobilePay to MobilePayPlacesScreen::class.java,
                R.id.dashboardSettings to SettingsScreen::class.java, R.id.dashboardHelp to InformationScreen::class.java,
                R.id.dashboardSignIn to RegistrationActivity::class.java).forEach { (id, c) ->
            dash.findViewById<View>(id).performClick()
            assertEquals(c.name, next(dash))
        }
        dash.findViewById<View>(R.id.dashboardAbout).performClick()
        assertTrue(shadowOf(dash).nextStartedActivity.getBooleanExtra("isForAbout", false))
        // With default toggles the mobile ID entry stays hidden. The next test turns it on from
        // the server.
        assertEquals(View.GONE, dash.findViewById<View>(R.id.dashboardMobileId).visibility)
    }

    @Test fun featureTogglesFromServerChangeAnswersAndShowMobileId() {
        signIn()
        // Edits the stub's toggle rows before the fetch. mobileId becomes active, and a row whose
        // name the app does not know is added.
        StubServer.table("featureToggles").first { it["featureName"] == "mobileId" }["isActive"] = true
        StubServer.table("featureToggles").add(mutableMapOf<String, Any>("featureName" to "unknownFeature", "isActive" to true))
        runService(FeatureTogglesData::class.java, Intent().setAction("com.evrovia.pitstop.core.action.GET_TOGGLE_DATA"))
        // The fetch may deliver through main-looper work, so the toggle is polled with waitFor
        // instead of being read once.
        waitFor { FeatureToggle.isMobileIdEnabled(app) }
        // Unknown feature names must not be written to preferences under any key.
        assertFalse(prefs.all.keys.any { it.contains("unknown") })
        val dash = dashboard()
        dash.findViewById<View>(R.id.dashboardMobileId).performClick()
        // The idle lets the fragment transaction commit before the tag lookup.
        idle()
        assertNotNull(dash.supportFragmentManager.findFragmentByTag("mobile-id-fragment"))
    }

    @Test fun failedBeaconTapsDeliveredAreRemovedFailedStay() {
        val unknownBeacon = "MAC~00:00:00:00:00:99~2024-05-01T10:00:00Z~1001"
        FailedBeaconTaps.saveTaps(app, setOf("MAC~AA:BB:CC:DD:EE:01~2024-05-01T10:00:00Z~1001", unknownBeacon,
                "NFC~04A224B2C35E80~2024-05-01T10:05:00Z~"), true)
        runService(FailedBeaconTaps::class.java, Intent().setAction("com.evrovia.pitstop.core.action.SEND"))
        assertEquals(setOf(unknownBeacon), FailedBeaconTaps.getTaps(app))
        assertEquals(setOf("AA:BB:CC:DD:EE:01", "04A224B2C35E80"), StubServer.table("beaconTaps").map { it["Address"] }.toSet())
    }

    @Test fun pushRegistrationStoresAndSendsToken() {
        signIn()
        runService(RegistrationIntentService::class.java, Intent())
        // Asks InstanceID for the token again with the same arguments, so this call yields the
        // token the service stored.
        val token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null)
        assertEquals(token, PreferencesManager.getDeviceTokenFromPreferences(app))
        // The upload is polled because the token may reach the stub after the service returns. The
        // LoginId "1001" comes from signIn().
        waitFor { StubServer.table("tokens").any { it["DeviceToken"] == token && it["LoginId"] == "1001" } }
    }

    @Test fun pushMessageNotifiesAndTapOpensDealTracked() {
        // Delivers one push to the listener service and returns the intent saved in the
        // PendingIntent of the last posted notification, which is what tapping it would start.
        fun tapOf(push: Intent): Intent {
            Robolectric.buildService(PushListenerService::class.java, push).create().startCommand(0, 1)
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
            return shadowOf(shown.contentIntent).savedIntent
        }
        val tap = tapOf(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mp_message", "Half price today")
                .putExtra("deepLinkType", "deal").putExtra("deepLinkId", "201"))
        assertEquals(DealDetailScreen::class.java.name to "201", tap.component!!.className to tap.getStringExtra("dealId"))
        // Drains the service queue so that tracked() below sees only services started by the deal
        // screen's create().
        services()
        Robolectric.buildActivity(DealDetailScreen::class.java, tap).create()
        assertTrue(tracked(Event.PushNotificationClicked))
        val reward = tapOf(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New reward")
                .putExtra("EntityType", "RewardDetails").putExtra("EntityId", "301").putExtra("Service", "api2"))
        assertEquals(RewardDetailActivity::class.java.name, reward.component!!.className)
        assertTrue(reward.getBooleanExtra("fromNotificationClick", false))
        // In either format, a newer push for another deal leaves the older notification's own deal
        for (push in listOf({ id: String -> Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mp_message", "Deal")
                .putExtra("deepLinkType", "deal").putExtra("deepLinkId", id) }, { id: String -> Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Deal").putExtra("EntityType", "DEAL").putExtra("EntityId", id) })) {
            val older = tapOf(push("201"))
            tapOf(push("205"))
            // older is the intent captured before the second push, and it is read after the second
            // push is posted.
            assertEquals("201", older.getStringExtra("dealId"))
        }
    }

    @Test fun mixpanelSyncsProfileOnSignInAndResetsOnSignOut() {
        signIn()
        Event.SignIn.track(app)
        // SignIn.track starts a PeopleData service, and that is the last intent in the queue.
        val sync = services().last()
        val default = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() { // the server can't be reached
            // Sends every connection to a proxy on a local port that nothing serves, so the first
            // sync fails. The finally block restores the default proxy so the second run and later
            // tests reach the server.
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9)))
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        try { runService(PeopleData::class.java, sync) } finally { ProxySelector.setDefault(default) }
        // The default false means both an absent key and false pass, so a failed sync must not
        // mark the profile synced.
        assertFalse(prefs.getBoolean("peopleDataSynced", false))
        runService(PeopleData::class.java, sync)
        assertEquals(guid, app.getMixpanel().distinctId)
        assertTrue(prefs.getBoolean("peopleDataSynced", false))
        Event.SignOut.track(app)
        runService(PeopleData::class.java, services().last())
        assertNotEquals(guid, app.getMixpanel().distinctId)
        // The default true means this passes only when the key is stored as false. Removing the
        // key would fail the test.
        assertFalse(prefs.getBoolean("peopleDataSynced", true))
    }

    @Test fun feedbackPromptAfterThreeClaimsLeadsToFeedbackPage() {
        // Three increments of criterion 0 are enough to make the dashboard show the feedback
        // prompt when it is built.
        repeat(3) { FeedbackDialog.incrementFeedbackCriteria(app, 0) }
        dashboard()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Choosing the negative answer opens a second dialog, and the test reads its text.
        val negative = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(com.evrovia.pitstop.R.string.negative_dialog_message),
                negative.findViewById<TextView>(android.R.id.message)!!.text.toString())
        negative.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The default -1 means the criterion-0 count must be stored as 0, not just removed, once
        // feedback is chosen.
        assertTrue(prefs.getBoolean("userLeftFeedback", false) && prefs.getInt("0 feedback", -1) == 0)
        // The feedback page is started from the application context, so it is read from the app's
        // shadow and not from the dashboard's.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.contains("Feedback"))
    }

    /**
     * Two increments of criterion 0 and eleven of criterion 1 build no dialog at all. The twelfth
     * increment of criterion 1 does build one, so twelve is enough for that criterion.
     */
    @Test fun feedbackThresholdsAndToggleDefaults() {
        repeat(2) { FeedbackDialog.incrementFeedbackCriteria(app, 0) }
        repeat(11) { FeedbackDialog.incrementFeedbackCriteria(app, 1) }
        dashboard()
        assertNull(ShadowDialog.getLatestDialog())
        FeedbackDialog.incrementFeedbackCriteria(app, 1)
        dashboard()
        assertNotNull(ShadowDialog.getLatestDialog())
        // These are the toggle defaults before any server data: geofence and check-in on, tap
        // beacon and mobile ID off.
        assertTrue(FeatureToggle.isGeofenceEnabled(app) && FeatureToggle.isCheckInEnabled(app))
        assertFalse(FeatureToggle.isTapBeaconEnabled(app) || FeatureToggle.isMobileIdEnabled(app))
        FeatureToggle.setStatus(app, 40, 0)
        FeedbackDialog.incrementFeedbackCriteria(app, 1)
        // Criterion 1 had already reached 12 before this increment, so the expected 12 means the
        // increment made after setStatus(app, 40, 0) must not raise the count.
        assertEquals(12, prefs.getInt("1 feedback", 0))
    }
}
