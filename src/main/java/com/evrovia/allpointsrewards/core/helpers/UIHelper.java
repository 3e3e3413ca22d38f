package com.evrovia.allpointsrewards.core.helpers;

import android.content.Context;
import android.content.Intent;

import com.evrovia.pitstop.R;

/**
 * Small UI actions shared by screens.
 */
public class UIHelper {

    /**
     * Opens a share chooser with an invitation to install the app.
     */
    public void onInviteFriendClicked(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_friend_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_friend_message, context.getString(R.string.market_url)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }
}
