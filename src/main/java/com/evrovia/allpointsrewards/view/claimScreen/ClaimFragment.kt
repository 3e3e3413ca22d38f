/*
 * Shows a claimed offer for a limited time. The fragment reads a ClaimData from its arguments,
 * then fills the image, texts and barcode list and starts a countdown. When the countdown ends, it
 * sets countDownTimerFinished and shows a dialog that finishes the activity. The dialog appears at
 * once if ClaimActivity reports it is resumed, and otherwise on the next onResume. Create it
 * through newInstance so that onCreate finds its arguments.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.core.mixpanel.PropertyName
import com.evrovia.allpointsrewards.view.prependUrlIfNeeded
import com.evrovia.allpointsrewards.view.claimScreen.list.ListAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.timeFormat
import com.evrovia.allpointsrewards.view.rewardDetail.util.BarcodeType
import com.evrovia.pitstop.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_claim.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ClaimFragment : Fragment() {
    private var claimData: ClaimData? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only by the countdown's onFinish; while it is false, showExpiredAlertDialog does
     * nothing, so resuming before expiry shows no dialog.
     */
    var countDownTimerFinished: Boolean = false

    var showExpiredAlertDialog: () -> Unit = {
        if (countDownTimerFinished) {
            AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.expired_dialog_title)).setMessage(getString(R.string.expired_dialog_message))
                    .setPositiveButton(getString(R.string.expired_dialog_positive_btn)) { _, _ -> activity?.finish() }
                    .setCancelable(false).create().show()
            // Swapping in an empty lambda means the dialog appears at most once, even though both
            // onResume and onFinish call it.
            showExpiredAlertDialog = { }
        }
    }

    companion object {
        private var CLAIM_DATA = "claimData"
        private var CLAIM_TYPE = "claimType"
        private var CLAIM_ID = "claimId"
        private var CATALOG_ID = "catalogId"

        /**
         * Puts the claim and its tracking ids into the arguments Bundle; onCreate and
         * onViewCreated read them back under the same keys.
         */
        fun newInstance(claimData: ClaimData, claimType : String?, claimId: String?, catalogId: String?): ClaimFragment {
            val fragment = ClaimFragment()
            val args = Bundle()
            args.putParcelable(CLAIM_DATA, claimData)
            args.putString(CLAIM_TYPE, claimType)
            args.putString(CLAIM_ID, claimId)
            args.putString(CATALOG_ID, catalogId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        claimData = arguments?.getParcelable(CLAIM_DATA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_claim, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Event.ClaimViewed.track(activity, hashMapOf(PropertyName.catalogId to arguments?.getString(CATALOG_ID),
                PropertyName.offerType to arguments?.getString(CLAIM_TYPE),PropertyName.offerId to arguments?.getString(CLAIM_ID),
                PropertyName.offerTitle to claimData?.title, PropertyName.offerText to claimData?.description))

        // Picasso
        Picasso.with(context).load(claimData?.image?.url?.prependUrlIfNeeded()).into(dealImage)

        // Texts
        dealTitle.text = claimData?.title
        dealDescription.text = claimData?.description

        // Recycler View
        recyclerView.hasFixedSize()
        // Only barcode items whose type BarcodeType.byType recognises reach the adapter; a null
        // barcodeItems gives the adapter null.
        recyclerView.adapter = ListAdapter(activity,
                claimData?.barcodeItems?.filter { BarcodeType.byType(it?.type) != null }?.toTypedArray())

        // count down timer. minutes may be fractional, so go through double before truncating to long.
        val formatter = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        // Example: a claim time of 2.5 truncates to 2, giving 120000 ms and a first display of
        // 02:00; with no claim time the default of 5 minutes gives 300000 ms, shown as 05:00.
        val timerValue = TimeUnit.MINUTES.toMillis(claimData?.claimTimeMinutes?.toDouble()?.toLong() ?: 5L)
        // The UTC formatter makes a Date built from a millisecond count print as that duration
        // rather than as a local clock time.
        timer.text = formatter.format(Date(timerValue))
        countDownTimer = object : CountDownTimer(timerValue, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timer.text = formatter.format(Date(millisUntilFinished))
            }

            override fun onFinish() {
                // countDownTimerFinished is set so that the expired dialog will be shown when the activity resumes.
                countDownTimerFinished = true
                // The last tick may not land exactly on zero, so the display is forced to 00:00
                // here.
                timer.text = formatter.format(Date(0))
                (activity as? ClaimActivity)?.killWakeLock?.invoke()
                (activity as? ClaimActivity)?.isDoneDialog?.dismiss()
                // If the activity is not resumed, the dialog waits for onResume, which then finds
                // the flag set.
                if ((activity as? ClaimActivity)?.isActivityResumed == true) {
                    showExpiredAlertDialog()
                }
            }
        }.start()

        // Shows the text and its header, or hides both when there is no text.
        fun updateTextViews(textView: TextView, headerView: TextView?, text: String?) {
            // A null or empty text hides the view; the header is nullable because the cashier
            // instructions have none.
            if (text.isNullOrEmpty()) {
                textView.visibility = View.GONE
                headerView?.visibility = View.GONE
            } else {
                textView.text = text
                textView.visibility = View.VISIBLE
                headerView?.visibility = View.VISIBLE
            }
        }

        // cashier instructions
        updateTextViews(cashierInstructions, null, claimData?.cashierInstructions)
        updateTextViews(moreInfo, moreInfoHeader, claimData?.details?.moreInfo)
        updateTextViews(finePrint, finePrintHeader, claimData?.details?.finePrint)

        // server time
        serverTime.text = claimData?.serverTime.timeFormat("'Claimed on 'EEEE',' MMM d h:mm a")
    }

    override fun onResume() {
        super.onResume()


        showExpiredAlertDialog()
    }

    override fun onDestroyView() {

        // Cancelling here stops onTick and onFinish from writing to views that are being torn
        // down; onViewCreated starts a new timer if the view is created again.
        countDownTimer?.cancel()

        super.onDestroyView()
    }
}
