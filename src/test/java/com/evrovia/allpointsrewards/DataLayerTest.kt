/*
 * Robolectric tests of the network and preference layer. They cover APIHandler requests through
 * the application's request queue, the deals and places managers posting replies on EventBus,
 * logout, and the helpers that build requests from the stored login and location. setUp resets
 * StubServer, stores a signed-in session and a fixed app location, and registers Collector.
 * tearDown unregisters it so events never reach a later test.
 */
package com.evrovia.allpointsrewards

import android.location.Location
import com.android.volley.Request
import com.android.volley.Response
import com.evrovia.allpointsrewards.core.common.Constants
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.proxy.APIHandler
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.manager.DealsManager
import com.evrovia.allpointsrewards.manager.PlacesManager
import com.evrovia.allpointsrewards.model.*
import com.evrovia.allpointsrewards.stubserver.StubServer
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val collector = Collector()

    /**
     * EventBus delivers each posted event to the onEvent overload whose parameter type matches, so
     * deals and places replies both land in one list in arrival order.
     */
    class Collector {
        val events = mutableListOf<Any>()
        fun onEvent(r: DealsResponse) { events += r }
        fun onEvent(r: PlacesResponse) { events += r }
    }

    private fun at(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }
    /**
     * Polls for up to 15 seconds, running the main looper and sleeping 20 ms between checks.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
    }

    @Before
    fun setUp() {
        StubServer.reset()
        PreferencesManager.storeDataToSharedPreference(true, "Passw0rd!", "1001", "5001", "demo@example.com", "Consumer", "", "", app)
        // The request builders later read this location; the check-in test checks its latitude.
        UserLocation.getUserLocationObject().currentApplicationLocation = at(40.7484, -73.9857)
        EventBus.getDefault().register(collector)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(collector)

    @Test
    fun apiHandlerParsesTheReplyAndTurnsAnErrorReplyIntoErrorFields() {
        val replies = mutableListOf<DealsResponse>()
        // Any Volley error fails the test, so an HTTP error reply must come back through the
        // success listener.
        fun post(url: String) = AllPointRewardsApplication.getInstance().addToRequestQueue(APIHandler(Request.Method.POST, url,
                Utility.getRequestJson(ConsumerRequestHandler.getCommonConsumerRequest()), DealsResponse::class.java,
                Response.Listener<DealsResponse> { replies += it }, Response.ErrorListener { fail(it.toString()) }))
        post(Constants.DealsServiceUrls.FEATURED_DEALS)
        waitFor { replies.size == 1 }
        // The ids are sorted so that only the set of deals is compared, not their order in the
        // reply.
        assertEquals(listOf("201", "202"), replies[0].dealsList.map { it.dealId }.sorted())
        post(Constants.IPADDRESSFORWEBSERVICE + "deals/unknown")
        waitFor { replies.size == 2 }
        // An unknown path must still reach the success listener, as a DealsResponse carrying
        // errorCode 404 and an HTTP error message.
        assertEquals("404", replies[1].errorCode)
        assertEquals("HTTP error 404", replies[1].errorMessage)
    }

    @Test
    fun managerDownloadsPostTheTaggedResponse() {
        DealsManager().downloadFeaturedDealsData()
        PlacesManager().downloadNearByPlaces()
        PlacesManager().downloadFeaturedData()
        // The three downloads must post exactly three events: one deals reply and two places
        // replies.
        waitFor { collector.events.size == 3 }
        val deals = collector.events.filterIsInstance<DealsResponse>().single()
        // Deals replies are tagged with the ordinal of RESPONSE.FeaturedDealsFragment, while
        // places replies carry the RESPONSE value itself, which is why the places are keyed by
        // response.
        assertEquals(Constants.RESPONSE.FeaturedDealsFragment.ordinal, deals.responseType)
        assertEquals(2, deals.dealsList.size)
        val places = collector.events.filterIsInstance<PlacesResponse>().associateBy { it.response }
        assertEquals("101", places[Constants.RESPONSE.NearByPlaces]!!.placeList.first().placeID)
        // The nearby list must start with place 101 and must leave out place 105.
        assertFalse(places[Constants.RESPONSE.NearByPlaces]!!.placeList.any { it.placeID == "105" })
        assertEquals(listOf("101", "102"), places[Constants.RESPONSE.FeaturedPlacesCategory]!!.placeList.map { it.placeID }.sorted())
    }

    @Test
    fun aFailedDownloadPostsAnErrorResponse() {
        val refuse = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            // Rejecting every server certificate makes each HTTPS connection fail during the
            // handshake.
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = throw CertificateException("refused")
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        val default = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, arrayOf(refuse), null) }.socketFactory)
        try {
            DealsManager().downloadFeaturedDealsData()
            waitFor { collector.events.isNotEmpty() }
        } finally {
            // Restored in finally so that a failed wait cannot leave the rejecting factory in
            // place for later tests.
            HttpsURLConnection.setDefaultSSLSocketFactory(default)
        }
        val response = collector.events.single() as DealsResponse
        assertEquals(Constants.RESPONSE.FeaturedDealsFragment.ordinal, response.responseType)
        // A transport failure must still post a DealsResponse, carrying the
        // problemConnectingNetworkText message.
        assertEquals(app.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText), response.errorMessage)
    }

    @Test
    fun logoutLeavesTheUserSignedOut() {
        PreferencesManager.setUserInfo(app, "Demo", "login_user_name")
        PreferencesManager.logout(app)
        assertFalse(PreferencesManager.isUserLoggedIn(app))
        // After logout the stored login id is empty, the name falls back to the given default, and
        // new common requests carry an empty loginId.
        assertEquals("", PreferencesManager.getLoginIdInfoFromPrefrences(app))
        assertEquals("Sign Up or Log In", PreferencesManager.getUserInfo(app, "login_user_name", "Sign Up or Log In"))
        assertEquals("", ConsumerRequestHandler.getCommonConsumerRequest().loginId)
    }

    @Test
    fun requestBuildersCarryTheStoredLoginAndLocation() {
        val replies = mutableListOf<CheckInPlaceResponse>()
        AllPointRewardsApplication.getInstance().addToRequestQueue(APIHandler(Request.Method.POST, Constants.PlacesServiceUrls.CHECKIN_PLACE,
                Utility.getRequestJson(ClaimDataRequestHandler.getCheckInRequest("101")), CheckInPlaceResponse::class.java,
                Response.Listener<CheckInPlaceResponse> { replies += it }, Response.ErrorListener { fail(it.toString()) }))
        waitFor { replies.isNotEmpty() }
        val checkIn = StubServer.table("checkIns").single()
        // The check-in row must carry the stored login id and the latitude set in setUp, and the
        // reply must grant 10 points.
        assertEquals("1001", checkIn["LoginId"].toString())
        assertEquals(40.7484, (checkIn["Latitude"] as Number).toDouble(), 1e-6)
        assertEquals(10, replies[0].rewardPoints)
        val login = ConsumerRequestHandler.getCheckLoginRequest("demo@example.com", "Passw0rd!")
        // The login request must carry both stored ids and the app longitude as a string.
        assertEquals(listOf("1001", "5001", "-73.9857"), listOf(login.loginId, login.consumerId, login.longitude))
    }

    @Test
    fun locationAndHelperRules() {
        UserLocation.getUserLocationObject().obtainedLocation = at(40.7527, -73.9772)
        // Must copy obtainedLocation into both the app location and the preferences, as the next
        // two checks show.
        Utility.setAppLocationToProviderLocation(app)
        assertEquals(40.7527, UserLocation.getUserLocationObject().currentApplicationLocation.latitude, 1e-9)
        assertEquals(-73.9772, PreferencesManager.getUserLocationFromPrefrences(app).longitude, 1e-9)
        val claim = CheckClaimRequest()
        ClaimDataRequestHandler.initializeDealClaimabilityRequest(claim, at(40.7484, -73.9857), "101", "PLACE")
        // The claim request must take its own latitude from the user's location and storeLatitude
        // from the store location passed in.
        assertEquals(listOf("40.7527", "40.7484", "101"), listOf(claim.latitude, claim.storeLatitude, claim.entityId))
        assertEquals("dQw4w9WgXcQ", Utility.parseYoutubeVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=1"))
        // The watch form with extra parameters and the embed form must yield the same video id.
        assertEquals("dQw4w9WgXcQ", Utility.parseYoutubeVideoId("https://www.youtube.com/embed/dQw4w9WgXcQ"))
        assertEquals(Utility.isInternetAvailable(app), Utility.isNetworkAvailable(app))
    }
}
