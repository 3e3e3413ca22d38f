@file:JvmName("RewardsAccountActivityKt")

package com.evrovia.allpointsrewards.view.rewardsAccount

import android.app.Activity
import com.evrovia.allpointsrewards.core.MobileIdDialog.CardData
import com.evrovia.allpointsrewards.core.MobileIdDialog.CardsService
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.modules.basicAccessAuthentication
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import rx.Observable

fun Activity.GetCardsData(): Observable<Array<CardData>> {
    // This cast requires the application to be AllPointRewardsApplication, and a new service is
    // created on each call.
    val cardsService = (application as AllPointRewardsApplication).networkComponent.retrofit().create(CardsService::class.java)
    val loginId = PreferencesManager.getLoginIdInfoFromPrefrences(this)
    val email = PreferencesManager.getUserEmailIdInfoFromPrefrences(this)
    val password = PreferencesManager.getPasswordFromPrefrences(this)

    // Email and password build the Basic auth header, and the email is also sent alongside loginId
    // and the retailer value.
    return wrapNetworkObservable(cardsService.getMobileId(
        basicAccessAuthentication(email, password),
        loginId,
        email,
        getRetailerValue(this)
    ))
}
