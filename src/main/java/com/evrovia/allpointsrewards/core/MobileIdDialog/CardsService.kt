/*
 * Retrofit call fetching a consumer's cards as an RxJava Observable; email fills the path, and
 * null query values are omitted from the request.
 */
package com.evrovia.allpointsrewards.core.MobileIdDialog

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface CardsService {

    @GET("Consumers/{email}/cards/")
    fun getMobileId(@Header("Authorization") auth: String, @Header("X-LoginId") loginId: String,
                    @Path("email") email: String, @Query("appRetailerId") appRetailerId: String?,
                    @Query("cardType") cardType: String? = null): Observable<Array<CardData>>
}
