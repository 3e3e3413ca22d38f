package com.evrovia.allpointsrewards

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
import com.evrovia.allpointsrewards.core.common.Constants
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.gcm.PushListenerService
import com.evrovia.allpointsrewards.core.gcm.RegistrationIntentService
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.core.mixpanel.PeopleData
import com.evrovia.allpointsrewards.core.mixpanel.extraMixpanelEvent
import com.evrovia.allpointsrewards.core.mixpanel.getMixpanel
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.SplashActivity
import com.evrovia.allpointsrewards.view.launcher.*
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.google.android.gms.iid.InstanceID
import org.junit.After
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
    private val guid = "3f1c2a9e-5b7d-4c1e-9a30-000000001001"

    @After fun resetServer() = StubServer.reset()

    private fun signIn() {
        PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com",
                "Consumer", "1990/01/15", guid, app)
        PreferencesManager.setUserInfo(app, "Demo", "login_user_name")
    }

    private fun <T : IntentService> runService(cls: Class<T>, intent: Intent) {
        val service = Robolectric.buildService(cls, intent).create().get()
        ReflectionHelpers.callInstanceMethod<Any>(IntentService::class.java, service, "onHandleIntent",
                ClassParameter.from(Intent::class.java, intent))
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(50)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun startedServices() = generateSequence { shadowOf(app).nextStartedService }.toList()
    private fun nextActivity(a: android.app.Activity) = shadowOf(a).nextStartedActivity.component!!.className
    private fun tracked(e: Event) = startedServices().any { it.getParcelableExtra<Event>(extraMixpanelEvent) == e }
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Test fun appStartsAndSplashRoutesByTutorialFlag() {
        val instance = AllPointRewardsApplication.getInstance()
        assertSame(app, instance)
        assertNotNull(instance.networkComponent.retrofit())
        assertEquals("https://ws.loyaltyhub.example/", Constants.IPADDRESSFORWEBSERVICE)
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(OnboardingActivity::class.java.name, nextActivity(first))
        assertTrue(first.isFinishing)
        PreferencesManager.storeTutoriaInformation(true, app)
        assertEquals(MyDashboardScreen::class.java.name, nextActivity(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
    }

    @Test fun onboardingSetsFlagAndHandsOverToRegistration() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        startedServices()
        onboarding.findViewById<View>(R.id.onboardingGetStarted).performClick()
        assertTrue(PreferencesManager.getTutoriaInformation(app))
        assertTrue(tracked(Event.OnboardingViewed))
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("fromOnboardingScreen", false))
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()
        registration.onClick(View(registration).apply { id = com.evrovia.pitstop.R.id.skip })
        assertEquals(MyDashboardScreen::class.java.name, nextActivity(registration))
    }

    @Test fun dashboardShowsNameEntriesAndStartsBackgroundJobs() {
        signIn()
        FailedBeaconTaps.saveTap(app, "MAC~AA:BB:CC:DD:EE:01~2024-05-01T10:00:00Z~1001", true)
        val dash = Robolectric.buildActivity(MyDashboardScreen::class.java).setup().get()
        assertEquals("Demo", dash.findViewById<TextView>(R.id.dashboardUserName).text.toString())
        val started = startedServices().map { it.component!!.className }
        for (cls in listOf(RegistrationIntentService::class.java, FeatureTogglesData::class.java,
                FailedBeaconTaps::class.java, PeopleData::class.java)) assertTrue(cls.name, cls.name in started)
        val entries = mapOf(R.id.dashboardDeals to DealsFragmentActivity::class.java,
                R.id.dashboardPlaces to PlacesFragmentActivity::class.java, R.id.dashboardCheckIn to CheckInScreen::class.java,
                R.id.dashboardRewards to NewRewardActivity::class.java, R.id.dashboardProducts to ProductNewHomeScreen::class.java,
                R.id.dashboardMobilePay to MobilePayPlacesScreen::class.java, R.id.dashboardSettings to SettingsScreen::class.java,
                R.id.dashboardHelp to InformationScreen::class.java, R.id.dashboardSignIn to RegistrationActivity::class.java)
        for ((id, cls) in entries) {
            dash.findViewById<View>(id).performClick()
            assertEquals(cls.name, nextActivity(dash))
        }
        dash.findViewById<View>(R.id.dashboardAbout).performClick()
        assertTrue(shadowOf(dash).nextStartedActivity.getBooleanExtra("isForAbout", false))
        assertEquals(View.GONE, dash.findViewById<View>(R.id.dashboardMobileId).visibility)
    }

    @Test fun featureTogglesFromServerChangeAnswers() {
        StubServer.table("featureToggles").first { it["featureName"] == "mobileId" }["isActive"] = true
        StubServer.table("featureToggles").add(mutableMapOf<String, Any>("featureName" to "unknownFeature", "isActive" to true))
        assertFalse(FeatureToggle.isMobileIdEnabled(app))
        runService(FeatureTogglesData::class.java, Intent().setAction("com.evrovia.pitstop.core.action.GET_TOGGLE_DATA"))
        waitFor("toggles") { FeatureToggle.isMobileIdEnabled(app) }
        assertTrue(FeatureToggle.isCheckInEnabled(app))
        assertFalse(prefs.all.keys.any { it.contains("unknown") })
    }

    @Test fun failedBeaconTapsDeliveredAreRemovedFailedStay() {
        val delivered = "MAC~AA:BB:CC:DD:EE:01~2024-05-01T10:00:00Z~1001"
        val unknownBeacon = "MAC~00:00:00:00:00:99~2024-05-01T10:00:00Z~1001"
        val noLogin = "NFC~04A224B2C35E80~2024-05-01T10:05:00Z~"
        FailedBeaconTaps.saveTaps(app, setOf(delivered, unknownBeacon, noLogin), true)
        runService(FailedBeaconTaps::class.java, Intent().setAction("com.evrovia.pitstop.core.action.SEND"))
        assertEquals(setOf(unknownBeacon), FailedBeaconTaps.getTaps(app))
        assertEquals(setOf("AA:BB:CC:DD:EE:01", "04A224B2C35E80"), StubServer.table("beaconTaps").map { it["Address"] }.toSet())
    }

    @Test fun pushRegistrationStoresAndSendsToken() {
        signIn()
        runService(RegistrationIntentService::class.java, Intent())
        val token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null)
        assertEquals(token, PreferencesManager.getDeviceTokenFromPreferences(app))
        waitFor("token on server") { StubServer.table("tokens").any { it["DeviceToken"] == token && it["LoginId"] == "1001" } }
    }

    @Test fun pushMessageNotifiesAndTapOpensDealTracked() {
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mp_message", "Half price today")
                .putExtra("title", "Deal").putExtra("deepLinkType", "deal").putExtra("deepLinkId", "201")
        Robolectric.buildService(PushListenerService::class.java, push).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DealDetailScreen::class.java.name, tap.component!!.className)
        assertEquals("201", tap.getStringExtra("dealId"))
        startedServices()
        Robolectric.buildActivity(DealDetailScreen::class.java, tap).create()
        assertTrue(tracked(Event.PushNotificationClicked))
    }

    @Test fun mixpanelSyncsProfileOnSignInAndResetsOnSignOut() {
        signIn()
        Event.SignIn.track(app)
        runService(PeopleData::class.java, startedServices().last())
        val mixpanel = app.getMixpanel()
        assertEquals(guid, mixpanel.distinctId)
        Event.SignOut.track(app)
        runService(PeopleData::class.java, startedServices().last())
        assertNotEquals(guid, mixpanel.distinctId)
        assertFalse(prefs.getBoolean("peopleDataSynced", true))
    }

    @Test fun feedbackPromptAfterThreeClaimsLeadsToFeedbackPage() {
        repeat(3) { FeedbackDialog.incrementFeedbackCriteria(app, 0) }
        Robolectric.buildActivity(MyDashboardScreen::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val negative = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(com.evrovia.pitstop.R.string.negative_dialog_message),
                negative.findViewById<TextView>(android.R.id.message)!!.text.toString())
        negative.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prefs.getBoolean("userLeftFeedback", false))
        assertEquals(0, prefs.getInt("0 feedback", -1))
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.contains("Feedback"))
    }

    @Test fun feedbackThresholdsAndToggleDefaults() {
        repeat(2) { FeedbackDialog.incrementFeedbackCriteria(app, 0) }
        repeat(11) { FeedbackDialog.incrementFeedbackCriteria(app, 1) }
        Robolectric.buildActivity(MyDashboardScreen::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())
        FeedbackDialog.incrementFeedbackCriteria(app, 1)
        assertEquals(12, prefs.getInt("1 feedback", 0))
        Robolectric.buildActivity(MyDashboardScreen::class.java).setup()
        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(FeatureToggle.isGeofenceEnabled(app) && FeatureToggle.isNewFeedbackDialogEnabled(app))
        assertFalse(FeatureToggle.isTapBeaconEnabled(app) || FeatureToggle.isMobileIdEnabled(app))
        FeatureToggle.setStatus(app, 40, 0)
        FeedbackDialog.incrementFeedbackCriteria(app, 1)
        assertEquals(12, prefs.getInt("1 feedback", 0))
    }
}
