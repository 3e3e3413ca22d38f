/*
 * Builds the networking stack for Dagger as singletons. Gson and OkHttpClient use their defaults.
 * Retrofit joins them with the constructor's base URL, converts bodies with Gson and returns
 * RxJava observables. A top-level helper forms an HTTP Basic authorization value.
 */
package com.evrovia.allpointsrewards.modules

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * Both parts are trimmed, so surrounding spaces are lost. For example, "a" and "b " encode "a:b"
 * to "Basic YTpi", with no line breaks.
 */
fun basicAccessAuthentication(username: String, password: String) =
        "Basic ${Base64.encodeToString((username.trim() + ":" + password.trim()).toByteArray(), Base64.NO_WRAP)}"

@Module
class NetModule(private val baseUrl: String) {

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(okHttpClient)
            .build()
}
