/*
 * Robolectric tests that run the deals, places, check-in and location-error screens end to end
 * against StubServer tables and a simulated GPS fix. Each test opens activities through start,
 * which records their controllers so tearDown can destroy them. It then polls with waitFor, which
 * pumps the main looper and re-sends the current fix until the screen reaches the expected state
 * or 15 seconds pass. setUp resets StubServer, grants fine location, clears the cached
 * UserLocation and places the fix at the default coordinates. Row helpers measure and lay out a
 * RecyclerView at 1080x1920, so view holders exist before a click or touch is sent.
 */
package com.evrovia.allpointsrewards

import android.app.*
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.Intent
import android.location.*
import android.net.ConnectivityManager
import android.location.LocationManager.*
import android.os.*
import android.provider.Settings
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.*
import android.view.View.MeasureSpec.*
import android.widget.TextView
import com.evrovia.allpointsrewards.core.common.*
import com.evrovia.allpointsrewards.core.gcm.GCMIntentServiceHandler
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.*
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.fragment.*
import com.evrovia.allpointsrewards.view.launcher.*
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication as App
import com.evrovia.allpointsrewards.view.parentDeal.ShakeScreenFragment
import com.evrovia.pitstop.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class DealsPlacesTest {
    /**
     * This is a getter, so it reads the application on every access and follows whichever one
     * Robolectric has set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the system LocationManager, used to switch providers on and off and to push fixes.
     */
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Last fix pushed by at. waitFor re-sends it on every pass; when it is null, as in the
     * no-location test, no fixes are sent at all.
     */
    private var here: Location? = null
    /**
     * Controllers of every activity opened through start, so that tearDown can destroy each one.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.reset()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Cleared so that the screens must take the new simulated fix, rather than a location
        // cached by an earlier test.
        UserLocation.getUserLocationObject().currentApplicationLocation = null
        at(40.7484, -73.9857) // Main Street Market
    }

    @After // destroyed screens leave the event bus
    fun tearDown() = started.forEach { runCatching { it.destroy() } }

    private fun at(lat: Double, lng: Double) {
        // No time is set here; waitFor stamps the current time on the fix before each re-send.
        here = Location(GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 10f }
        // Both providers are enabled first, so calling at after providers(false) also turns
        // location back on.
        providers(true); lm.simulateLocation(here)
    }
    private fun providers(on: Boolean) = listOf(GPS_PROVIDER, NETWORK_PROVIDER).forEach { lm.setProviderEnabled(it, on) }
    private fun signIn() = PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com", "Consumer", "", "", app)

    private fun waitFor(cond: () -> Boolean) {
        // The condition is checked before anything is pumped, so a state that is already reached
        // returns at once. After 15000 ms, check throws IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The fix is re-sent with a fresh time on every pass, so location listeners registered
            // after the first fix still get an update.
            here?.let { lm.simulateLocation(it.apply { time = System.currentTimeMillis() }) }
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. The
     * default lambda adds no extras.
     */
    private fun <T : Activity> start(c: Class<T>, f: Intent.() -> Unit = {}) = Robolectric.buildActivity(c, Intent(app, c).apply(f)).setup().also { started += it }
    private fun Activity.list(id: Int = R.id.listview) = findViewById<RecyclerView>(id)
    /**
     * Returns 0 while the list or its adapter is missing, so waitFor conditions can be polled
     * before the data arrives.
     */
    private fun Activity.count(id: Int = R.id.listview) = list(id)?.adapter?.itemCount ?: 0
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.next() = shadowOf(this).nextStartedActivity
    private fun RecyclerView.row(i: Int): View {
        // A fixed 1080x1920 layout creates holders only for the positions that fit on screen. For
        // any other position, the !! below throws.
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Sends real down and up events through dispatchTouchEvent, so the list's own touch handling
     * picks the row instead of a direct performClick.
     */
    private fun RecyclerView.tap(i: Int) = row(i).let { v ->
        ShadowLooper.idleMainLooper(1, SECONDS) // no double tap with the last one
        val t = SystemClock.uptimeMillis()
        // Both events share timestamp t and land at x=5, 5 px below the row's top.
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) dispatchTouchEvent(MotionEvent.obtain(t, t, a, 5f, v.top + 5f, 0))
    }
    /**
     * Joins the text of every TextView under v, each followed by a newline, so custom dialog
     * layouts can be searched with contains.
     */
    private fun texts(v: View): String = if (v is TextView) "${v.text}\n" else if (v is ViewGroup) (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) } else ""
    /**
     * Returns the latest dialog only while it is still showing, so a dismissed dialog never
     * satisfies dialogSays.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogSays(s: String) = dialog()?.let { texts(it.window!!.decorView).contains(s) } == true
    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly.
     * This starts the same reload a pull would, without a drag gesture.
     */
    private fun pull(s: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun featuredDealsNearMeReloadOnPullAndOpenADeal() {
        val screen = start(DealsFragmentActivity::class.java)
        val deals = screen.get()
        // Two deals match the default fix.
        waitFor { deals.count() == 2 }
        assertEquals("10% off groceries", deals.list().row(0).findViewById<TextView>(R.id.dealTitle).text)
        // Moving the fix and then pulling must reload the list for the new place, which has one
        // deal.
        at(34.0522, -118.2437) // Los Angeles
        pull(FeaturedDeals.swipeRefreshLayout)
        waitFor { deals.count() == 1 }
        deals.list().row(0).performClick()
        assertEquals("205", deals.next().getStringExtra("dealId"))
        // The adapter's own list object is kept, so the resume below can be checked to update it
        // in place.
        val shown = ReflectionHelpers.getField<ArrayList<DealDetails>>(deals.list().adapter, "dealList")
        Globals.isFeaturedDealFavoriteStatusChanged = true; Globals.isDealSetAsFav = true // favourited in the detail screen
        // On resume, the screen reads the Globals flags set just above and marks the shown deal as
        // a favourite.
        screen.pause().resume()
        assertTrue(shown[0].isFavorite)
        val fm = deals.supportFragmentManager // the view is made again for the same fragment
        // No assertion follows; this only checks that rebuilding the fragment's view completes
        // without an exception.
        fm.fragments.first { it is FeaturedDeals }.let { fm.beginTransaction().detach(it).commitNow(); fm.beginTransaction().attach(it).commitNow() }
    }

    @Test
    fun dealDetailOpensFromPushShowsTheDealAndClaimsIt() {
        // onMessage posts a notification. Its PendingIntent's saved intent then gives the detail
        // screen exactly the extras a tap would deliver.
        GCMIntentServiceHandler.onMessage(app, Bundle().apply { putString("title", "New deal"); putString("EntityId", "201"); putString("EntityType", "DEAL") })
        val push = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent).savedIntent
        val deal = start(DealDetailScreen::class.java) { putExtras(push) }.get()
        // The claim button becoming visible marks the deal as loaded.
        waitFor { deal.shown(R.id.claimButton) }
        assertEquals("Two-for-one coffee", deal.text(R.id.dealTitle))
        val shake = deal.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // The ShakeScreenFragment in fragmentContainer receives the same deal through its
        // DEAL_DETAILS argument.
        assertEquals("201", shake.arguments!!.getParcelable<DealDetails>(ShakeScreenFragment.DEAL_DETAILS)!!.dealId)
        deal.findViewById<View>(R.id.claimButton).performClick()
        assertEquals("201", deal.next().getParcelableExtra<DealDetails>("dealDetails")!!.dealId)
        StubServer.table("deals").first { it["DealId"] == "201" }["Image"] = "gone/deal_201" // its image can't be had
        // This second screen gets only the dealId extra and loads the deal itself.
        val left = start(DealDetailScreen::class.java) { putExtra("dealId", "201") }
        waitFor { left.get().shown(R.id.claimButton) }
        left.pause().stop().destroy() // before the image request fails
        // 25 passes of 200 ms looper time plus a 20 ms sleep let the image request fail after the
        // screen is gone. The test passes if nothing throws.
        repeat(25) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    }

    @Test
    fun featuredPlacesNearMePullAlsoRefreshesCategoriesAndFavourites() {
        signIn()
        start(CheckInScreen::class.java).destroy() // a closed check-in screen must not take later places answers
        // Both cached lists are cleared, so only the pull below can fill them again.
        App.favoritePlacesList = null; App.placesCategoryList = null
        val screen = start(PlacesFragmentActivity::class.java)
        val places = screen.get()
        waitFor { places.count() == 2 }
        assertTrue(PlacesFragmentActivity.mapMenuItem.isVisible)
        pull(FeaturedPlaces.swipeRefreshLayout)
        // The refresh must leave place 102 as the only favourite and must also set the category
        // list.
        waitFor { App.favoritePlacesList?.map { it.placeID } == listOf("102") && App.placesCategoryList != null }
        places.list().row(1).performClick()
        assertEquals("102", places.next().getStringExtra("placeId"))
        // The shared list the screen shows is kept, so the resume below can be checked to change
        // its entries in place.
        val shown = App.featuredPlacesArrayList
        Globals.isFeaturedStoreFavoriteStatusChanged = true; Globals.isStoreSetAsFav = false // unfavourited in the detail screen
        screen.pause().resume()
        // isFavorite holds strings here; both rows read "false" after the flags above are applied.
        assertEquals(listOf("false", "false"), shown.map { it.isFavorite })
        FeaturedPlaces.swipeRefreshLayout.isRefreshing = true; places.findViewById<View>(R.id.placesProgress).visibility = View.VISIBLE
        // The assertion runs right after post with no looper idle, so an error reply must stop the
        // pull spinner and hide the progress view during delivery.
        EventBus.getDefault().post(PlacesResponse().apply { response = Constants.RESPONSE.FeaturedPlacesCategory; errorMessage = "NULL" })
        assertFalse(FeaturedPlaces.swipeRefreshLayout.isRefreshing || places.shown(R.id.placesProgress))
    }

    @Test
    fun placeDetailShowsItsDealsAndPlacesListShowsTheGivenPlaces() {
        val place = start(PlacesDetailScreen::class.java) { putExtra("placeId", "102") }.get()
        // Place 102 has one deal.
        waitFor { place.count() == 1 }
        assertEquals("Harbor Coffee", place.text(R.id.placeName))
        place.list().row(0).performClick()
        assertEquals("201", place.next().getStringExtra("dealId"))
        val list = start(PlacesListScreen::class.java) {
            // Row 1 maps to the second id given, 101.
            putExtra("headerValue", "Free Coffee"); putExtra("placeList", arrayListOf("102", "101")) }.get()
        waitFor { list.count() == 2 }
        assertEquals("Free Coffee", list.supportActionBar!!.title)
        list.list().row(1).performClick()
        assertEquals("101", list.next().getStringExtra("placeId"))
    }

    @Test
    fun checkInAsksToSignInThenChecksInOnceAndRefusesTooSoonOrFar() {
        val ctl = start(CheckInScreen::class.java)
        val screen = ctl.get()
        waitFor { screen.count(R.id.checkInListview) == 5 } // header + 4 places
        val list = screen.list(R.id.checkInListview)
        // Kept so that the wait below can tell a reloaded list by adapter identity.
        val first = list.adapter
        ctl.pause().resume()
        waitFor { list.adapter !== first } // reloaded on return
        // After the reload there is still one decoration, so reloading does not add another.
        assertEquals(1, list.itemDecorationCount)
        // Row 1 is tapped while signed out, which asks the user to sign in first.
        list.tap(1)
        waitFor { dialogSays(app.getString(R.string.checkIn_SignIn)) }
        (dialog() as AlertDialog).getButton(BUTTON_NEGATIVE).performClick(); ShadowLooper.idleMainLooper()
        // The dialog's negative button opens the login screen with isLoginScreen set.
        assertTrue(screen.next().getBooleanExtra("isLoginScreen", false))
        signIn()
        list.tap(1)
        waitFor { dialogSays("You earned 10 points at Main Street Market.") }
        // After one successful check-in, the same place is refused as too recent.
        dialog()!!.dismiss(); list.tap(1)
        waitFor { dialogSays("recently") }
        dialog()!!.dismiss(); list.tap(3)
        // Row 3 is refused for distance, and only the single check-in at 101 is recorded.
        waitFor { dialogSays("miles from Uptown Fuel") }
        assertEquals(listOf("101"), StubServer.table("checkIns").map { it["PlaceId"] })
        dialog()!!.dismiss()
        // With no active network, the next tap shows the connection error and leaves the progress
        // layout hidden.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        list.tap(1)
        waitFor { dialogSays(app.getString(R.string.problemConnectingNetworkText)) }
        assertFalse(screen.shown(R.id.checkinProgressLayout))
    }

    @Test
    fun withoutLocationDealsShowTheCardAndLocationErrorScreenClosesOnceLocationIsOn() {
        // No fix is sent and both providers are off.
        here = null; providers(false)
        val deals = start(DealsFragmentActivity::class.java).get()
        assertTrue(deals.shown(R.id.location_service_error_msg))
        // Pulling without location starts LocationErrorScreen, whose extras are forwarded into the
        // real screen below.
        pull(FeaturedDeals.swipeRefreshLayout)
        val error = start(LocationErrorScreen::class.java) { putExtras(deals.next()) }
        assertEquals("B", error.get().intent.getStringExtra("condition"))
        error.get().findViewById<View>(R.id.location_service_error_msg).performClick()
        // Tapping the message opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, error.get().next().action)
        error.pause().stop().restart().resume()
        // Returning while location is still off keeps the screen open; once the providers are
        // enabled, returning finishes it.
        assertFalse(error.get().isFinishing)
        providers(true)
        error.pause().stop().restart().resume()
        assertTrue(error.get().isFinishing)
    }

    @Test
    fun errorReplyAndEmptyListsShowTheServerMessage() {
        // An unknown deal id shows the server's message in place of the deal.
        val deal = start(DealDetailScreen::class.java) { putExtra("dealId", "999") }.get()
        waitFor { deal.shown(R.id.ptrTvNoDataText) }
        assertEquals("This deal is no longer available.", deal.text(R.id.ptrTvNoDataText))
        // No deals exist near this fix.
        at(0.0, 0.0)
        val deals = start(DealsFragmentActivity::class.java).get()
        waitFor { deals.shown(R.id.errorViewContainer) }
        assertEquals("There are no featured deals near you.", deals.text(R.id.ptrTvNoDataText))
        // An empty list posted straight onto the EventBus shows the list with zero rows and no
        // error, with no looper idle in between.
        EventBus.getDefault().post(DealsResponse().apply { responseType = Constants.RESPONSE.FeaturedDealsFragment.ordinal; dealsList = ArrayList() })
        assertTrue(deals.shown(R.id.listview) && deals.count() == 0)
        val checkIn = start(CheckInScreen::class.java).get()
        waitFor { checkIn.text(R.id.ptrTvNoDataText) == "There are no places near you." }
        // An empty places result shows the server message but no try-again button.
        assertFalse(checkIn.shown(R.id.try_again_button))
    }
}
