/*
 * Opens a screen that fetches the user's cards and lists them. onCreate installs the toolbar, then
 * subscribes to GetCardsData. It shows the progress bar through the first side-effect lambda and
 * hides it through the second, and on success fills the RecyclerView with one CardRow per card.
 * GetCardsData builds the request from the app's Retrofit instance and stored credentials.
 */
package com.evrovia.allpointsrewards.view.rewardsAccount

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import com.evrovia.allpointsrewards.view.UniversalListAdapter
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.pitstop.R
import rx.Subscription
import android.app.Activity
import com.evrovia.allpointsrewards.core.MobileIdDialog.CardData
import com.evrovia.allpointsrewards.core.MobileIdDialog.CardsService
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.modules.basicAccessAuthentication
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import rx.Observable

class RewardsAccountActivity: AppCompatActivity() {

    /** The card request, cancelled at destroy so a late reply can't touch this activity. */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_account)

        (findViewById(R.id.toolbar) as Toolbar).run {
            navigationIcon = ContextCompat.getDrawable(this@RewardsAccountActivity, R.drawable.ic_arrow_back_white_24dp)
            setSupportActionBar(this)
        }

        // A null card array yields an empty list and null entries are dropped, so the adapter gets
        // only real CardRows. Errors go to connectivityErrorHandler with an empty callback.
        subscription = GetCardsData()
                .compose(pendingSideEffects({
                    // The bar is looked up with a nullable cast each time, so a layout without
                    // progressBar simply skips the visibility change.
                    val bar = findViewById(R.id.progressBar) as ProgressBar?
                    bar?.visibility = View.VISIBLE
                }, {
                    val bar = findViewById(R.id.progressBar) as ProgressBar?
                    bar?.visibility = View.INVISIBLE
                }))
                .subscribe(
                        { cardData ->
                            UniversalListAdapter(this, cardData?.filterNotNull()?.map { CardRow(this, it) } ?: emptyList()).run {
                                (findViewById(R.id.recyclerView) as RecyclerView).adapter = this
                            }
                        },
                        connectivityErrorHandler {}
                )
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }
}

fun Activity.GetCardsData(): Observable<Array<CardData>> {
    // The cast requires the application to be an AllPointRewardsApplication; any other Application
    // class throws ClassCastException here.
    val cardsService = (application as AllPointRewardsApplication).networkComponent.retrofit().create(CardsService::class.java)
    val loginId = PreferencesManager.getLoginIdInfoFromPrefrences(this)
    val email = PreferencesManager.getUserEmailIdInfoFromPrefrences(this)
    val password = PreferencesManager.getPasswordFromPrefrences(this)

    // The request sends a basic-auth header built from the stored email and password. The login
    // id, email and retailer value go as separate arguments, and the resulting Observable is
    // passed through wrapNetworkObservable.
    return wrapNetworkObservable(cardsService.getMobileId(
        basicAccessAuthentication(email, password),
        loginId,
        email,
        getRetailerValue(this)
    ))
}
