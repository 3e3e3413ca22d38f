/*
 * Builds its pages from the RewardsData and Location that newInstance stores in the fragment
 * arguments. The pager adapter inflates one catalog_item page per non-null reward item, and each
 * page's claim button passes the reward id, the item's catalogId and the location as string
 * extras. The toolbar's close icon hands control back to the host through popCarousel.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity
import com.evrovia.allpointsrewards.view.prependUrlIfNeeded
import com.evrovia.pitstop.R
import com.squareup.picasso.Picasso

/**
 * The carousel of a reward's catalog items. Claiming one starts ClaimActivity; the detail screen
 * reloads its rewards when it resumes.
 */
class CatalogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either argument may be null. A null reward leaves the toolbar untitled and the pager
        // empty, and a null location sends null coordinates with a claim.
        val rewardsData = arguments?.getParcelable<RewardsData>(REWARDS_DATA)
        val location = arguments?.getParcelable<Location>(LOCATION)

        with(view.findViewById<Toolbar>(R.id.toolbar)) {
            title = rewardsData?.title
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_cancel_white_24dp)
            // Because of the as? cast, the close icon does nothing when any other activity hosts
            // the fragment.
            setNavigationOnClickListener { (activity as? RewardDetailActivity)?.popCarousel() }
        }

        // Null entries are dropped first, so page n shows the n-th non-null item. With three items
        // of which one is null, the pager has two pages.
        val items = rewardsData?.rewardItems?.filterNotNull() ?: emptyList()
        view.findViewById<ViewPager>(R.id.catalogPager).adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            override fun instantiateItem(collection: ViewGroup, position: Int): Any {
                val item = items[position]
                val page = LayoutInflater.from(collection.context).inflate(R.layout.catalog_item, collection, false)
                Picasso.with(context).load(item.imageUrl.prependUrlIfNeeded()).into(page.findViewById<ImageView>(R.id.catalogImage))
                page.findViewById<TextView>(R.id.catalogTitle).text = item.title
                page.findViewById<TextView>(R.id.catalogDescription).text = item.description
                // A missing pointsRequired is shown as 0 points.
                page.findViewById<TextView>(R.id.catalogPoints).text = getString(R.string.catalog_points_format, item.pointsRequired ?: 0)
                page.findViewById<Button>(R.id.claimButton).setOnClickListener {
                    // Location values are sent as strings, so a latitude of 40.5 becomes "40.5".
                    // With no location, all three extras are null.
                    startActivity(Intent(context, ClaimActivity::class.java)
                            .putExtra("rewardId", rewardsData?.id)
                            .putExtra("catalogId", item.catalogId)
                            .putExtra("latitude", location?.latitude?.toString())
                            .putExtra("longitude", location?.longitude?.toString())
                            .putExtra("accuracy", location?.accuracy?.toString()))
                }
                // The page must be added to the container and returned as the key, because
                // isViewFromObject matches a page by identity and destroyItem removes that same
                // view.
                collection.addView(page)
                return page
            }

            override fun destroyItem(collection: ViewGroup, position: Int, page: Any) = collection.removeView(page as View)

            override fun isViewFromObject(view: View, page: Any) = view == page
        }
    }

    companion object {
        private val REWARDS_DATA = "rewards_data"
        private val LOCATION = "location"

        fun newInstance(rewardsData: RewardsData?, location: Location?): CatalogFragment {
            val args = Bundle()
            args.putParcelable(REWARDS_DATA, rewardsData)
            args.putParcelable(LOCATION, location)
            return CatalogFragment().apply { arguments = args }
        }
    }
}
