/*
 * Declares the consumer account calls as a Retrofit interface. Each method POSTs its request
 * object as the body to a path under ConsumerService/ and returns an RxJava 1 Observable of the
 * typed reply. Nothing is sent until the Observable is subscribed, so callers choose the threads
 * and handle errors at that point.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import com.evrovia.allpointsrewards.model.CheckLoginResponse
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import com.evrovia.allpointsrewards.model.ConsumerRequest
import com.evrovia.allpointsrewards.model.ConsumerResponse
import com.evrovia.allpointsrewards.model.CreateConsumerResponse
import com.evrovia.allpointsrewards.model.ProfileDetailResponse
import com.evrovia.allpointsrewards.view.feedback.FeedbackRequest

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

interface ConsumerService {

    @POST("ConsumerService/CheckLogin")
    fun checkLogin(@Body request: ConsumerRequest?): Observable<CheckLoginResponse>

    @POST("ConsumerService/ForgotPassword")
    fun requestPassword(@Body request: ConsumerRequest?): Observable<ConsumerResponse>

    @POST("ConsumerService/CreateConsumer")
    fun postConsumer(@Body request: ConsumerRequest): Observable<CreateConsumerResponse>

    @POST("ConsumerService/UpdateConsumer")
    fun updateConsumer(@Body request: ConsumerRequest): Observable<ConsumerResponse>

    @POST("ConsumerService/GetProfileDetails")
    fun getProfile(@Body request: ConsumerRequest?): Observable<ProfileDetailResponse>

    @POST("ConsumerService/GetConsumerDetails")
    fun getConsumerDetails(@Body request: ConsumerRequest?): Observable<ConsumerDetailResponse>

    /**
     * Unlike the other calls, this one takes a ChangePasswordRequest instead of a ConsumerRequest,
     * and it answers with the plain ConsumerResponse.
     */
    @POST("ConsumerService/ChangePassword")
    fun changePassword(@Body request: ChangePasswordRequest): Observable<ConsumerResponse>

    @POST("ConsumerService/SaveFeedback")
    fun saveFeedback(@Body request: FeedbackRequest): Observable<ConsumerResponse>
}
