package com.evrovia.allpointsrewards.core.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives push messages and hands each one to GCMIntentServiceHandler, which posts the notification.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        GCMIntentServiceHandler.onMessage(this, data);
    }
}
