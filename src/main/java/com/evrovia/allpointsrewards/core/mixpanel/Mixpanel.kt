/*
 * Holds the intent action and extra keys that Event.track puts on its intents, so any reader must
 * use the same strings. It also provides a helper that gets the Mixpanel client for the token in
 * string resources. A recursive converter turns property maps into Bundles so they can travel as
 * intent extras.
 */
@file:JvmName("Mixpanel")

package com.evrovia.allpointsrewards.core.mixpanel

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.evrovia.pitstop.R

val action = "com.evrovia.pitstop.core.action.MIXPANEL_SEND"

val extraMixpanelEvent = "com.evrovia.pitstop.core.mixpanel.peopleData." +
    "EXTRA_MIXPANEL_EVENT"

val extraMixpanelProps = "com.evrovia.pitstop.core.mixpanel.peopleData." +
    "EXTRA_MIXPANEL_PROPS"


fun Context.getMixpanel(): MixpanelAPI = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_project_token))


/**
 * A null map gives a null bundle, and a null nested map is stored as a null bundle under its key.
 */
internal fun Map<String, *>?.toBundle(): Bundle? {
    if (this == null) return null

    val bundle = Bundle()

    for ((k, v) in entries) {
        // String is checked before CharSequence so plain strings go through putString. A null
        // value matches no type and falls to the final else, so it is logged and dropped rather
        // than stored.
        when (v) {
            is Boolean -> bundle.putBoolean(k, v)
            is Char -> bundle.putChar(k, v)
            is Byte -> bundle.putByte(k, v)
            is Short -> bundle.putShort(k, v)
            is Int -> bundle.putInt(k, v)
            is Long -> bundle.putLong(k, v)
            is Float -> bundle.putFloat(k, v)
            is Double -> bundle.putDouble(k, v)
            is String -> bundle.putString(k, v)
            is CharSequence -> bundle.putCharSequence(k, v)
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") bundle.putBundle(k, (v as? Map<String, *>).toBundle())
            // Lists are stored according to the type of their first element.
            is List<*> -> if (v.size > 0) {
                // The first element fixes the array type, and later elements of another type
                // become a default: false, zero, NaN, or null in the list-backed cases. For
                // example, [1L, "x", 3L] is stored as longs 1, 0, 3. A list whose first element is
                // null is logged and skipped.
                when (v.first()) {
                    is Boolean -> bundle.putBooleanArray(k, v.map { item -> item as? Boolean ?: false }.toBooleanArray())
                    is Char -> bundle.putCharArray(k, v.map { item -> item as? Char ?: 0.toChar() }.toCharArray())
                    is Byte -> bundle.putByteArray(k, v.map { item -> item as? Byte ?: 0.toByte() }.toByteArray())
                    is Short -> bundle.putShortArray(k, v.map { item -> item as? Short ?: 0.toShort() }.toShortArray())
                    is Int -> bundle.putIntegerArrayList(k, ArrayList(v.map { item -> item as? Int }))
                    is Long -> bundle.putLongArray(k, v.map { item -> item as? Long ?: 0.toLong() }.toLongArray())
                    is Float -> bundle.putFloatArray(k, v.map { item -> item as? Float ?: Float.NaN }.toFloatArray())
                    is Double -> bundle.putDoubleArray(k, v.map { item -> item as? Double ?: Double.NaN }.toDoubleArray())
                    is String -> bundle.putStringArrayList(k, ArrayList(v.map { item -> item as? String }))
                    is CharSequence -> bundle.putCharSequenceArrayList(k, ArrayList(v.map { item -> item as? CharSequence }))
                    is Map<*, *> -> @Suppress("UNCHECKED_CAST") bundle.putParcelableArrayList(k, ArrayList(v.map { item -> (item as? Map<String, *>).toBundle() }))
                    else -> Log.e("Mixpanel", "Cannot save array of ${v.first()} to bundle.")
                }
            } else {
                // An empty list has no element to type it, so it is stored as an empty string
                // list.
                bundle.putStringArrayList(k, arrayListOf())
            }
            else -> Log.e("Mixpanel", "Cannot save $v to bundle.")
        }
    }

    return bundle
}
