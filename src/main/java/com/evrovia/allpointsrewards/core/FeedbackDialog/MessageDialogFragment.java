/*
 * Builds an AlertDialog from texts kept in the fragment's argument Bundle and passes each button
 * press to a listener held in a plain field. It must be created through newInstance, because
 * onCreateDialog reads the arguments that newInstance sets. The listener is not in the Bundle, so
 * when the system recreates the fragment, for example after a rotation, the listener field is null
 * and the buttons only close the dialog.
 */
package com.evrovia.allpointsrewards.core.FeedbackDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with a positive, a negative and an optional neutral button, each reported to its
 * MessageDialogListener.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Each method receives the fragment, so one listener can tell which dialog was answered.
     */
    public interface MessageDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    private MessageDialogListener listener;

    public static MessageDialogFragment newInstance(String message, String positive, String negative, String neutral,
                                                    MessageDialogListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("neutral", neutral);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the press does nothing beyond the dismissal that
                        // AlertDialog performs after any button click.
                        if (listener != null) {
                            listener.onDialogPositiveClick(MessageDialogFragment.this);
                        }
                    }
                })
                .setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogNegativeClick(MessageDialogFragment.this);
                        }
                    }
                });
        // The neutral button is added only when a neutral text was passed; a null text gives a
        // dialog with just two buttons.
        if (args.getString("neutral") != null) {
            builder.setNeutralButton(args.getString("neutral"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDialogNeutralClick(MessageDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
