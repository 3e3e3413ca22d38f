/*
 * Retrofit GET calls for rewards. Each call sends the login id as the X-LoginId header and the
 * device location as latitude, longitude and accuracy query strings. One call lists every reward,
 * and the other fetches a single reward by its id in the path.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface RewardsService {

    @GET("Rewards")
    fun getRewardsList(@Header("X-LoginId") loginId: String?, @Query("latitude") latitude: String?,
                       @Query("longitude") longitude: String?, @Query("accuracy") accuracy: String?): Observable<Array<RewardsData>>

    @GET("Rewards/{rewardId}")
    fun getRewards(@Header("X-LoginId") loginId: String?, @Path("rewardId") rewardId: String,
                   @Query("latitude") latitude: String?, @Query("longitude") longitude: String?,
                   @Query("accuracy") accuracy: String?): Observable<RewardsData>
}
