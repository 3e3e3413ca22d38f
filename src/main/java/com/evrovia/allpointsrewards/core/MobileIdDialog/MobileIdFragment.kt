/*
 * Shows the user's Mobile ID card as an overlay above the activity's content. show adds the
 * fragment and hide pops it by back-stack name; both act only when the feature toggle is on, and
 * they check the fragment tag first. Once the view exists, GetMobileId requests the cards with
 * stored credentials and keeps the one whose type is "mobileid" in any letter case. The fragment
 * then fills in the image, description, barcode and readable value. It holds the subscription so
 * onDestroyView can cancel it, and a failed request closes the overlay through hide.
 */
package com.evrovia.allpointsrewards.core.MobileIdDialog

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrovia.pitstop.R
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.rewardDetail.util.BarcodeType
import com.evrovia.allpointsrewards.view.rewardDetail.util.GenerateBarcodeBitmap
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_mobile_id_screen.*
import rx.Subscription
import android.app.Activity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.modules.basicAccessAuthentication
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import rx.Observable

/**
 * This fragment shows the user's Mobile ID card with its barcode.
 */
class MobileIdFragment : Fragment() {
    companion object {
        fun newInstance() = MobileIdFragment()

    }

    /** The card request, cancelled when the view goes so a late reply can't touch it. */
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
            inflater.inflate(R.layout.fragment_mobile_id_screen, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar has no title and a cancel icon; tapping it calls hide only when the host is
        // an AppCompatActivity.
        this.toolbar.title = ""
        this.toolbar.navigationIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cancel_white_24dp)
        this.toolbar.setNavigationOnClickListener {
            (activity as? AppCompatActivity)?.let { hide(it) }
        }


        // pendingSideEffects shows the progress bar while the request runs and hides it
        // afterwards; the safe calls tolerate a missing progress view.
        subscription = GetMobileId(activity)
                .compose(
                        pendingSideEffects(
                                { progressBar?.visibility = View.VISIBLE },
                                { progressBar?.visibility = View.INVISIBLE }
                        )
                )
                .subscribe({ cardData ->
                    Picasso.with(context).load(cardData.mediaUrl).into(media)
                    title.text = cardData.description
                    // A bitmap is drawn only when the type maps to a known BarcodeType and a value
                    // exists; otherwise the barcode view is left as inflated.
                    BarcodeType.byType(cardData.barcode?.type)?.let { type ->
                        cardData.barcode?.value?.let { value ->
                            // Hide the barcode view if the bitmap could not be generated
                            GenerateBarcodeBitmap(barcode, Color.BLACK, type, value) {
                                barcode.visibility = View.GONE
                            }.execute()
                        }
                    }
                    humanReadableBarcode.text = cardData.barcode?.humanReadableValue


                }, activity.connectivityErrorHandler {
                    // Any failure, including the "Mobile ID Not Found" error below, ends with the
                    // overlay being removed.
                    hide(activity as AppCompatActivity)
                })
    }

    override fun onDestroyView() {
        // Cancelling before super tears down the view keeps a late reply from writing into
        // destroyed views.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

}

/** The tag for our Mobile ID fragment. */
private val FRAGMENT_TAG = "mobile-id-fragment"

/** The back stack name identifier for our Mobile ID fragment. */
private val BACK_STACK_NAME = "mobile-id-back-stack-name"

fun show(activity: AppCompatActivity) {
    val fragmentManager = activity.supportFragmentManager

    // The tag check stops repeated calls from stacking a second copy. commitAllowingStateLoss lets
    // the commit go through after state is saved, though the overlay may then be lost on restore.
    if (FeatureToggle.isMobileIdEnabled(activity) && fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .add(android.R.id.content, MobileIdFragment.newInstance(), FRAGMENT_TAG)
                .addToBackStack(BACK_STACK_NAME)
                .commitAllowingStateLoss()
    }
}

fun hide(activity: AppCompatActivity): Boolean {
    val fragmentManager = activity.supportFragmentManager
    // Returns true only when it pops. The inclusive pop by name removes the Mobile ID entry along
    // with any entries added above it.
    return if (FeatureToggle.isMobileIdEnabled(activity) && fragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
        fragmentManager.popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        true
    } else {
        false
    }
}

fun GetMobileId(activity: Activity): Observable<CardData> {
    // A new service instance is built from the shared Retrofit on every call.
    val mobileIdService: CardsService = (activity.application as AllPointRewardsApplication)
            .networkComponent
            .retrofit()
            .create(CardsService::class.java)
    val loginId = PreferencesManager.getLoginIdInfoFromPrefrences(activity)
    val emailAddress = PreferencesManager.getUserEmailIdInfoFromPrefrences(activity)
    val password = PreferencesManager.getPasswordFromPrefrences(activity)

    // Email and password form the basic auth header, and the login id, email, retailer value and
    // "MobileId" go with the request.
    return activity.wrapNetworkObservable(mobileIdService.getMobileId(basicAccessAuthentication(emailAddress, password), loginId, emailAddress, getRetailerValue(activity), "MobileId"))
            .flatMap { cardsData ->
              val mobileId =  cardsData?.firstOrNull { it?.cardType?.toLowerCase() == "mobileid" }
                if (mobileId != null) {
                    Observable.just(mobileId)
                } else {
                    Observable.error(Exception("Mobile ID Not Found"))
                }
            }
}
