/*
 * Loads the claim data for either a deal or a catalog reward, then shows it in a ClaimFragment.
 * onCreate injects Retrofit, builds the ClaimsService, takes a partial wake lock and picks the
 * deal path when the intent carries "dealDetails", otherwise the reward path. While resumed, the
 * screen is set to full brightness if writing system settings is allowed, and onPause puts the
 * saved value back. onDestroy cancels the pending request and releases the wake lock, and the Done
 * menu item asks for confirmation before finishing.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.view.BestLocationObservable
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.pitstop.R
import retrofit2.Retrofit
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import javax.inject.Inject

class ClaimActivity : AppCompatActivity() {
    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private var subscription: Subscription? = null

    /**
     * -1 means no value is saved: onResume stores the system brightness here, and onPause restores
     * it only when it is not -1.
     */
    private var brightness = -1
    var claimId: String? = null
    /**
     * Either "Deal" or "Reward", set in onCreate and passed to ClaimFragment with claimId and
     * catalogId.
     */
    var claimType: String? = null
    var catalogId: String? = null
    var claimsService: ClaimsService? = null
        private set
    var isDoneDialog: AlertDialog? = null
        private set
    var isActivityResumed = false
        private set

    companion object {
        /**
         * Below API 23 (M) no runtime grant is needed to write system settings, so the check
         * passes.
         */
        private fun canWrite(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context) else true
        }
    }

    var wakelock: PowerManager.WakeLock? = null
        private set

    // releases the wake lock once, then replaces itself with a no-op
    var killWakeLock: () -> Unit = {
        if(wakelock?.isHeld == true) wakelock?.release()
        killWakeLock = {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_claim)
        setSupportActionBar(findViewById(com.evrovia.allpointsrewards.R.id.toolbar) as Toolbar)
        (application as AllPointRewardsApplication).networkComponent.inject(this)
        claimsService = retrofit.create(ClaimsService::class.java)
        val powermanager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakelock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ClaimScreenWakeLock")
        // Acquired with no timeout, so it stays held until killWakeLock runs in onDestroy.
        wakelock?.acquire()

        val observable = intent?.getParcelableExtra<DealDetails?>("dealDetails")?.let { dealDetails ->
            claimType = "Deal"
            claimId = dealDetails.dealId
            getDealClaimData(dealDetails)
        }
            ?: run {
                claimType = "Reward"
                claimId = intent?.getStringExtra("rewardId")
                catalogId = intent?.getStringExtra("catalogId")
                getCatalogClaimData()
            }

        // On success the progress bar fades out over 100 ms and is then set to GONE before the
        // fragment is added; on error the handler block finishes the activity.
        subscription = observable.subscribe(
                Action1<ClaimData> { claimData ->
                    (findViewById(com.evrovia.allpointsrewards.R.id.progressBar) as ProgressBar).animate()
                        .setDuration(100)
                        .alpha(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                (findViewById(com.evrovia.allpointsrewards.R.id.progressBar) as ProgressBar).visibility = View.GONE
                            }
                        })

                    FeedbackDialog.incrementFeedbackCriteria(this, 0)

                    supportFragmentManager.beginTransaction()
                            .add(com.evrovia.allpointsrewards.R.id.fragmentContainer, ClaimFragment.newInstance(claimData, claimType, claimId, catalogId))
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            // The reply may come after the state was saved, while in the background.
                            .commitAllowingStateLoss()

                },
                connectivityErrorHandler { finish() }
        )
    }

    fun getDealClaimData(dealDetails: DealDetails): Observable<ClaimData> {
        // The claim is posted only after a location is emitted; a null location turns latitude,
        // longitude and accuracy into the text "null".
        return BestLocationObservable().flatMap { location ->

            claimsService?.let { claimsService->
                PostDealClaim(claimsService,
                              dealDetails.dealId.toString(),
                              location?.latitude.toString(),
                              location?.longitude.toString(),
                              location?.accuracy.toString())
            } ?: Observable.error<ClaimData>(Exception("Claim Service is null"))
        }
    }

    /**
     * Uses coordinates passed in the intent rather than a fresh location; missing ids become empty
     * strings, while missing coordinates stay null.
     */
    fun getCatalogClaimData(): Observable<ClaimData> {
        return claimsService?.let { service ->

            val rewardId: String = intent?.getStringExtra("rewardId")?:""
            val catalog: String = intent?.getStringExtra("catalogId")?:""
            val latitude = intent?.getStringExtra("latitude")
            val longitude = intent?.getStringExtra("longitude")
            val accuracy = intent?.getStringExtra("accuracy")

            wrapNetworkObservable(
                        PostCatalogRewardClaim(service, rewardId, catalog, latitude, longitude, accuracy))

        } ?: Observable.error(Exception("Claim Service is null"))
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        if (canWrite(this)) {
            // A missing setting returns the default -1, which leaves the brightness untouched here
            // and skips the restore in onPause.
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)

            if (brightness != -1)
                // 255 is the top of the 0–255 range of SCREEN_BRIGHTNESS.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
        // Checks canWrite again because the permission may have been revoked while the screen was
        // shown.
        if (brightness != -1 && canWrite(this))
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
    }

    override fun onDestroy() {
        // Unsubscribing first stops a late reply from adding a fragment after the activity is
        // gone.
        subscription?.unsubscribe()

        // Calling this again does nothing, because the lambda replaces itself with an empty one.
        killWakeLock()

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?):Boolean {
        menuInflater.inflate(R.menu.new_claim_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem):Boolean {
        when (menuItem.itemId) {
            // The positive button finishes the activity and the negative one only dismisses; the
            // dialog stays reachable through isDoneDialog.
            com.evrovia.allpointsrewards.R.id.done ->
                    isDoneDialog = AlertDialog.Builder(this)
                            .setTitle(getString(R.string.done_dialog_title))
                            .setMessage(getString(R.string.done_dialog_message))
                            .setPositiveButton(getString(R.string.done_dialog_positive_btn)) { _, _ -> finish() }
                            .setNegativeButton(getString(R.string.done_dialog_negative_btn), null)
                            .create()
                            .apply { show() }
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
