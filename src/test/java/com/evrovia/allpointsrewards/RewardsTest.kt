/*
 * Robolectric tests for the rewards list and detail, catalog and deal claims, the rewards account,
 * the mobile ID card, reward id checks, barcode types and the claim countdown. setUp resets
 * StubServer, grants permissions and pushes one GPS fix. signIn writes credentials to preferences,
 * and screens started later read them. inZone runs a block under another default time zone and
 * restores the old one even if the block throws, so date and timer text can be checked apart from
 * the host's zone. claim starts ClaimActivity and waits until either a title or a dialog appears,
 * covering both success and refusal.
 */
package com.evrovia.allpointsrewards

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.*
import android.support.v7.app.*
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.ImageView
import android.widget.TextView
import com.evrovia.allpointsrewards.core.MobileIdDialog.show
import com.evrovia.allpointsrewards.core.MobileIdDialog.hide
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.claimScreen.*
import com.evrovia.allpointsrewards.view.isValidRewardId
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity
import com.evrovia.allpointsrewards.view.launcher.PlacesListScreen
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.evrovia.allpointsrewards.view.rewardDetail.util.BarcodeType
import com.evrovia.allpointsrewards.view.rewardsAccount.RewardsAccountActivity
import com.evrovia.pitstop.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.reset()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.INTERNET)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7484; longitude = -73.9857; accuracy = 10f; time = System.currentTimeMillis()
        })
    }

    /**
     * Calling this again overwrites the stored values, as the wrong-password and second-user cases
     * do.
     */
    private fun signIn(email: String = "demo@example.com", pw: String = "Passw0rd!", id: String = "1001") =
        PreferencesManager.storeDataToSharedPreference(true, pw, id, "5001", email, "Consumer", "", "", app)

    /**
     * Each pass idles the main looper, then sleeps 20 ms so background work can post back. After
     * 15 s it throws "timed out".
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
    }

    /**
     * The reified type lets start<ClaimActivity>() build its own intent.
     */
    private inline fun <reified T : Activity> start(i: Intent = Intent(app, T::class.java)) = Robolectric.buildActivity(T::class.java, i).setup()
    private inline fun <reified T : Activity> intent(k: String, v: android.os.Parcelable) = Intent(app, T::class.java).putExtra(k, v)
    private fun Activity.layout() = apply {
        window.decorView.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
        window.decorView.layout(0, 0, 1080, 1920)
    }
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString() ?: ""
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Lays out first, then returns the list's attached children, not every adapter item.
     */
    private fun rows(a: Activity, list: Int = R.id.recyclerView) = a.layout().findViewById<RecyclerView>(list).run { (0 until childCount).map { getChildAt(it) } }
    /**
     * Returns 0 while the list has no adapter.
     */
    private fun count(a: Activity, list: Int = R.id.recyclerView) = a.findViewById<RecyclerView>(list).adapter?.itemCount ?: 0
    /**
     * Returns null when there is no dialog or the latest one is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun dialogText() = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * The looper idles after the click, so the dismissal and any finish it triggers run before the
     * next assertion.
     */
    private fun ok() = dialog()!!.getButton(BUTTON_POSITIVE).performClick().also { ShadowLooper.idleMainLooper() }
    /**
     * Waits for the deal title or for any showing dialog, so a refused claim also returns.
     */
    private fun claim(i: Intent) = start<ClaimActivity>(i).also { c -> waitFor { c.get().text(R.id.dealTitle) != "" || dialog()?.isShowing == true } }
    private fun dealClaim(id: String) = claim(intent<ClaimActivity>("dealDetails", DealDetails().apply { dealId = id }))
    /**
     * Opens reward 42 and waits until its title shows.
     */
    private fun detail() = start<RewardDetailActivity>(Intent(app, RewardDetailActivity::class.java).putExtra("rewardId", "42"))
        .get().also { a -> waitFor { a.text(R.id.rewardsTitle) != "" } }
    private fun <T> inZone(id: String, block: () -> T): T {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        // The finally block restores the old zone even when block throws.
        try { return block() } finally { TimeZone.setDefault(zone) }
    }

    @Test
    fun rewardsListOpensDetail() {
        val act = start<NewRewardActivity>().get()
        waitFor { count(act) > 0 }
        // Every row of the rewards table is listed.
        assertEquals(StubServer.table("rewards").size, count(act))
        assertEquals("Free Coffee", rows(act)[0].text(R.id.title))
        rows(act)[0].click(R.id.listItem)
        val next = shadowOf(act).nextStartedActivity
        assertEquals(RewardDetailActivity::class.java.name, next.component!!.className)
        assertEquals("42", next.getStringExtra("rewardId"))
    }

    @Test
    fun rewardDetailShowsRewardAndDetails() {
        signIn()
        (StubServer.table("rewards")[0]["media"] as MutableList<Any>).add(0, mapOf("type" to "audio")) // shows no image
        // The New York zone fixes which calendar day the end date is shown as.
        val act = inZone("America/New_York") { detail() }
        assertEquals("Free Coffee", act.text(R.id.rewardsTitle))
        assertEquals("Ends December 31, 2030", act.text(R.id.expiration))
        assertEquals("0012345678905", act.text(R.id.barcodeNumber))
        shadowOf(act).clickMenuItem(R.id.share)
        // Sharing stores the reward id in Globals.dealRewardPlaceId.
        assertEquals("42", Globals.dealRewardPlaceId)
        assertEquals(listOf("Participating Places", "Details", "Website", "How it works", "Feedback"), rows(act).map { it.text(R.id.title) })
        rows(act)[1].click(R.id.listItem)
        assertEquals(LegalInfoActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        rows(act)[0].click(R.id.listItem)
        // Participating Places opens PlacesListScreen, which lists two places.
        val places = start<PlacesListScreen>(shadowOf(act).nextStartedActivity).get()
        waitFor { count(places, R.id.listview) == 2 }
        assertEquals(listOf("Main Street Market", "Harbor Coffee"), rows(places, R.id.listview).map { it.text(R.id.placeName) })
    }

    @Test
    fun catalogRewardClaim() {
        signIn()
        val detail = detail()
        // The claim button is reached after this click and a fresh layout.
        detail.window.decorView.click(R.id.viewRewardButton)
        ShadowLooper.idleMainLooper()
        detail.layout().window.decorView.click(R.id.claimButton)
        val claim = claim(shadowOf(detail).nextStartedActivity).get()
        assertEquals("Small coffee", claim.text(R.id.dealTitle))
        // Allows for elapsed time: the timer starts at five minutes and may read 04:50 to 04:59.
        assertTrue(claim.text(R.id.timer).matches(Regex("05:00|04:5\\d")))
        assertEquals(2, count(claim))
        assertEquals("7", StubServer.table("claims").last()["CatalogId"])
        // The claim is recorded against catalog 7, and the account then holds 10 points.
        assertEquals(10, (StubServer.table("accounts")[0]["Points"] as Number).toInt())
    }

    @Test
    fun dealClaimOncePerUser() {
        signIn()
        val first = dealClaim("201").get()
        assertEquals("Two-for-one coffee", first.text(R.id.dealTitle))
        val upc = rows(first)[0]
        val image = upc.findViewById<ImageView>(R.id.barcode)
        waitFor { image.drawable != null }
        // The UPC barcode image is stretched with FIT_XY, and the no-barcode message stays hidden.
        assertEquals(ImageView.ScaleType.FIT_XY, image.scaleType)
        assertEquals(View.GONE, upc.findViewById<View>(R.id.noBarcodeMessage).visibility)
        val again = dealClaim("201").get()
        ok()
        // A second claim of the same deal shows a dialog; OK closes the screen, and still only one
        // claim is recorded.
        assertTrue(again.isFinishing)
        assertEquals(1, StubServer.table("claims").size)
    }

    @Test
    fun rewardsAccountListsCardsAndRefusesWrongPassword() {
        signIn()
        val act = start<RewardsAccountActivity>().get()
        waitFor { count(act) > 0 }
        assertEquals(listOf("Mobile ID", "Rewards card"), rows(act).map { it.text(R.id.cardTitle) })
        // The first card shows the linked text.
        assertEquals(app.getString(R.string.this_card_is_linked), rows(act)[0].text(R.id.linkedText))
        signIn(pw = "wrong")
        start<RewardsAccountActivity>()
        waitFor { dialog()?.isShowing == true }
        // Wrong stored credentials show the generic error dialog.
        assertEquals(app.getString(R.string.something_went_wrong_message), dialogText())
    }

    @Test
    fun mobileIdShowsCardOrClosesWithError() {
        FeatureToggle.setStatus(app, 70, 1)
        signIn()
        val act = start<LegalInfoActivity>().get()
        show(act)
        // The fragment is looked up on each call, since it can be removed and added again.
        val card = { act.supportFragmentManager.findFragmentByTag("mobile-id-fragment")?.view }
        waitFor { card()?.text(R.id.humanReadableBarcode) ?: "" != "" }
        assertEquals("Mobile ID", card()!!.text(R.id.title))
        // The card shows the stored ids 1001 and 5001.
        assertEquals("APR 1001/5001", card()!!.text(R.id.humanReadableBarcode))
        val fm = act.supportFragmentManager
        hide(act); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // faded out
        show(act); fm.executePendingTransactions(); hide(act); fm.executePendingTransactions() // closed before its reply
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(40) }
        // A reply arriving after the card is closed must not show an error dialog.
        assertNotEquals(true, dialog()?.isShowing)
        signIn("jane@example.com", "Secret12!", "1002")
        val other = start<LegalInfoActivity>().get()
        show(other)
        waitFor { dialog()?.isShowing == true }
        ok()
        // For the second user, the card's error dialog appears, and OK removes the fragment.
        assertNull(other.supportFragmentManager.findFragmentByTag("mobile-id-fragment"))
    }

    @Test
    fun rewardIdChecksumAndBarcodeTypes() {
        // C1X42 passes and C1X43 fails, so the digits after X are checked; lower case passes too.
        assertTrue(isValidRewardId("C1X42") && isValidRewardId("c12x24"))
        // Ids with nothing after X, or nothing before it, fail.
        assertFalse(isValidRewardId("C1X43") || isValidRewardId("C1") || isValidRewardId("X42"))
        assertEquals(BarcodeType.CODE128, BarcodeType.byType("CODE-128"))
        // The elvis operator runs the second lookup only when the first is null, so both "upc" and
        // null must give null.
        assertNull(BarcodeType.byType("upc") ?: BarcodeType.byType(null))
    }

    @Test
    fun claimCountdownFormatsDurationsInAnyZone() {
        val host = start<LegalInfoActivity>().get()
        // A null duration shows 05:00, "2.5" drops its fraction to 02:00, and "15" shows 15:00.
        // All are checked under a half-hour-offset zone, where clock-time formatting would shift
        // the minutes.
        for ((minutes, shown) in listOf(null to "05:00", "2.5" to "02:00", "15" to "15:00")) inZone("Asia/Kolkata") {
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content,
                ClaimFragment.newInstance(ClaimData("t", null, null, null, minutes, null, null, null), "Deal", "1", null)).commitNow()
            assertEquals(shown, host.text(R.id.timer))
        }
    }

    @Test
    fun claimExpiresWhenShownAndThenCloses() {
        signIn()
        // the claim's reply arrives after its state was saved, in the background
        val c = start<ClaimActivity>(intent<ClaimActivity>("dealDetails", DealDetails().apply { dealId = "204" }))
            .pause().stop().saveInstanceState(android.os.Bundle())
        // The timer is filled in while the screen is stopped.
        waitFor { c.get().text(R.id.timer) != "" }
        // Six minutes of looper time run past the five-minute countdown.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES)
        assertEquals("00:00", c.get().text(R.id.timer))
        val expired = app.getString(R.string.expired_dialog_message)
        // No expiry dialog appears while the screen is in the background.
        assertNotEquals(expired, dialogText())
        c.restart().resume()
        // The expiry dialog shows only once the screen is restarted and resumed, and OK then
        // finishes it.
        assertEquals(expired, dialogText())
        ok()
        assertTrue(c.get().isFinishing)
    }
}
