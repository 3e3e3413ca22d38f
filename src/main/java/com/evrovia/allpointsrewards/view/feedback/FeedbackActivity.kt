/*
 * Posts feedback through ConsumerService.saveFeedback. onCreate reads the type, name and entity id
 * extras, and the submit button passes them with the trimmed comment to submitFeedback. Only one
 * request is tracked at a time: a new submit drops the earlier one's result, and onDestroy drops
 * whatever is left. A successful reply closes the screen once its dialog is dismissed, while a
 * failed one keeps the form open.
 */
package com.evrovia.allpointsrewards.view.feedback

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.pendingSideEffects
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.allpointsrewards.view.wrapNetworkObservable
import com.evrovia.pitstop.R

import rx.Subscription

/**
 * Feedback form about the app or one reward. The comments are sent with the type, id and name the
 * intent carries.
 */
class FeedbackActivity : AppCompatActivity() {

    companion object {
        const val FEEDBACK_TYPE = "feedbackType"
    }

    /**
     * Unsubscribed on a new submit and in onDestroy, so that callbacks do not reach a finished
     * activity.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.feedback_txt)
        toolbar?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing type extra falls back to App, so only an explicit Reward type shows the passed
        // name as the subject.
        val type = intent?.getStringExtra(FEEDBACK_TYPE) ?: Feedback.App.name
        val name = intent?.getStringExtra("name")
        findViewById<TextView>(R.id.feedbackSubject)?.text =
                if (type == Feedback.Reward.name) name else getString(com.evrovia.bteapi.R.string.app_name)
        findViewById<Button>(R.id.feedbackSubmit)?.setOnClickListener {
            // The extras are read again on each tap. A missing entityId gives 0, and a missing
            // name gives an empty string.
            submitFeedback(type, intent?.getIntExtra("entityId", 0) ?: 0, name ?: "",
                    findViewById<EditText>(R.id.feedbackComments)?.text?.toString()?.trim() ?: "")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun submitFeedback(type: String, entityId: Int, name: String, comments: String) {
        // The comment was trimmed in onCreate, so a comment made only of spaces counts as empty
        // and no request is built.
        if (comments.isBlank()) {
            AlertDialog.Builder(this)
                    .setMessage(getString(R.string.feedback_empty))
                    .setPositiveButton("OK", null)
                    .show()
            return
        }
        val request = FeedbackRequest()
        // The common parameters are applied before the four feedback fields are set, so the form's
        // values are the ones sent.
        Utility.setCommonRequestParameters(request)
        request.feedbackType = type
        request.entityId = entityId
        request.name = name
        request.comments = comments

        val service = (application as AllPointRewardsApplication).networkComponent.retrofit().create(ConsumerService::class.java)
        // Captured by both lambdas: the first shows the dialog, and the second dismisses it if it
        // was shown.
        var progressDialog: ProgressDialog? = null
        subscription?.unsubscribe()
        subscription = wrapNetworkObservable(service.saveFeedback(request))
                .compose(pendingSideEffects({
                    progressDialog = ProgressDialog.show(this, "", "Sending Feedback...", true)
                }, {
                    progressDialog?.dismiss()
                }))
                .subscribe({
                    // success is text, and toBoolean is true only for "true" in any letter case;
                    // null or any other text takes the failure branch.
                    if (it?.success?.toBoolean() == true) {
                        AlertDialog.Builder(this)
                                .setMessage(it.message ?: getString(R.string.feedback_sent))
                                .setPositiveButton("OK", null)
                                .setOnDismissListener { finish() }
                                .show()
                    } else {
                        AlertDialog.Builder(this)
                                .setMessage(it?.message)
                                .setPositiveButton("OK", null)
                                .show()
                    }
                }, connectivityErrorHandler())
    }
}
