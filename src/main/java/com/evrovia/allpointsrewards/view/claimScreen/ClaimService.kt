/*
 * Sends claim requests for a catalog reward or a deal, as extension functions on Activity. Each
 * request is built from the stored login id, the retailer value and a ClaimsPostBody with the
 * optional location fields. Each returns an Observable of the resulting ClaimData.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.app.Activity
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.allpointsrewards.view.getRetailerValue
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs the request on the io scheduler and delivers its result on the Android main thread.
 */
fun Activity.PostCatalogRewardClaim(claimsService: ClaimsService, rewardId: String, catalogId: String,
                                    latitude: String?, longitude: String?, accuracy: String?): Observable<ClaimData> {
    return claimsService.postCatalogRewardClaim(PreferencesManager.getLoginIdInfoFromPrefrences(this),
            getRetailerValue(this), ClaimsPostBody(latitude, longitude, accuracy),
            rewardId, catalogId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Leaves thread handling to wrapNetworkObservable.
 */
fun Activity.PostDealClaim(claimsService: ClaimsService, dealId: String, latitude: String?, longitude: String?,
                           accuracy: String?): Observable<ClaimData> {
    return wrapNetworkObservable(claimsService.postDealClaim(PreferencesManager.getLoginIdInfoFromPrefrences(this),
            getRetailerValue(this), ClaimsPostBody(latitude, longitude, accuracy), dealId))
}
