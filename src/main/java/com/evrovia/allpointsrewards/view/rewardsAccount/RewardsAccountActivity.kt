package com.evrovia.allpointsrewards.view.rewardsAccount

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import com.evrovia.allpointsrewards.view.UniversalListAdapter
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.pitstop.R
import rx.Subscription

class RewardsAccountActivity: AppCompatActivity() {

    /** The card request, cancelled at destroy so a late reply can't touch this activity. */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_account)

        (findViewById(R.id.toolbar) as Toolbar).run {
            navigationIcon = ContextCompat.getDrawable(this@RewardsAccountActivity, R.drawable.ic_arrow_back_white_24dp)
            setSupportActionBar(this)
        }

        // The request starts in onCreate, so it is sent again every time the activity is
        // recreated.
        subscription = GetCardsData()
                .compose(pendingSideEffects({
                    val bar = findViewById(R.id.progressBar) as ProgressBar?
                    bar?.visibility = View.VISIBLE
                }, {
                    val bar = findViewById(R.id.progressBar) as ProgressBar?
                    bar?.visibility = View.INVISIBLE
                }))
                .subscribe(
                        { cardData ->
                            UniversalListAdapter(this, cardData?.filterNotNull()?.map { CardRow(this, it) } ?: emptyList()).run {
                                (findViewById(R.id.recyclerView) as RecyclerView).adapter = this
                            }
                        },
                        connectivityErrorHandler {}
                )
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
