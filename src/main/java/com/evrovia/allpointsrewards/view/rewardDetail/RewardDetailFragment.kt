/*
 * Shows one reward's detail screen from the RewardsData and optional Location that newInstance
 * stores in the fragment arguments. onViewCreated reads them back, logs an analytics event, adds
 * the list divider and hands both values to updateViews. updateViews fills the image pager, text
 * fields, barcode area and action list, and wires the button that opens CatalogFragment. The
 * list-item builders return ListItem objects whose lambdas start other screens when tapped.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.core.mixpanel.PropertyName
import com.evrovia.allpointsrewards.core.mixpanel.ValueName
import android.widget.TextView
import com.evrovia.allpointsrewards.view.WebViewActivity
import com.evrovia.allpointsrewards.view.feedback.Feedback
import com.evrovia.allpointsrewards.view.feedback.FeedbackActivity
import com.evrovia.allpointsrewards.view.launcher.PlacesListScreen
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity
import com.evrovia.allpointsrewards.view.rewardDetail.list.DividerItemDecoration
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListItem
import com.evrovia.allpointsrewards.view.rewardDetail.pager.CirclePageIndicator
import com.evrovia.allpointsrewards.view.rewardDetail.pager.RewardImagePagerAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.pager.RewardViewPager
import com.evrovia.allpointsrewards.view.rewardDetail.util.BarcodeType
import com.evrovia.allpointsrewards.view.rewardDetail.util.GenerateBarcodeBitmap
import com.evrovia.pitstop.R as PitstopR

import org.jetbrains.anko.onClick

@Suppress("DEPRECATION")
class RewardDetailFragment : Fragment() {

    /**
     * Inflates with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(PitstopR.layout.fragment_reward_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is the one newInstance writes, so this is null only if the fragment was built
        // some other way.
        val rewardData = arguments.getParcelable<RewardsData>(REWARDS_DATA)

        // The offer id, title and description may be null here and are passed to the event as they
        // are.
        Event.DetailViewed.track(activity, mapOf(
                PropertyName.offerType to ValueName.reward,
                PropertyName.offerId to rewardData?.id,
                PropertyName.offerTitle to rewardData?.title,
                PropertyName.offerText to rewardData?.description
        ))

        // The divider is added here rather than in updateViews, so calling updateViews again does
        // not stack another decoration on the same RecyclerView.
        getView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                DividerItemDecoration(ContextCompat.getDrawable(context, PitstopR.drawable.reward_divider_line),
                        false,
                        false
                )
        )

        updateViews(rewardData, arguments.getParcelable<Location>(LOCATION))
    }

    /**
     * Must run after the view exists, since every step looks up children through getView().
     * Nothing here clears earlier state, so each call resets each text and visibility it owns.
     */
    fun updateViews(rewardsData: RewardsData?, location: Location?) {

        // images
        rewardsData?.media?.let { media ->
            val mediaItems = media.filterNotNull().toTypedArray()
            // Null media entries are dropped first, so the pager sees only real items.
            getView().findViewById<RewardViewPager>(R.id.imagePager).setAdapter(RewardImagePagerAdapter(activity, mediaItems))
            // The page-indicator circles are bound to the pager only when there are at least two
            // images; with zero or one, null is passed instead.
            getView().findViewById<CirclePageIndicator>(R.id.circles).setViewPager(if (mediaItems.size > 1) getView().findViewById<RewardViewPager>(R.id.imagePager) else null)
        }

        // top details
        getView().findViewById<TextView>(R.id.rewardsTitle).text = rewardsData?.title
        getView().findViewById<TextView>(R.id.description).text = rewardsData?.description
        getView().findViewById<TextView>(R.id.pointsAccruedMessage).text = rewardsData?.pointsAccruedMessage
        getView().findViewById<TextView>(R.id.expiration).text = "Ends " + rewardsData?.expiration.timeFormat("MMMM d, yyyy")

        // barcode value
        when {
            // A barcode section exists only when barcodeItem is present; otherwise the divider,
            // scan label and both barcode views are hidden in the else branch.
            rewardsData?.barcodeItem != null -> {
                getView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
                // A blank or missing description hides the scan label instead of showing empty
                // text.
                if (rewardsData.barcodeItem?.description.isNullOrBlank().not()) {
                    with(getView().findViewById<TextView>(R.id.scan)) {
                        this.text = rewardsData.barcodeItem?.description
                        this.visibility = View.VISIBLE
                    }
                } else {
                    getView().findViewById<TextView>(R.id.scan).visibility = View.GONE
                }

                // When display is not true, the real barcode is skipped and the availability
                // message is shown over the placeholder barcode.
                if (rewardsData.barcodeItem?.display == true) {
                    // The string type is mapped to a BarcodeType; an unrecognised type gives null,
                    // and then no bitmap is generated.
                    val barCodeType = BarcodeType.byType(rewardsData.barcodeItem?.type)
                    val barCodeValue = rewardsData.barcodeItem?.value

                    if (barCodeType != null && barCodeValue != null) {
                        val view: ImageView = getView().findViewById<ImageView>(R.id.barcode)
                        // Draws the barcode into the ImageView in black. The trailing lambda is
                        // the failure path: it sets the error text and switches to the placeholder
                        // through showFakeBarcode.
                        GenerateBarcodeBitmap(view,
                                Color.BLACK, barCodeType, barCodeValue) {
                            getView().findViewById<TextView>(R.id.noBarcodeMessage).text = getString(PitstopR.string.error_displaying_barcode)
                            showFakeBarcode()
                        }.execute()
                        getView().findViewById<TextView>(R.id.barcodeNumber).text = barCodeValue
                        // The real barcode view is shown and the placeholder hidden;
                        // showFakeBarcode sets the reverse pair.
                        getView().findViewById<LinearLayout>(R.id.barcodeView).visibility = View.VISIBLE
                        getView().findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.GONE
                    }
                } else {
                    getView().findViewById<TextView>(R.id.noBarcodeMessage).text = (rewardsData.barcodeItem?.availabilityMessage ?: "")

                    showFakeBarcode()
                }
            }
            else -> {
                getView().findViewById<View>(R.id.divider).visibility = View.GONE
                getView().findViewById<TextView>(R.id.scan).visibility = View.GONE
                getView().findViewById<LinearLayout>(R.id.barcodeView).visibility = View.GONE
                getView().findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.GONE
            }
        }
        // list items
        getView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // Order of the flattened list: places, details, one entry per link, then feedback.
        // mapNotNull keeps every link, null entries included, because linkListItem never returns
        // null.
        val items = arrayListOf(
                arrayListOf(placesListItem(rewardsData)),
                arrayListOf(detailsListItem(rewardsData)),
                (rewardsData?.links?.asList() ?: emptyList()).mapNotNull { linkListItem(it) },
                arrayListOf(feedbackListItem(rewardsData))
        ).flatten()
        // The list is copied into a fresh ArrayList before it reaches the adapter.
        getView().findViewById<RecyclerView>(R.id.recyclerView).adapter = ListAdapter(context, ArrayList(items))

        // view rewards
        getView().findViewById<Button>(R.id.viewRewardButton).onClick {
            // A null reward or null rewardItems counts as zero, which leads to the "no rewards"
            // dialog.
            val length = rewardsData?.rewardItems?.size ?: 0

            if (length > 0) {
                val fragment = CatalogFragment.newInstance(rewardsData, location)

                // The catalog is added on top of this fragment rather than replacing it, so this
                // screen stays underneath.
                val transaction = activity.supportFragmentManager.beginTransaction()

                // Transition objects need API 21 (Lollipop), so older devices get the plain
                // fragment fade instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val fadeDuration: Long = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

                    // On enter, the toolbar and background fade in while the catalog pager slides
                    // in from the right, all over the system short animation time.
                    fragment.setEnterTransition(TransitionSet().setDuration(fadeDuration)
                            .addTransition(Fade().addTarget(PitstopR.id.toolbar)
                                    .addTarget(R.id.background))
                            .addTransition(Slide(Gravity.RIGHT)
                                    .addTarget(PitstopR.id.catalogPager)))

                    // On return, the pager slides out to the right and every other view fades,
                    // since the fade excludes the pager.
                    fragment.setReturnTransition(
                            TransitionSet().setDuration(fadeDuration)
                                    .addTransition(Slide(Gravity.RIGHT).also {
                                        it.addTarget(PitstopR.id.catalogPager)
                                        it.setMode(Slide.MODE_OUT)
                                    })
                                    .addTransition(Fade().excludeTarget(PitstopR.id.catalogPager, true)))
                } else {
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                }
                // The back-stack entry lets the back button pop the catalog.
                // commitAllowingStateLoss still commits after the activity state is saved, at the
                // cost of the transaction being lost if that state is restored.
                transaction
                        .add(R.id.catalog_frame, fragment)
                        .addToBackStack("carousel")
                        .commitAllowingStateLoss()
            } else {
                AlertDialog.Builder(context).setTitle(getString(PitstopR.string.no_rewards_available_title))
                        .setMessage(getString(PitstopR.string.no_rewards_available_message))
                        .setPositiveButton(getString(PitstopR.string.okDialogBtnText), null)
                        .show()
            }
        }
    }

    /**
     * Used for both the "not displayed" and the failed-render cases. It renders a fixed EAN-13
     * value in a fixed color with no failure callback, then swaps the views so only the
     * placeholder shows.
     */
    fun showFakeBarcode() {
        val view: ImageView = getView().findViewById(R.id.fakeBarcode)
        GenerateBarcodeBitmap(view, Color.parseColor("#0D000000"),
                BarcodeType.EAN13, "0000000000000", null).execute()
        getView().findViewById<LinearLayout>(R.id.barcodeView).visibility = View.GONE
        getView().findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.VISIBLE
    }

    /**
     * The deal id goes through Double and then Int before becoming a string, so an id of 42.7
     * gives "42". A null reward leaves the id, title and place list extras null.
     */
    fun placesListItem(rewardsData: RewardsData?): ListItem {
        val action = {
            startActivity(Intent(context, PlacesListScreen::class.java)
                    .putExtra("dealId", rewardsData?.id?.toDouble()?.toInt()?.toString())
                    .putExtra("isFromPlaceDetail", false)
                    .putExtra("screenMode", 1)
                    .putExtra("headerValue", rewardsData?.title)
                    .putExtra("navigatedFromRewardScreen", true)
                    .putExtra("placeList", rewardsData?.placeIds?.let { arrayListOf(*it) })
            )
        }

        return ListItem(
                iconResource = PitstopR.drawable.ic_room_blue_24dp,
                action = action,
                label = "Participating Places",
                description = String.format(getString(when ((rewardsData?.closestPlaceDistanceInMiles
                        ?: 0.0) >= 10.0) {
                    true -> PitstopR.string.far_distance_format_f
                    false -> PitstopR.string.distance_format_f
                }), rewardsData?.closestPlaceDistanceInMiles)
        )
    }

    /**
     * Passes the whole RewardsData to the legal-info screen under the same key used for the
     * fragment arguments.
     */
    fun detailsListItem(rewardsData: RewardsData?): ListItem {
        val action = {
            startActivity(Intent(context, LegalInfoActivity::class.java)
                    .putExtra(REWARDS_DATA, rewardsData))
        }

        return ListItem(PitstopR.drawable.ic_info_outline_blue_24dp, action, "Details")
    }

    /**
     * The choice between feedback and registration is made when the item is tapped, not when the
     * list is built, so logging in later changes what a tap does.
     */
    fun feedbackListItem(rewardsData: RewardsData?): ListItem {
        val action = {
            if (PreferencesManager.isUserLoggedIn(context)) {
                // Without a reward, the id falls back to 0 and the name to an empty title.
                val id = (rewardsData?.id?.toDouble()?.toInt() ?: 0)
                val name = (rewardsData?.title ?: "")

                // The feature toggle picks the intent: Feedback.Reward.makeIntent when the new
                // registration screen is enabled, otherwise FeedbackActivity with screenMode 2.
                startActivity(when (FeatureToggle.isNewRegistrationScreenEnabled(context)) {
                    true -> Feedback.Reward.makeIntent(context, id, name)
                    false -> Intent(context, FeedbackActivity::class.java).putExtra("entityId", id).putExtra("name", name)
                            .putExtra("screenMode", 2)
                })

            } else {
                // The global flag is set before registration starts, so other code can see that
                // the registration screen was opened.
                Globals.isRegistrationScreenLaunched = true
                startActivity(Intent(context, RegistrationActivity::class.java).putExtra("isRegistrationScreen", true).putExtra("fromDetailScreen", true)
                        .putExtra("FromSideBar", false))
            }
        }

        return ListItem(PitstopR.drawable.ic_chat_bubble_blue_24dp, action, "Feedback")
    }

    /**
     * Any link type other than the two listed, including a null link, gets the language icon.
     */
    fun linkListItem(link: Link?): ListItem {
        val icon = when (link?.type) {
            "language_blue" -> PitstopR.drawable.ic_language_blue_24dp
            "info_outline_blue" -> PitstopR.drawable.ic_info_outline_blue_24dp
            else -> PitstopR.drawable.ic_language_blue_24dp
        }

        // The title and URL are read on tap, with fallbacks when the link or its fields are null.
        val action = {
            val title = link?.label ?: "Link"
            val url = link?.url ?: ""

            WebViewActivity.show(activity, title, url)
        }

        return ListItem(icon, action, link?.label ?: "")
    }

    companion object {
        /**
         * These keys connect newInstance to onViewCreated; changing one breaks reading the
         * arguments back.
         */
        private val REWARDS_DATA = "rewards_data"
        private val LOCATION = "location"

        /**
         * The reward is required but the location may be null; onViewCreated passes it to
         * updateViews, which hands it to CatalogFragment.newInstance.
         */
        fun newInstance(rewardsData: RewardsData, location: Location?): RewardDetailFragment {
            val args = Bundle()

            args.putParcelable(REWARDS_DATA, rewardsData)
            args.putParcelable(LOCATION, location)

            val fragment = RewardDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
