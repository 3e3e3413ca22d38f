@file:JvmName("PeopleDataKt")
package com.evrovia.allpointsrewards.core.mixpanel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import com.google.android.gms.iid.InstanceID
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/** The shared preference key to track whether User's people data has been synced with Mixpanel. */
internal var peopleDataSyncedKey = "peopleDataSynced"

/** Sync all user people data (once) to Mixpanel. */
fun Context.syncPeopleData() {
    // Nothing happens when signed out or already synced. The started service gets no event extra.
    if (shouldSyncPeopleData())
        startService(Intent(this, PeopleData::class.java).setAction(action))
}

/** Convert the gender symbol into an equivalent to be saved in Mixpanel People. */
internal fun getGender(symbol: String): String {
    // "m" or "M" gives "Male". Any other symbol, including an empty one, gives "Rather Not Say".
    when (symbol.toUpperCase()) {
        "M" -> return "Male"
        "F" -> return "Female"
        else -> return "Rather Not Say"
    }
}

/** Return true if current user is restricted to access the given content. */
internal fun isRestricted(user: ConsumerDetailResponse, name: String): Boolean {
     // A category missing from the list counts as not restricted.
     return user.restrictedCategoryResponse.restrictedCategoryList.find {
        it.categoryName == name
    }?.isCategoryRestricted ?: false
}

/** Return the user's Notifications alert value as a string. */
internal fun allowNotifications(user: ConsumerDetailResponse): String {
    // With no "Notifications" alert, the result is the string "null", because toString on null
    // returns "null".
    return user.alertTypeList.find {
        it.alertName == "Notifications"
    }?.alertValue.toString()
}

/** Create JSON object from the Bundle item. */
internal fun Bundle.toJson(): JSONObject? {
    val json = JSONObject()
    var objectToPut: Any?
    for (i in this.keySet()) {
        objectToPut = this.get(i)
        try {
            // Values that JSONObject rejects are skipped. This never returns null.
            json.put(i, objectToPut)
        } catch (e: JSONException) {
            // do nothing
        }

    }
    return json
}

/** Return whether the People data is synced with Mixpanel People API. */
private fun Context.isPeopleDataSynced(): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(peopleDataSyncedKey, false)
}

/** Return whether People data should be synced to Mixpanel or not. */
internal fun Context.shouldSyncPeopleData(): Boolean {
    // Signed-out users are never synced, whatever the flag says.
    return PreferencesManager.isUserLoggedIn(this) && !isPeopleDataSynced()
}

/** Set push registration id needed to enable push messaging. */
fun Context.setPushRegistrationId() {
    if (PreferencesManager.isUserLoggedIn(this)) {
        // If getToken throws an IOException, no push id is set, and a later call can try again.
        try {
            val senderId = "YOUR_GCM_SENDER_ID"
            val token = InstanceID.getInstance(this).getToken(senderId, "GCM")
            getMixpanel().people.setPushRegistrationId(token)
        } catch (e: IOException) {
            // do nothing
        }
    }
}
