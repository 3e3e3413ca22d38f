/*
 * Loads the rewards for the user's best-known location in one Rx chain and fills a RecyclerView
 * with one row per reward. Each location emission is turned into a rewards request,
 * pendingSideEffects gets one lambda that shows the progress bar and one that hides it, and errors
 * go to the shared handler with finish as its action. The subscription is kept so onDestroy can
 * cancel it.
 */
package com.evrovia.allpointsrewards.view.launcher

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.MixpanelActivity
import com.evrovia.allpointsrewards.view.BestLocationObservable
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsService
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListItem
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.pitstop.R
import rx.Subscription

/**
 * The rewards near the user; a tap opens the reward's detail.
 */
class NewRewardActivity : MixpanelActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_account)

        // The toolbar is set up by hand: a back-arrow icon, installation as the support action
        // bar, and a navigation click that finishes the activity.
        with(findViewById<Toolbar>(R.id.toolbar)) {
            title = getString(R.string.rewards_title)
            navigationIcon = ContextCompat.getDrawable(this@NewRewardActivity, R.drawable.ic_arrow_back_white_24dp)
            setSupportActionBar(this)
            setNavigationOnClickListener { finish() }
        }

        val rewardsService = (application as AllPointRewardsApplication).networkComponent.retrofit().create(RewardsService::class.java)
        // flatMap starts one rewards request for each location emitted; a null location passes
        // null latitude, longitude and accuracy because of the safe calls.
        subscription = BestLocationObservable()
                .flatMap { location ->
                    wrapNetworkObservable(rewardsService.getRewardsList(PreferencesManager.getLoginIdInfoFromPrefrences(this),
                            location?.latitude?.toString(), location?.longitude?.toString(), location?.accuracy?.toString()))
                }
                .compose(pendingSideEffects({ findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE },
                        { findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE }))
                .subscribe({ rewards ->
                    val rows = rewards.map { reward ->
                        ListItem(R.drawable.ic_card_giftcard_blue_24dp, {
                            // Each row captures its own reward's id, which the detail screen
                            // receives as the rewardId extra; a reward without a title gets an
                            // empty row title.
                            startActivity(Intent(this, RewardDetailActivity::class.java).putExtra("rewardId", reward.id))
                        }, reward.title ?: "", reward.pointsAccruedMessage)
                    }
                    // The adapter gets a new ArrayList copy of the mapped rows, and each emission
                    // replaces the previous adapter.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = ListAdapter(this, ArrayList(rows))
                }, connectivityErrorHandler { finish() })
    }

    override fun onDestroy() {
        // Cancels the location and network chain if it is still running when the activity is
        // destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
