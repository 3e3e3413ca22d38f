/*
 * Pages through a reward's media array in a ViewPager, with one fragment_reward_image layout per
 * entry. instantiateItem adds the layout to the container and returns that same view as the page
 * key, which is why isViewFromObject compares the two directly and destroyItem casts the key back
 * to a View to remove it. Image entries load their URL through Picasso, while video entries load a
 * preview image and open a player screen on tap.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.pager

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evrovia.allpointsrewards.view.launcher.PlayerViewDemoActivity
import com.evrovia.allpointsrewards.view.prependUrlIfNeeded
import com.evrovia.allpointsrewards.view.rewardDetail.Media
import com.evrovia.pitstop.R
import com.squareup.picasso.Picasso

class RewardImagePagerAdapter(
    private val context: Context,
    private val media: Array<Media>
) : PagerAdapter() {

    override fun getCount(): Int {
        return media.size
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.fragment_reward_image, collection, false)
        collection.addView(layout)
        val mediaItem = media[position]

        // Only "video" items show the play button, and any other type gets no image URL.
        val imageUrl = when (mediaItem.type) {
            "image" -> mediaItem.url.prependUrlIfNeeded()
            "video" -> {
                val playButton = layout.findViewById<View>(R.id.playButton)
                playButton.visibility = View.VISIBLE
                playButton.setOnClickListener {
                    val playerIntent = Intent(context, PlayerViewDemoActivity::class.java)
                    // The player receives the media's remoteKey, not its url, under the "VideoUrl"
                    // extra.
                    playerIntent.putExtra("VideoUrl", mediaItem.remoteKey)
                    context.startActivity(playerIntent)
                }

                // The preview address is the youtube_preview_image string resource with remoteKey
                // filled in as its format argument.
                String.format(context.getString(R.string.youtube_preview_image), mediaItem.remoteKey)
            }
            else -> null
        }
        Picasso.with(context).load(imageUrl).into(layout.findViewById(R.id.reward_image) as ImageView)

        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
