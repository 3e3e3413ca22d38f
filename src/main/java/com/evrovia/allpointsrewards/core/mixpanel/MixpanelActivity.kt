/*
 * Base activity that runs on creation and on every new intent. When the intent is flagged as
 * coming from a notification click, it records a PushNotificationClicked event. The event holds
 * the detail id and type the intent points to, plus the notification title and message.
 */
package com.evrovia.allpointsrewards.core.mixpanel

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

open class MixpanelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // handleIntent reads the activity's intent, so it must be replaced first. Without this
        // step the original launch intent would be tracked again.
        setIntent(newIntent)
        handleIntent()
    }


    fun handleIntent() {
        if (intent.getBooleanExtra("fromNotificationClick", false)) {
            val (detailType, detailId) = with (intent) {
                val dealId = getStringExtra("dealId")
                val rewardId = getStringExtra("rewardId")
                val placeId = getStringExtra("placeId")
                // Deal wins over reward, which wins over place. For example, extras with rewardId
                // "r1" and placeId "p2" give the reward pair for "r1". With none of them, both
                // values are null.
                when {
                    dealId != null -> ValueName.dealDetail to dealId
                    rewardId != null -> ValueName.rewardDetail to rewardId
                    placeId != null -> ValueName.placeDetail to placeId
                    else -> null to null
                }
            }

            // Null entries, such as a missing title or no detail id, are dropped by toBundle, so
            // those properties are simply absent from the event.
            Event.PushNotificationClicked.track(
                    this,
                    mapOf(
                        (PropertyName.detailId to detailId),
                        (PropertyName.navigatedTo to detailType),
                        (PropertyName.notificationTitle to intent.getStringExtra("notificationTitle")),
                        (PropertyName.notificationMessage to intent.getStringExtra("notificationMessage"))
                    )
                )
        }
    }
}
