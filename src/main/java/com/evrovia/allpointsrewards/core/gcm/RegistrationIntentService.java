/*
 * Each time it handles an intent, this service fetches a GCM registration token on its worker
 * thread, saves the token through PreferencesManager and then has
 * Utility.sendNotificationTokenServiceCall report it.
 */
package com.evrovia.allpointsrewards.core.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.mixpanel.PeopleDataKt;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.pitstop.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;

        try {
            PeopleDataKt.setPushRegistrationId(this);
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on network I/O; onHandleIntent runs on the IntentService's
            // background thread, so the main thread is not held up.
            token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM",
                    null);

            Log.i(TAG, "GCM Registration Token: " + token);
            PreferencesManager.saveDeviceTokenInPreferences(getBaseContext(), token);
            Utility.sendNotificationTokenServiceCall(getBaseContext());
        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Only IOException is caught here: the token is neither saved nor sent, and the
            // sent-token preference is set to false. setPushRegistrationId has already run by then
            // if it did not throw.
            sharedPreferences.edit().putBoolean(getString(R.string.pref_sent_token_to_server_key), false).apply();
        }
    }
}
