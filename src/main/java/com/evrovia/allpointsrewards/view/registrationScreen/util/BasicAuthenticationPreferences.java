/*
 * Saves an email and password pair by handing it straight to
 * PreferencesManager.storeLoginCredentials.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util;

import android.content.Context;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;

public class BasicAuthenticationPreferences {

    public static void save(Context context, String email, String password) {
        PreferencesManager.storeLoginCredentials(context, email, password);
    }
}
