/*
 * Loads the consumer's saved loyalty tag IDs over the network, hosts a fragment that lets the user
 * edit them, and sends the edited list back as an update to the same consumer detail object.
 * onCreate subscribes to getRewardsTag, which caches the response in tagResponse and turns its
 * comma-separated loyaltyRFId field into the list given to RewardsTagFragment. The fragment calls
 * validateTagsAndSubmit, which hands off to submitTags only once a fetch has stored tagResponse;
 * submitTags fills that object with device, login and location data and posts it. The subscription
 * field holds whichever request is current and is cancelled in onDestroy.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.pitstop.R

import retrofit2.Retrofit

import rx.Observable
import rx.Subscription

class RewardsTagActivity : AppCompatActivity() {

    /**
     * Injected from the application's network component in onCreate, which must happen before
     * getRewardsTag or submitTags calls create on it.
     */
    @javax.inject.Inject lateinit var retrofit: Retrofit

    private val validator = Validator()
    private var subscription: Subscription? = null
    /**
     * Details from the last successful fetch; submitTags mutates and sends this object, so nothing
     * is submitted before a fetch succeeds.
     */
    private var tagResponse: ConsumerDetailResponse? = null
    /**
     * Read from the "ActivityName" extra and resolved with Class.forName, so it must be a fully
     * qualified class name.
     */
    private var activityNavigation: String? = null

    companion object {

        private const val SHOW_SKIP = "showSkip"

        /**
         * JvmOverloads gives Java callers overloads for the defaults; a null activityNavigation
         * means startNextActivity only finishes this screen.
         */
        @JvmStatic @JvmOverloads fun show(activity: Activity, activityNavigation: String? = null, showSkip: Boolean = false) {
            val intent = Intent(activity, RewardsTagActivity::class.java).also {
                it.putExtra(SHOW_SKIP, showSkip)
                it.putExtra("ActivityName",activityNavigation)
            }

            activity.startActivity(intent)
        }
    }

    fun setTagResponse(tagResponse: ConsumerDetailResponse?) {
        this.tagResponse = tagResponse
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_tag)
        (application as AllPointRewardsApplication).networkComponent.inject(this)

        // Missing extras and a missing key both give false, which keeps the up arrow visible.
        val showSkip = intent?.extras?.getBoolean(SHOW_SKIP) ?: false

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)

        if (showSkip) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }



        activityNavigation = intent?.extras?.getString("ActivityName")
        // The fragment is added only after the tag IDs arrive; on a connectivity error, the
        // callback given to the handler finishes the activity.
        subscription = getRewardsTag()
                .doOnSubscribe {
                    toolbar?.title = (getString(R.string.myrewardsId_txt))
                }
                .subscribe({
                    supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(com.evrovia.allpointsrewards.R.id.fragmentContainer, RewardsTagFragment.newInstance(showSkip, it))
                            .commit()
                }, connectivityErrorHandler { finish() })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            // Up is treated like back rather than navigating to a parent screen.
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun validateTagsAndSubmit(tags: ArrayList<String>?) {
        // Blank rows, such as the empty row the fragment seeds, are dropped before validation.
        val stringTagList = tags?.filter { it.isNotBlank() }

        if (!validator.areConsumerIdsValid(stringTagList)) {
            AlertDialog.Builder(this)
                    .setMessage(getString(R.string.rewardIDNotAvailableText))
                    .setPositiveButton("OK", null)
                    .show()
        } else {
            // If no fetch has stored tagResponse, run is skipped and the call does nothing.
            tagResponse?.run { submitTags(tags) }
        }
    }

    fun startNextActivity(view: View? = null) {


        // The screen finishes whether or not a next activity was started.
        activityNavigation?.let {

            startActivity(
                    Intent(this, Class.forName(it)).putExtra("IsAppFeedbackSaved", 0)

            )

        }
        finish()



    }

    fun getRewardsTag(): Observable<ArrayList<String>> {
        val rewardsTagRequest = ConsumerRequestHandler.getProfileDetailsRequest(getRetailerValue(this))
        val consumerService = retrofit.create(ConsumerService::class.java)

        return wrapNetworkObservable(consumerService.getConsumerDetails(rewardsTagRequest))
                .map { response ->
                    setTagResponse(response)
                    val tagValue = response?.loyaltyRFId ?: ""
                    // Example: "A1, ,B2" splits into "A1", " ", "B2"; the blank entry is dropped,
                    // giving [A1, B2]. Entries are not trimmed, and a null or empty field gives an
                    // empty list.
                    val tagList = tagValue.split(",")
                            .filter { it.isNotBlank() }
                    ArrayList(tagList)
                }
    }

    fun submitTags(tags: ArrayList<String>?) {
        val currentLocation = LocationsUtility.getCurrentApplicationLocation()
        tagResponse?.run {
            // With no known location, the safe call yields null, and toString turns it into the
            // text "null".
            latitude = currentLocation?.latitude.toString()
            longitude = currentLocation?.longitude.toString()
            deviceId = AllPointRewardsApplication.deviceID
            loginId = AllPointRewardsApplication.loginID
            consumerId = AllPointRewardsApplication.consumerId
            authKey = "YOUR_AUTH_KEY"
            // comma separated list of tags, as the API expects
            loyaltyRFId = tags?.joinToString(",")
        }

        val consumerService = retrofit.create(ConsumerService::class.java)
        var progressDialog: ProgressDialog? = null
        // Cancels the initial fetch or an earlier submit that is still running, so the field
        // refers only to this request.
        subscription?.unsubscribe()
        // Falls back to a common request when nothing is cached; validateTagsAndSubmit reaches
        // here only with a cached object.
        val consumerRequest = tagResponse ?: ConsumerRequestHandler.getCommonConsumerRequest()
        subscription = wrapNetworkObservable(consumerService.updateConsumer(consumerRequest))
            .compose(pendingSideEffects({
                progressDialog = ProgressDialog.show(this, "", "Submitting Tags...", true)
            }, {
                progressDialog?.dismiss()
            }))
            .subscribe({
                // success is text; only a value String.toBoolean reads as true counts, and a null
                // response or field counts as failure.
                val success = it?.success?.toBoolean() ?: false
                if (success) {

                    // The user moves on to the next screen only after confirming the success
                    // dialog.
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.userProfileUpdate))
                        .setPositiveButton("OK") { _, _ -> startNextActivity() }
                        .show()
                } else {
                    AlertDialog.Builder(this)
                        .setMessage(it?.message ?: "Error")
                        .setPositiveButton("OK", null)
                        .show()
                }
            }, connectivityErrorHandler())
    }
}
