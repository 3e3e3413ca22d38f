package com.evrovia.allpointsrewards.view

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.support.v7.app.AlertDialog
import android.util.Log
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.evrovia.pitstop.R
import java.util.Comparator
import java.util.concurrent.TimeUnit
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.math.operators.OperatorMinMax
import rx.schedulers.Schedulers

/**
 * Provides the best [Location] available quickly.  Tries the last known location first (if it's within 2 minutes and
 * meets the [goodAccuracy]).  If still don't have a good enough fix, requests a location update from the location
 * provider for up to [timeoutSeconds] seconds.
 */
fun Activity.BestLocationObservable(goodAccuracy: Float = 120f, timeoutSeconds: Long = 6): Observable<Location?> {
    val locationProvider = ReactiveLocationProvider(this)

    // A null location counts as infinitely inaccurate, so it is never good enough.
    fun Location?.goodEnough() = (this?.accuracy ?: Float.POSITIVE_INFINITY) <= goodAccuracy

    // A missing last location uses time 0, so it always fails the two-minute age check and a fresh
    // update is requested. The defaults accept fixes within 120 m and wait at most 6 seconds.
    return Observable
            /* try to get the last known location first; concat it with null so that first() still
             * gets a value if there isn't one */
            .concat(locationProvider.lastKnownLocation.subscribeOn(Schedulers.computation()), Observable.just<Location>(null))
            .subscribeOn(Schedulers.computation())
            // take the first one
            .first()
            .flatMap { lastLocation ->
                // is the last location within 2 minutes and does it meet our accuracy criteria?
                if (System.currentTimeMillis() - (lastLocation?.time ?: 0) < TimeUnit.MINUTES.toMillis(2)
                        && lastLocation.goodEnough()) {

                    // great!  use it
                    Observable.just(lastLocation)
                } else {

                    // user last known location's not good enough; request a location update

                    val locationRequest = LocationRequest()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(TimeUnit.SECONDS.toMillis(1))
                            .setFastestInterval(200)
                            .setExpirationDuration(TimeUnit.SECONDS.toMillis(timeoutSeconds))

                    // This null loses to any real fix in min(), so it is returned only when no
                    // update arrives before the timeout.
                    val lastLocationObservable = Observable.just<Location>(null)   // guarantees min() has a value

                    // Updates are requested after the settings result arrives, whatever its
                    // status.
                    locationProvider
                            .checkLocationSettings(LocationSettingsRequest.Builder()
                                    .addLocationRequest(locationRequest)
                                    .setAlwaysShow(true)
                                    .build())
                            .subscribeOn(Schedulers.computation())
                            .doOnNext { locationSettingsResult ->
                                val status = locationSettingsResult.status
                                // Only RESOLUTION_REQUIRED opens the system dialog. Its answer
                                // goes back to this activity under
                                // RewardDetailActivity.REQUEST_CHECK_SETTINGS, not into this
                                // stream.
                                if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the result
                                        // in onActivityResult().
                                        status.startResolutionForResult(
                                                this,
                                                RewardDetailActivity.REQUEST_CHECK_SETTINGS)
                                    } catch (e: IntentSender.SendIntentException) {
                                        Log.e("MainActivity", "Error opening settings activity.", e)
                                    }
                                }
                            }
                            .flatMap { locationProvider.getUpdatedLocation(locationRequest) }
                            .run {
                                // Updates stop after the first fix within goodAccuracy, which is
                                // still emitted, or after timeoutSeconds. For example, fixes of
                                // 300, 150 and 80 m with the 120 m default stop at 80 m, and min()
                                // returns it.
                                Observable
                                        .concat(lastLocationObservable, this.takeUntil { it.goodEnough() }
                                                // time out if no good fix after too long
                                                .takeUntil(Observable.just<Location>(null).delay(timeoutSeconds, TimeUnit.SECONDS)))
                                        // most accurate fix wins; null counts as the worst
                                        .min(Comparator<Location?> { first, second ->
                                            (first?.accuracy ?: Float.POSITIVE_INFINITY)
                                                    .compareTo(second?.accuracy ?: Float.POSITIVE_INFINITY)
                                        })
                            }
                }
            }
}

/**
 * Returns false when there is no active network.
 */
fun Context.isConnectedOrConnecting(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    return networkInfo?.isConnectedOrConnecting ?: false
}

/**
 * Wraps an [Observable] representing some network operation with the necessary stuff
 *  - checks connectivity before running
 *  - schedules the network operation on the io thread
 *  - observes the network operation's result on the main thread
 */
fun <T> Activity.wrapNetworkObservable(networkObservable: Observable<T>): Observable<T> {
    // Emits a single Unit once a connection is present, so the network operation starts only after
    // that.
    return Observable.create<Unit> { subscriber ->
        fun checkConnection() {
            if (this.isConnectedOrConnecting()) {
                subscriber.onNext(Unit)
                subscriber.onCompleted()
            } else {
                // The dialog is not cancelable, so it closes only through Try Again or Quit. Try
                // Again runs the check again and may show another dialog. Quit sends the "User
                // Abort" message that connectivityErrorHandler looks for.
                android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.no_internet_connectivity_title))
                        .setMessage(getString(R.string.no_internet_connectivity_message))
                        .setPositiveButton(getString(R.string.try_again_button_txt)) { _, _ -> checkConnection() }
                        .setNegativeButton(getString(R.string.quitDialogboxBtnText)) { _, _ ->
                            subscriber.onError(Exception("User Abort"))
                            subscriber.onCompleted()
                        }
                        .setCancelable(false)
                        .show()
            }
        }
        checkConnection()
    }
            .flatMap {
                // Only one Unit is ever emitted, so networkObservable is subscribed to at most
                // once per subscription.
                networkObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
}

fun <T> Observable<T>.min(comparator: Comparator<T>)
        = OperatorMinMax.min(this, comparator)

/**
 * Performs [onSubscribed] when the [Observable] is subscribed to, and performs [onFinish] on error, completion,
 * or when unsubscribed.
 */
fun <T> pendingSideEffects(onSubscribed: () -> Unit, onFinish: () -> Unit): Observable.Transformer<T, T> {
    // Cleared after the first call, so onFinish runs once even when termination and unsubscription
    // both fire. It is shared by every observable this transformer is applied to, so it runs once
    // in total, not once per subscription.
    var fin: (() -> Unit)? = onFinish

    val finish = {
        fin?.invoke()
        fin = null
    }

    return Observable.Transformer<T, T> { observable ->
        observable
                .doOnSubscribe { onSubscribed() }
                .doOnTerminate { finish() }
                .doOnUnsubscribe { finish() }
    }
}

/**
 * Generates an [Action1] that presents an error dialog.  It will also manage aborting the app via pressing the corresponding
 * button to the [wrapNetworkObservable] method above
 */
fun Activity.connectivityErrorHandler(onDismiss: (() -> Unit)? = null) = Action1<Throwable> { error ->
    val message = (error as? Exception)?.message
    // "User Abort" comes from the Quit button in wrapNetworkObservable. It closes the app instead
    // of showing an error dialog.
    when (message) {
        "User Abort" -> {
            // finishAffinity needs API 16; older versions exit the process instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.finishAffinity()
            } else {
                System.exit(0)
            }
            return@Action1
        }
    }
    // Only a 404 shows the HTTP status message; every other error shows the generic text.
    val httpException = (error as? HttpException)
    AlertDialog.Builder(this)
            .setMessage(if (httpException != null && httpException.code() == 404) httpException.message() else getString(R.string.something_went_wrong_message))
            .setPositiveButton(getString(R.string.okDialogBtnText), null)
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
}
