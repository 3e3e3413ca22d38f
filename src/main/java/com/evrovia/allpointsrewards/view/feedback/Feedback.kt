package com.evrovia.allpointsrewards.view.feedback

import android.content.Context
import android.content.Intent

/**
 * What the feedback is about. The extras keep the keys the older feedback form read.
 */
enum class Feedback {
    App, Reward;

    fun makeIntent(context: Context?, entityId: Int, name: String): Intent =
            Intent(context, FeedbackActivity::class.java)
                    .putExtra(FeedbackActivity.FEEDBACK_TYPE, this.name)
                    .putExtra("entityId", entityId)
                    .putExtra("name", name)
}
