@file:JvmName("MobileIdFragmentKt")

package com.evrovia.allpointsrewards.core.MobileIdDialog

import android.app.Activity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.modules.basicAccessAuthentication
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import rx.Observable

/** The tag for our Mobile ID fragment. */
private val FRAGMENT_TAG = "mobile-id-fragment"

/** The back stack name identifier for our Mobile ID fragment. */
private val BACK_STACK_NAME = "mobile-id-back-stack-name"

fun show(activity: AppCompatActivity) {
    val fragmentManager = activity.supportFragmentManager

    // The tag check stops a second card being stacked while one is already showing.
    if (FeatureToggle.isMobileIdEnabled(activity) && fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .add(android.R.id.content, MobileIdFragment.newInstance(), FRAGMENT_TAG)
                .addToBackStack(BACK_STACK_NAME)
                .commitAllowingStateLoss()
    }
}

/**
 * Returns true only when the card was found and popped. It returns false if the toggle is off,
 * even when the card is showing.
 */
fun hide(activity: AppCompatActivity): Boolean {
    val fragmentManager = activity.supportFragmentManager
    return if (FeatureToggle.isMobileIdEnabled(activity) && fragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
        // INCLUSIVE also pops the card's own back stack entry, not just the entries above it.
        fragmentManager.popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        true
    } else {
        false
    }
}

/**
 * Emits the first card whose type matches "mobileid" in any letter case. A null list or no match
 * emits the "Mobile ID Not Found" error.
 */
fun GetMobileId(activity: Activity): Observable<CardData> {
    val mobileIdService: CardsService = (activity.application as AllPointRewardsApplication)
            .networkComponent
            .retrofit()
            .create(CardsService::class.java)
    val username = PreferencesManager.getLoginIdInfoFromPrefrences(activity)
    val emailAddress = PreferencesManager.getUserEmailIdInfoFromPrefrences(activity)
    val password = PreferencesManager.getPasswordFromPrefrences(activity)

    // The basic auth header is built from the email and password, and the login id is sent as a
    // separate parameter.
    return activity.wrapNetworkObservable(mobileIdService.getMobileId(basicAccessAuthentication(emailAddress, password), username, emailAddress, getRetailerValue(activity), "MobileId"))
            .flatMap { cardsData ->
              val mobileId =  cardsData?.firstOrNull { it?.cardType?.toLowerCase() == "mobileid" }
                if (mobileId != null) {
                    Observable.just(mobileId)
                } else {
                    Observable.error(Exception("Mobile ID Not Found"))
                }
            }
}
