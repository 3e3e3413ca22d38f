/*
 * Shares a title, message and image link from an activity. show uses the Facebook share dialog
 * when a CallbackManager is given and otherwise opens a system chooser with a plain-text share. A
 * Facebook error falls back to that chooser, while success and cancel do nothing. The Facebook
 * callback fires only when the activity passes its activity results to the callback manager.
 */
package com.evrovia.allpointsrewards.core.utility.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evrovia.pitstop.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

/**
 * Shares an item: through the Facebook share dialog when a [callbackManager] is given (falling back to the
 * plain share sheet if Facebook reports an error), otherwise through an ACTION_SEND chooser.
 */
class ShareItDialog(private val activity: Activity,
                    private val imageUrl: String?,
                    private val message: String?,
                    private val title: String?,
                    triggerMethod: Int,
                    private val callbackManager: CallbackManager?) {

    fun show() {
        if (callbackManager == null) {
            showShareChooser()
            return
        }
        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result?) {}
            override fun onCancel() {}
            // Lets the user still share through another app when the Facebook share fails.
            override fun onError(error: FacebookException?) = showShareChooser()
        })
        // The message serves as both the description and the quote.
        val content = ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(message)
                .setQuote(message)
                .apply { imageUrl?.let { setContentUrl(Uri.parse(it)).setImageUrl(Uri.parse(it)) } }
                .build()
        shareDialog.show(content)
    }

    private fun showShareChooser() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            // Only non-null parts are joined. Example: message "Hi" and url "u" give "Hi" and "u"
            // on two lines, and both null give an empty text.
            putExtra(Intent.EXTRA_TEXT, listOfNotNull(message, imageUrl).joinToString("\n"))
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)))
    }
}
