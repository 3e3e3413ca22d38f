package com.evrovia.allpointsrewards.view.rewardDetail

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reformats a server timestamp (UTC, yyyy-MM-dd'T'HH:mm:ss'Z') with [pattern] in the device's time
 * zone. A null or unparsable time gives "".
 */
fun String?.timeFormat(pattern: String): String {
    val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    parser.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        this?.let { SimpleDateFormat(pattern, Locale.US).format(parser.parse(it)) } ?: ""
    } catch (e: ParseException) {
        ""
    }
}
