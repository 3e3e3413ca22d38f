/*
 * Decides when to ask the user for app feedback and drives the dialog chain that follows. Callers
 * bump per-action counters in default SharedPreferences through incrementFeedbackCriteria, using
 * keys of the form "<actionId> feedback"; tryToShow later reads the counters for ids 0 and 1 and
 * opens the first dialog once a threshold is reached. The first dialog's buttons lead to a
 * positive or negative follow-up dialog, whose buttons log an analytics event, reset the
 * triggering counter, mark feedback as given in most cases, and may open the store listing or a
 * feedback screen. Everything is skipped while the new feedback dialog toggle is off.
 */
package com.evrovia.allpointsrewards.core.FeedbackDialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.feedback.FeedbackActivity;
import com.evrovia.pitstop.R;

/*
* Helper for showing the feedback request dialogs
* */
public class FeedbackDialog {

    /* Tries to display the feedback dialog.  Will check to see if it
    * should be displayed and if it should checks how to best display it.
    * */

    public static void tryToShow(AppCompatActivity activity) {
        // The toggle gate is checked first, so counters are neither read nor acted on while the
        // feature is disabled.
        if (FeatureToggle.isNewFeedbackDialogEnabled(activity)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

            // Once "userLeftFeedback" is true no dialog is ever shown again; only the neutral
            // button leaves it unset.
            if (!FeedbackDialog.didUserLeaveFeedback(sp)) {
                String offerClaimFeedbackKey = getFeedbackKey(0);

                String offerViewFeedbackKey = getFeedbackKey(1);

                int offerClaimFeedbackValue = getFeedbackCountValue(sp, offerClaimFeedbackKey);
                int offerViewFeedbackValue = getFeedbackCountValue(sp, offerViewFeedbackKey);

                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                // The claim counter is checked first and wins: with claim at 2 and view at 12, the
                // view key drives the dialog, but with claim at 3 the claim key is used whatever
                // the view count.
                if (offerClaimFeedbackValue >= 3) {
                    // Any dialog already showing under the shared tag is removed first so that a
                    // repeated call does not stack a second dialog; commitAllowingStateLoss lets
                    // this run even after the activity saved its state.
                    Fragment fragment = fragmentManager.findFragmentByTag("initialDialog");
                    if (fragment != null) {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    showInitialDialog(activity, offerClaimFeedbackKey);
                } else if (offerViewFeedbackValue >= 12) {
                    Fragment fragment = fragmentManager.findFragmentByTag("initialDialog");
                    if (fragment != null) {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    showInitialDialog(activity, offerViewFeedbackKey);
                }
            }

        }
    }

    /* Increments one of the feedback counters so we have data to
    * determine when to show the feedback dialog
    * */
    public static void incrementFeedbackCriteria(Context context, int actionId) {
        // Counting only happens while the toggle is on, so counts made while it is off are lost;
        // actionId 0 increments "0 feedback".
        if (FeatureToggle.isNewFeedbackDialogEnabled(context)) {
            String key = getFeedbackKey(actionId);

            incrementFeedbackCounter(context, key);
        }
    }


    /* Send a feedback event to analytics */
    private static void sendAnalyticsEvent(String buttonPress, String dialogName) {
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.GLOBAL);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("User Feedback Request")
                .setAction(buttonPress)
                .setLabel(dialogName)
                .build());
    }

    /* Set the feedback shared preferences so we know the user has interacted with
    * the feedback dialog
    * */
    private static void userLeftFeedback(Context context, boolean checkLeftReview, String feedbackKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();

        if (checkLeftReview) {
            // The flag is written only for final answers; the key's counter is reset either way,
            // so after a neutral press the dialog returns once the counter again reaches its
            // threshold.
            spe.putBoolean("userLeftFeedback", true);
        }
        spe.putInt(feedbackKey, 0);

        // apply is asynchronous, so the flag and the reset counter reach disk after this call
        // returns.
        spe.apply();
    }

