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

/**
 * This fragment shows the user's Mobile ID card with its barcode.
 */
class MobileIdFragment : Fragment() {
    companion object {
        fun newInstance() = MobileIdFragment()

    }

    /** The card request, cancelled when the view goes so a late reply can't touch it. */
    private var subscription: Subscription? = null

    // attachToRoot is false because the fragment manager adds the view to its container itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
            inflater.inflate(R.layout.fragment_mobile_id_screen, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empty so the toolbar shows only the cancel icon and no text.
        this.toolbar.title = ""
        this.toolbar.navigationIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cancel_white_24dp)
        // The safe cast means a host that is not an AppCompatActivity ignores the tap instead of
        // crashing.
        this.toolbar.setNavigationOnClickListener {
            (activity as? AppCompatActivity)?.let { hide(it) }
        }


        // The progress bar stays visible only while the request is pending.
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
                    // A barcode is drawn only when the type is recognised and a value is present;
                    // otherwise the barcode view is left as it is.
                    BarcodeType.byType(cardData.barcode?.type)?.let { type ->
                        cardData.barcode?.value?.let { value ->
                            // Hide the barcode view if the bitmap could not be generated
                            GenerateBarcodeBitmap(barcode, Color.BLACK, type, value) {
                                barcode.visibility = View.GONE
                            }.execute()
                        }
                    }
                    // Set even without a barcode, so a null value leaves the text empty.
                    humanReadableBarcode.text = cardData.barcode?.humanReadableValue


                }, activity.connectivityErrorHandler {
                    // Any connectivity error closes the card.
                    hide(activity as AppCompatActivity)
                })
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }

}
