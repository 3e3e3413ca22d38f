package com.evrovia.allpointsrewards.modules

import android.util.Base64

/**
 * Both parts are trimmed before joining; NO_WRAP keeps the header value on one line.
 */
fun basicAccessAuthentication(username: String, password: String) =
        "Basic ${Base64.encodeToString((username.trim() + ":" + password.trim()).toByteArray(), Base64.NO_WRAP)}"
