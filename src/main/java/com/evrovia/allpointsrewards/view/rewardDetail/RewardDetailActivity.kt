/*
 * Shows the detail screen for one reward inside a navigation drawer and keeps its data current.
 * Each resume or pull-to-refresh resolves a location, requests the reward named by the intent's
 * "rewardId" extra with that location, then either updates the existing detail fragment or adds a
 * new one. Only one request subscription is kept: it is cancelled before each new request and in
 * onPause. The toolbar menu shares the last loaded reward. Activity results go either to the
 * location settings check or to the share callback manager. Injection in onCreate must run before
 * the service is built.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.design.widget.NavigationView
import android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.facebook.CallbackManager
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.MixpanelActivity
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog
import com.evrovia.allpointsrewards.view.BestLocationObservable
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.prependUrlIfNeeded
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity
import com.evrovia.allpointsrewards.view.launcher.InformationScreen
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen
import com.evrovia.pitstop.R

import kotlinx.android.synthetic.main.activity_nav_reward_detail.*

import retrofit2.Retrofit
import javax.inject.Inject

import rx.Observable
import rx.Subscription

class RewardDetailActivity : MixpanelActivity(), NavigationView.OnNavigationItemSelectedListener, updateRewards {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each drawer item maps to an intent; an unknown id gives null, so nothing starts, but the
        // drawer still closes and the item is reported as handled.
        val activityToGoTo = when (item.itemId) {
            com.evrovia.allpointsrewards.R.id.nav_home -> {
                Intent(this, MyDashboardScreen::class.java)
            }
            com.evrovia.allpointsrewards.R.id.nav_places -> {
                Intent(this, PlacesFragmentActivity::class.java)
            }
            com.evrovia.allpointsrewards.R.id.nav_deals -> {
                Intent(this, DealsFragmentActivity::class.java)
            }
            com.evrovia.allpointsrewards.R.id.nav_rewards -> {
                Intent(this, NewRewardActivity::class.java)
            }
            com.evrovia.allpointsrewards.R.id.nav_settings -> {
                Intent(this, SettingsScreen::class.java)
            }
            com.evrovia.allpointsrewards.R.id.nav_about -> {
                // About reuses the settings screen, told apart only by the "isForAbout" flag.
                Intent(this, SettingsScreen::class.java).apply {
                    putExtra("isForAbout", true)
                }
            }

            com.evrovia.allpointsrewards.R.id.nav_help -> {
                Intent(this, InformationScreen::class.java).apply {
                    putExtra("type", "AndroidHowToContent")
                    putExtra("navigateFromHomeScreen", true)
                }
            }
            else -> null
        }
        // apply passes the intent to startActivity as its receiver; a null intent skips the call.
        activityToGoTo?.apply(this::startActivity)
        drawer_layout?.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer_layout?.isDrawerOpen(GravityCompat.START) == true) {
            drawer_layout?.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Created in onCreate; handed to the share dialog and fed activity results other than the
     * settings check.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Null until onCreate builds it; RewardsForLocation emits an error instead of requesting while
     * it is null.
     */
    private var rewardsService: RewardsService? = null
    private var subscription: Subscription? = null
    /**
     * Last reward delivered by updateRewards; the share action reads it and uses nulls if nothing
     * has loaded yet.
     */
    var rewardsData: RewardsData? = null
    /**
     * Set only when the first fragment is created; later loads reuse it through updateViews.
     */
    var rewardDetailFragment: RewardDetailFragment? = null

    companion object {
        /**
         * Request code matched in onActivityResult; every other code is forwarded to
         * callbackManager.
         */
        val REQUEST_CHECK_SETTINGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_reward_detail)
        toolbar.title = ""
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        callbackManager = CallbackManager.Factory.create()

        (application as AllPointRewardsApplication).networkComponent.inject(this)
        // Relies on the injection just above, since reading the lateinit retrofit before inject
        // would throw.
        rewardsService = retrofit.create(RewardsService::class.java)

        // The header label falls back to the default text when no user name is stored.
        nav_view?.setNavigationItemSelectedListener(this)
        (nav_view?.getHeaderView(0)?.findViewById<View>(com.evrovia.allpointsrewards.R.id.navUsername) as? TextView)?.text = PreferencesManager.getUserInfo(this, "login_user_name", "Sign Up or Log In")

        swipeRefreshLayout?.setColorSchemeResources(R.color.toolbar)
        // Refresh reruns the whole load, and updateRewards cancels any request still pending.
        swipeRefreshLayout?.setOnRefreshListener { updateRewards() }

        FeedbackDialog.incrementFeedbackCriteria(this, 1)
    }

    override fun onResume() {
        super.onResume()
        // Marks the menu entry at index 3 as checked, so this depends on the drawer menu's order.
        nav_view?.menu?.getItem(3)?.isChecked = true
        // Reloads on every resume, which pairs with the unsubscribe in onPause.
        updateRewards()
    }

    /**
     * Pop carousel fragment in this activity.
     */
    fun popCarousel() {
        try {
            // Inclusive pop removes the "carousel" entry and everything stacked above it.
            supportFragmentManager.popBackStack("carousel", POP_BACK_STACK_INCLUSIVE)
        } catch (e: IllegalStateException) {
            // When this was called after onSaveInstanceState, popping the back stack
            // throws an exception. May as well catch it as ignoring the destruction
            // of fragment view heirarchy is not worse than crashing activity.
        }
    }

    override fun updateRewards() {
        // Cancelling first stops an older response from landing after a newer one.
        subscription?.unsubscribe()

        // Holds the location emitted by the location observable so it can be handed to the fragment with the rewards
        var acquiredLocation: Location? = null

        // The location is stored, then turned into a reward request; the first lambda given to
        // pendingSideEffects pops the carousel and shows the spinner, and the second hides it.
        subscription = BestLocationObservable()
                .doOnNext { acquiredLocation = it }
                .flatMap { RewardsForLocation(it) }
                .compose(pendingSideEffects( { popCarousel(); swipeRefreshLayout.isRefreshing = true }, { swipeRefreshLayout.isRefreshing = false }))
                .subscribe(
                        {
                            popCarousel()
                            rewardsData = it
                            // With no fragment yet, the safe call yields null and a new fragment
                            // is committed; a non-null result means the existing fragment took the
                            // new data.
                            if (rewardDetailFragment?.updateViews(it, acquiredLocation) != null)
                                Unit
                            else
                                supportFragmentManager.beginTransaction()
                                        .setTransition(oneOffTransition())
                                        .replace(com.evrovia.allpointsrewards.R.id.fragment_container, RewardDetailFragment.newInstance(it, acquiredLocation).also { f -> rewardDetailFragment = f })
                                        .commit()
                        },
                        connectivityErrorHandler({
                            // On a connectivity error the screen closes instead of showing stale
                            // or empty content.
                            finish()
                        })
                )
    }

    override fun onPause() {
        super.onPause()
        // Stops any in-flight request so no result arrives while paused.
        subscription?.unsubscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.new_reward_detail_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Calls the superclass directly, so the drawer check in this class's onBackPressed
                // is skipped.
                super.onBackPressed()
                return true
            }
            com.evrovia.allpointsrewards.R.id.share -> {
                // Share details are passed through globals before the dialog opens; placeId is
                // cleared so the share refers only to the reward.
                Globals.shareType = "Reward"
                Globals.dealRewardPlaceId = rewardsData?.id
                Globals.placeId = null
                ShareItDialog(
                        this@RewardDetailActivity,
                        imageUrl = rewardsData?.media?.firstOrNull {
                            // Uses the first media entry whose type is "image"; with none,
                            // imageUrl is null.
                            it?.type == "image"
                        }?.url?.prependUrlIfNeeded(),
                        message = rewardsData?.description,
                        title = rewardsData?.title,
                        triggerMethod = 2,
                        callbackManager = callbackManager
                ).show()
                return true
            }
        }

        return (super.onOptionsItemSelected(menuItem))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Cancel closes the screen, OK only logs, and any other result code is ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> Log.d("TAG", "User enabled location")
                Activity.RESULT_CANCELED -> finish()
            }
        } else
            callbackManager?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * A self-replacing lambda: the first call returns the fade and swaps itself for one returning
     * TRANSIT_NONE, so only the first fragment commit fades and later ones do not.
     */
    var oneOffTransition: () -> Int = {
        val transition = FragmentTransaction.TRANSIT_FRAGMENT_FADE
        oneOffTransition = { FragmentTransaction.TRANSIT_NONE }
        transition
    }

    fun changeStatusBarColor(@ColorInt from: Int, @ColorInt to: Int) {
        // ValueAnimator.ofArgb and statusBarColor need Lollipop; on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val colorAnimation = ValueAnimator.ofArgb(from, to).apply {
                duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                addUpdateListener { window?.apply {
                    // The flag is required for statusBarColor to have any effect, so it is set on
                    // each animation frame.
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = it.animatedValue as Int
                } }
            }
            colorAnimation.start()
        }
    }

    @Inject lateinit var retrofit: Retrofit

    fun RewardsForLocation(location: Location?): Observable<RewardsData> {
        // A missing "rewardId" extra is sent as an empty string, and without a location the
        // latitude, longitude and accuracy are sent as null.
        return rewardsService?.let { wrapNetworkObservable(it.getRewards(PreferencesManager.getLoginIdInfoFromPrefrences(this), intent?.getStringExtra("rewardId") ?: "", location?.latitude?.toString(), location?.longitude?.toString(), location?.accuracy?.toString())) }
                ?: Observable.error(Exception("Rewards Service is null"))
    }

}
