/*
 * Robolectric tests for the product home, product lists and detail, mobile pay place selection and
 * the in-store payment receipt, all run against StubServer tables and one simulated GPS fix. setUp
 * resets StubServer, grants fine location, enables GPS and pushes the fix; fix is sent again right
 * after the mobile pay screen starts. waitFor polls a condition, advancing the looper 20 ms and
 * sleeping 20 ms per pass for up to 15 seconds. Activities started here are neither tracked nor
 * destroyed after a test. Helpers lay out the whole decor view at 1080x1920 so list and pager
 * children exist, and next turns a started intent into one string for short assertions.
 */
package com.evrovia.allpointsrewards

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.*
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.*
import com.evrovia.allpointsrewards.core.gcm.GCMIntentServiceHandler
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.*
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.launcher.*
import com.evrovia.pitstop.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import de.greenrobot.event.EventBus
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ProductsMobilePayTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val lm get() = shadowOf(app.getSystemService(android.location.LocationManager::class.java))

    @Before
    fun setUp() {
        StubServer.reset()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        lm.setProviderEnabled(GPS_PROVIDER, true)
        fix()
    }

    /**
     * Each call stamps the current time on a new fix with 10 m accuracy.
     */
    private fun fix() = lm.simulateLocation(Location(GPS_PROVIDER).apply {
        latitude = 40.7484; longitude = -73.9857; accuracy = 10f; time = System.currentTimeMillis()
    })
    /**
     * Advances the looper clock by 20 ms, then sleeps 20 ms of real time so background threads can
     * post back.
     */
    private fun idle() { ShadowLooper.idleMainLooper(20, MILLISECONDS); Thread.sleep(20) }
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) { check(System.currentTimeMillis() < end) { "timed out" }; idle() }
    }
    /**
     * The default intent carries no extras; callers pass one built with extras or taken from a
     * notification.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent(app, c)) = Robolectric.buildActivity(c, i).setup()
    /**
     * Returns the activity itself, so a find call can chain after the layout.
     */
    private fun <T : Activity> T.layout() = apply { window.decorView.run { measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920) } }
    private fun spec(px: Int) = makeMeasureSpec(px, EXACTLY)
    private fun Activity.text(id: Int) = window.decorView.text(id)
    /**
     * Gives "" when the view is missing or its text is null, so polled conditions never throw.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString() ?: ""
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.click(id: Int) = window.decorView.click(id)
    /**
     * Only currently attached children are returned, not every adapter item, so a layout must come
     * first.
     */
    private fun rows(g: ViewGroup) = (0 until g.childCount).map { g.getChildAt(it) }
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * For example, ProductDetailScreen with productId 301 gives "ProductDetailScreen 301". A
     * missing extra or missing extras print "null", as in "ProductScreen null".
     */
    private fun next(a: Activity, extra: String) = started(a).let { it.component!!.shortClassName.substringAfterLast('.') + " " + it.extras?.get(extra) }
    private fun tap(rv: RecyclerView, pos: Int) {
        val v = rv.getChildAt(pos); val t = SystemClock.uptimeMillis()
        // ACTION_DOWN is 0 and ACTION_UP is 1, so the loop sends a down at t and an up at t+50, 10
        // px inside the child. pos is a child index, not an adapter position.
        for (a in MotionEvent.ACTION_DOWN..MotionEvent.ACTION_UP) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + a * 50, a, v.left + 10f, v.top + 10f, 0))
    }
    /**
     * Each tile's label is read from txtDealCategoryName, falling back to txtSpacialCategoryName
     * when that is empty.
     */
    private fun tiles(l: LinearLayout) = rows(l).map { it.text(R.id.txtDealCategoryName).ifEmpty { it.text(R.id.txtSpacialCategoryName) } }

    @Test
    fun productHomeShowsSlideshowVideoAndTiles() {
        val act = start(ProductNewHomeScreen::class.java).get()
        val pager = act.findViewById<ViewPager>(R.id.awesomepager)
        val (upper, lower) = listOf(R.id.upperLinearayout, R.id.lowerLinearLayout).map { act.findViewById<LinearLayout>(it) }
        // Waits until the slideshow has an adapter and the upper row has tiles.
        waitFor { pager.adapter != null && upper.childCount > 0 }
        act.layout()
        // There are five tiles across the two rows, upper first.
        assertEquals(listOf("View All", "Beverages", "New", "Snacks", "Deals"), tiles(upper) + tiles(lower))
        // Of the two pages the pager holds, only the first shows the ribbon.
        assertEquals(listOf(true, false), rows(pager).map { it.findViewById<View>(R.id.producthome_ribbonImageview).visibility == View.VISIBLE })
        pager.getChildAt(0).click(R.id.promotionalImageView)
        assertEquals("ProductDetailScreen 301", next(act, "productId"))
        act.click(R.id.productimageVideo)
        // The video tile passes its VideoUrl extra to the player screen.
        assertEquals("PlayerViewDemoActivity aqz-KE-bpKQ", next(act, "VideoUrl"))
        upper.getChildAt(0).performClick()
        // The "View All" tile opens ProductScreen with no categoryId; the first lower tile passes
        // category 1.
        assertEquals("ProductScreen null", next(act, "categoryId"))
        lower.getChildAt(0).performClick()
        assertEquals("ProductScreen 1", next(act, "categoryId"))
        ShadowLooper.idleMainLooper(5, SECONDS)
        // Each 5 s of looper time moves the slideshow one page, wrapping from page 1 back to 0.
        assertEquals(1, pager.currentItem)
        ShadowLooper.idleMainLooper(5, SECONDS)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun productListsAndDetailFromPush() {
        val all = start(ProductScreen::class.java).get().findViewById<RecyclerView>(R.id.listview)
        // Without a category, all three products are listed.
        waitFor { count(all) == 3 }
        val snacks = start(ProductScreen::class.java, Intent(app, ProductScreen::class.java).putExtra("categoryId", "1").putExtra("name", "Snacks")).get()
        val list = snacks.findViewById<RecyclerView>(R.id.listview)
        waitFor { count(list) > 0 }
        // Category 1 holds two products, listed in this order.
        assertEquals(listOf("Sea Salt Chips", "Chocolate Bar"), rows(snacks.layout().findViewById(R.id.listview)).map { it.text(R.id.productName) })
        tap(list, 1)
        // Tapping child 1 opens product 302.
        assertEquals("ProductDetailScreen 302", next(snacks, "productId"))

        GCMIntentServiceHandler.onMessage(app, Bundle().apply { putString("title", "New"); putString("EntityId", "301"); putString("EntityType", "ProductDetails") })
        // The notification's saved intent starts the detail screen with the push's extras.
        val push = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent).savedIntent
        val detail = start(ProductDetailScreen::class.java, push).get()
        waitFor { detail.text(R.id.productName) != "" }
        // The product's name, price and linked deal are shown, and tapping the deal opens deal
        // 202.
        assertEquals(listOf("Sea Salt Chips", "$2.99", "10% off groceries"), listOf(R.id.productName, R.id.productPrice, R.id.productDeal).map { detail.text(it) })
        detail.click(R.id.productDeal)
        assertEquals("DealDetailScreen 202", next(detail, "dealId"))
    }

    @Test
    fun mobilePayPlacesChooserErrorsAndSettings() {
        // The fix is sent again right after start.
        val ctl = start(MobilePayPlacesScreen::class.java).also { fix() }
        val act = ctl.get()
        val rv = act.findViewById<RecyclerView>(R.id.checkInListview)
        waitFor { count(rv) > 0 }
        val first = rv.adapter
        // The adapter is replaced on resume, so the data is reloaded.
        ctl.pause().resume()
        waitFor { rv.adapter !== first }
        assertEquals(listOf("Main Street Market", "Uptown Fuel", "Sunset Grocers"), rows(act.layout().findViewById(R.id.checkInListview)).map { it.text(R.id.placeName) })
        tap(rv, 1)
        val signIn = started(act)
        // Row 1 starts sign-in directly, passing both the place and its payment location, while
        // row 0 below first shows a chooser.
        assertEquals("NPCSigninScreen 103 1031", signIn.component!!.className.substringAfterLast('.') + " " +
            signIn.getParcelableExtra<PlaceDetails>("placeDetails")!!.placeID + " " + signIn.getParcelableExtra<PaymentLocation>("paymentLocation")!!.paymentLocationId)
        // The tap started only one activity.
        assertNull(started(act))
        tap(rv, 0)
        // Picking the second chooser entry starts sign-in with that payment location.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("In-store register", started(act).getParcelableExtra<PaymentLocation>("paymentLocation")!!.name)

        // With no payment locations on any place, the list is empty and the message shows without
        // a retry button.
        StubServer.table("places").forEach { it["PaymentLocations"] = ArrayList<Any>() }
        act.downloadMobilePayPlacesData()
        waitFor { act.text(R.id.tvNoDataText) == "There are no mobile pay places near you." }
        assertTrue(act.shown(R.id.tvNoDataText) && !act.shown(R.id.try_again_button))
        UserLocation.getUserLocationObject().currentApplicationLocation = null
        act.downloadMobilePayPlacesData()
        // Without a known location, the message and the retry button both show.
        waitFor { act.text(R.id.tvNoDataText) == "Your location is not available." }
        assertTrue(act.shown(R.id.try_again_button) && act.shown(R.id.tvNoDataText))

        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        act.downloadMobilePayPlacesData()
        // These checks run without waiting, so the no-network case must hide the progress view and
        // show retry within the call itself.
        assertFalse(act.shown(R.id.checkinProgressLayout))
        assertTrue(act.shown(R.id.try_again_button))

        lm.setProviderEnabled(NETWORK_PROVIDER, false)
        act.setingBtnClickEvent()
        // Discards whatever the settings button started, so the later check reads only the
        // dialog's action.
        started(act)
        ctl.pause().resume()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(act).action)
        ctl.pause().stop().destroy()
        // Destroying the screen removes it from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(act))
    }

    @Test
    fun payInStoreShowsReceiptAfterSignIn() {
        PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com", "Consumer", "", "", app)
        // Place and payment location are built directly instead of coming from the chooser.
        val ctl = start(NPCSigninScreen::class.java, Intent(app, NPCSigninScreen::class.java)
            .putExtra("placeDetails", PlaceDetails().apply { placeID = "101"; placeName = "Main Street Market" })
            .putExtra("paymentLocation", PaymentLocation().apply { paymentLocationId = "1013"; name = "In-store register"; type = "Store" }))
        val act = ctl.get()
        val password = act.findViewById<EditText>(R.id.npcPasswordText)
        password.setText("wrong")
        act.click(R.id.npcSigninButton)
        // A wrong password shows the server's error text.
        waitFor { act.text(R.id.npcErrorText) == "The email or password is not correct." }
        password.setText("Passw0rd!")
        act.click(R.id.npcSigninButton)
        // peek leaves the intent queued, so started below still returns it.
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val intent = started(act)
        assertEquals("Main Street Market", intent.getStringExtra("npcPlaceName"))
        assertTrue(act.isFinishing)
        // Exactly one mobile pay session was recorded, for payment location 1013.
        assertEquals("1013", StubServer.table("mobilePaySessions").single()["PaymentLocationId"])

        // The receipt gets the intent the sign-in screen started.
        val receipt = start(InStoreReceiptScreen::class.java, intent).get()
        assertEquals("Main Street Market", receipt.text(R.id.dashboardHeaderTitle))
        repeat(25) { idle() }
        // The generic thank-you still shows after 25 idle passes while the sign-in screen is
        // resumed.
        assertEquals(app.getString(R.string.receipt_thank_you), receipt.text(R.id.thankuTextView))
        ctl.pause().stop()
        // After sign-in is paused and stopped, the progress view must hide, and the message then
        // names the place and the image is set.
        waitFor { !receipt.shown(R.id.productImageScrollProgress) }
        assertEquals("Thanks for paying with your phone at Main Street Market!", receipt.text(R.id.thankuTextView))
        assertNotNull(receipt.findViewById<ImageView>(R.id.receiptImage).drawable)
        receipt.onBackPressed()
        // Back is ignored; only the done button finishes the receipt.
        assertFalse(receipt.isFinishing)
        receipt.click(R.id.doneButton)
        assertTrue(receipt.isFinishing)
    }
}
