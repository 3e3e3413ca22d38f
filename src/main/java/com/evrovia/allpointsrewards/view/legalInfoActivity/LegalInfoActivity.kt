/*
 * Shows the details of a reward passed in as a parcelable RewardsData. It sets up a toolbar with a
 * back arrow that finishes the screen, puts the reward title in the header, and fills the
 * more-info and fine-print views through showText, which hides a section whose text is missing.
 */
package com.evrovia.allpointsrewards.view.legalInfoActivity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsData
import com.evrovia.pitstop.R

/**
 * The "Details" of a reward (extra "rewards_data"): its title, more-info text and fine print.
 */
class LegalInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal_info)
        // If the extra or the intent is absent, rewardsData is null, so the title is blank and
        // both sections are hidden.
        val rewardsData = intent?.getParcelableExtra<RewardsData>("rewards_data")

        with(findViewById<Toolbar>(R.id.toolbar)) {
            title = getString(R.string.legal_info_title)
            navigationIcon = ContextCompat.getDrawable(this@LegalInfoActivity, R.drawable.ic_arrow_back_white_24dp)
            setSupportActionBar(this)
            setNavigationOnClickListener { finish() }
        }

        findViewById<TextView>(R.id.legalTitle).text = rewardsData?.title
        showText(findViewById(R.id.legalMoreInfo), rewardsData?.details?.moreInfo)
        showText(findViewById(R.id.legalFinePrint), rewardsData?.details?.finePrint)
    }

    /**
     * Sets the text and collapses the view with GONE when it is null or "", so no space is left
     * for an empty section.
     */
    private fun showText(textView: TextView, text: String?) {
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
