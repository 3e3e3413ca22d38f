/*
 * Keeps a Twitter session's access token, token secret and user name in a private shared
 * preferences file. resetAccessToken removes all three keys in one edit.
 */
package com.evrovia.allpointsrewards.core.twitter.twitterutil;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterApp {

    private static final String SESSION_PREFERENCES = "twitter_session";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
    private static final String USER_NAME = "user_name";

    private final SharedPreferences sessionPreferences;

    public TwitterApp(Context context) {
        sessionPreferences = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void resetAccessToken() {
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        sessionPreferences.edit().remove(ACCESS_TOKEN).remove(ACCESS_TOKEN_SECRET).remove(USER_NAME).apply();
    }
}
