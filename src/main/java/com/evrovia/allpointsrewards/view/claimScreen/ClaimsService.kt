/*
 * Retrofit interface for claiming a catalog reward or a deal. Each call sends the location body,
 * fills the URL's path segments from its arguments and returns an rx Observable of ClaimData. A
 * null login id or retailer id leaves that header out.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

import rx.Observable

interface ClaimsService {

    @POST("Rewards/{rewardId}/catalog/{catalogId}/claims")
    fun postCatalogRewardClaim(@Header("X-LoginId") loginId: String?, @Header("appRetailerId") appRetailerId: String?,
                               @Body body: ClaimsPostBody, @Path("rewardId") rewardId: String,
                               @Path("catalogId") catalogId: String): Observable<ClaimData>

    @POST("Deals/{dealId}/claims")
    fun postDealClaim(@Header("X-LoginId") loginId: String?, @Header("appRetailerId") appRetailerId: String?,
                      @Body body: ClaimsPostBody, @Path("dealId") dealId: String): Observable<ClaimData>
}