    /* Display the initial dialog */
    private static void showInitialDialog(final AppCompatActivity activity, final String offerKey) {
        DialogFragment initialDialog = MessageDialogFragment.newInstance(String.format(activity.getString(R.string.initial_dialog_message_welcome), activity.getString(com.evrovia.bteapi.R.string.app_name)),
                activity.getString(R.string.initial_dialog_positive_button),
                activity.getString(R.string.initial_dialog_negative_button),
                null,
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        showPositiveDialog(activity, offerKey);
                        sendAnalyticsEvent(activity.getString(R.string.initial_dialog_positive_button), "Ininital Dialog");
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        showNegativeDialog(activity, offerKey);
                        sendAnalyticsEvent(activity.getString(R.string.initial_dialog_negative_button), "Ininital Dialog");
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {

                    }
                });
        // Not cancelable, so the dialog can only be closed through one of its buttons.
        initialDialog.setCancelable(false);
        // Every dialog in the chain uses the "initialDialog" tag, which is the tag tryToShow
        // searches for when removing a leftover dialog.
        initialDialog.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    /* Show the positive dialog via the positive user feedback button press */
    private static void showPositiveDialog(final AppCompatActivity activity, final String offerKey) {
        DialogFragment positiveDialog = MessageDialogFragment.newInstance(activity.getString(R.string.positive_dialog_message),
                activity.getString(R.string.secondary_dialog_positive_button),
                activity.getString(R.string.positive_dialog_negative_button),
                activity.getString(R.string.positive_dialog_neutral_button),
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.secondary_dialog_positive_button), "Positive Dialog");
                        // The positive path records feedback before opening the store listing, so
                        // the prompt will not appear again even if no store app opens.
                        userLeftFeedback(activity, true, offerKey);
                        openPlayStore(activity);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.positive_dialog_negative_button), "Positive Dialog");
                        userLeftFeedback(activity, true, offerKey);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.positive_dialog_neutral_button), "Positive Dialog");
                        // Neutral does not set the left-feedback flag, only resets this action's
                        // counter.
                        userLeftFeedback(activity, false, offerKey);
                        dialog.dismiss();
                    }
                });
        positiveDialog.setCancelable(false);
        positiveDialog.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    /* Show the negative dialog be the negative user feedback button press */
    private static void showNegativeDialog(final AppCompatActivity activity, final String offerKey) {
        DialogFragment negativeDialog = MessageDialogFragment.newInstance(activity.getString(R.string.negative_dialog_message),
                activity.getString(R.string.secondary_dialog_positive_button),
                activity.getString(R.string.negative_dialog_negative_button),
                null,
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.secondary_dialog_positive_button), "Negative Dialog");
                        userLeftFeedback(activity, true, offerKey);
                        // The preferences are updated before the feedback screen opens, so leaving
                        // that screen without sending anything still counts as feedback given.
                        openFeedbackPage(activity);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.negative_dialog_negative_button), "Negative Dialog");
                        userLeftFeedback(activity, true, offerKey);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {
                    }
                });
        negativeDialog.setCancelable(false);
        negativeDialog.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    /* Open the app in the google play store */
    private static void openPlayStore(Context context) {
        try {
            // If no installed app can handle the market URL the exception is swallowed and nothing
            // opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.market_url))));
        } catch (ActivityNotFoundException anf) {
            //do nothing
        }
    }

    /* Opens the feedback page */
    private static void openFeedbackPage(Context context) {
        // The registration-screen toggle chooses between the Feedback.App intent, given 0 and an
        // empty string, and the older FeedbackActivity.
        if (FeatureToggle.isNewRegistrationScreenEnabled(context)) {
            context.startActivity(Feedback.App.makeIntent(context, 0, ""));
        } else {
            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
        }
    }

    //Helper methods to read/write to SharedPreferences
    private static boolean didUserLeaveFeedback(SharedPreferences sp) {
        return sp.getBoolean("userLeftFeedback", false);
    }

    private static int getFeedbackCountValue(SharedPreferences sp, String key) {
        // Counters that were never written read as 0.
        return sp.getInt(key, 0);
    }

    private static void incrementFeedbackCounter(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();

        // The read, increment and write are not synchronized, so two increments racing on the same
        // key can both store the same value.
        int feedbackCountValue = getFeedbackCountValue(sp, key);
        feedbackCountValue++;

        spe.putInt(key, feedbackCountValue);
        spe.apply();
    }

    private static String getFeedbackKey(int actionId) {
        // Action id 0 gives "0 feedback" and id 1 gives "1 feedback", the two keys tryToShow
        // checks.
        return Integer.toString(actionId) + " feedback";
    }
}
