package com.evrovia.allpointsrewards.core.mixpanel

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.evrovia.allpointsrewards.BuildConfig
import com.evrovia.allpointsrewards.core.common.Constants
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import com.evrovia.allpointsrewards.view.getRetailerValue
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import android.content.Context
import android.os.Bundle
import com.google.android.gms.iid.InstanceID
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager

/** Fetch user details from the API and populate Mixpanel People user object. */
class PeopleData : IntentService("PeopleData") {

    override fun onHandleIntent(intent: Intent?) {

        // Intents without the Mixpanel action are ignored. IntentService runs this off the main
        // thread, so the blocking calls below are allowed.
        if (intent == null || (intent.action != action)) return

        val mixpanel = getMixpanel()
        // The event is null when started by syncPeopleData, which sets only the action. Then only
        // the profile sync runs and sendEvent does nothing.
        val event = intent.getParcelableExtra<Event>(extraMixpanelEvent)

        /** Send the incoming event to Mixpanel. */
        fun sendEvent() {
            if (event != null) {
                // The property bundle is optional. Without it the event is tracked with no
                // properties. intent cannot be null here because of the early return above.
                intent.getBundleExtra(extraMixpanelProps)?.toJson()?.let {
                    mixpanel.track(event.value, it)
                } ?: run {
                    mixpanel.track(event.value)
                }

                // Debug and QA builds flush after every event so it shows up at once. Other builds
                // leave it in the queue.
                if (BuildConfig.BUILD_TYPE == "debug" || BuildConfig.BUILD_TYPE == "qa")
                    mixpanel.flush()
            }
        }

        // If user signs out, send Sign Out event, clear push registration, flush the event queue,
        // reset Mixpanel client & finally clear people data synced status
        if (event == Event.SignOut) {
            // Sign Out is tracked and flushed before reset, so it is recorded under the signed-in
            // user and not the new anonymous id.
            sendEvent()
            mixpanel.people.clearPushRegistrationId()
            mixpanel.flush()
            mixpanel.reset()
            // Clearing the flag makes the next sign-in sync people data again.
            setPeopleDataSyncedKey(false)
            return
        }

        // Check whether people data should be synced with Mixpanel People
        if (event == Event.SignIn
                || event == Event.SignUp
                || event == Event.ProfileUpdate
                || shouldSyncPeopleData()) {

            // Request the user's profile details
            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    gson.toJson(ConsumerRequestHandler.getProfileDetailsRequest(getRetailerValue(this))))
            val request = Request.Builder()
                    .url(Constants.ConsumerServiceUrls.CONSUMER_DETAILS)
                    .post(body)
                    .build()
            // If the request fails, the synced flag stays unset, so a later call retries. An
            // unreachable server gives no response, and the incoming event is still sent.
            val response = try { OkHttpClient().newCall(request).execute() } catch (e: IOException) { null }

            // On Success..
            if (response?.isSuccessful == true) {
                // Get the profile response & set data to people
                val profileResponse = gson.fromJson(response.body()!!.charStream(),
                        ConsumerDetailResponse::class.java)
                // Keys starting with $ are Mixpanel reserved people properties. The timezone has
                // escaped slashes removed, e.g. "America\/Chicago" becomes "America/Chicago".
                mixpanel.people.setMap(mapOf(
                        "\$email" to profileResponse.emailId,
                        "\$first_name" to profileResponse.firstName,
                        "\$last_name" to profileResponse.lastName,
                        "\$phone" to profileResponse.cellNumber,
                        "Gender" to getGender(profileResponse.sex),
                        "Birthday" to profileResponse.consumerBirthDate,
                        "Registration Zipcode" to profileResponse.postalCode,
                        "Registration City" to profileResponse.city,
                        "Registration State" to profileResponse.state,
                        "Registration Country" to profileResponse.country,
                        "Registration Timezone" to profileResponse.timeZone.replace("\\/", "/"),
                        "Alcohol Content" to isRestricted(profileResponse, "Alcohol"),
                        "Tobacco Content" to isRestricted(profileResponse, "Tobacco"),
                        "Lottery Content" to isRestricted(profileResponse, "Lottery"),
                        "Allow Notifications" to allowNotifications(profileResponse)
                ))

                // Override the default Mixpanel distinct id with the user's guid,
                // then call identify & identify in people
                mixpanel.alias(profileResponse.guid, null)
                // alias runs before identify so that events tracked before sign-in are linked to
                // the guid.
                mixpanel.identify(profileResponse.guid)
                mixpanel.people.identify(profileResponse.guid)

                try {
                    // A JSONException is ignored; the User Guid super property is then not set.
                    mixpanel.registerSuperProperties(JSONObject().put("User Guid", profileResponse.guid))
                } catch (e: JSONException) { }

                // Set people data synced to true
                setPeopleDataSyncedKey(true)
                // The push id is set after people.identify, so it goes on the guid profile.
                setPushRegistrationId()

                // Flush the events queue to Mixpanel
                mixpanel.flush()
            }
            // Releases the body and its connection, whether the request succeeded or not.
            response?.close()

            // Send incoming event
            sendEvent()

        } else {
            // Users data is already synced, just send the incoming event
            sendEvent()
        }
    }

    /** Set whether people data has been synced with Mixpanel People API or not. */
    private fun setPeopleDataSyncedKey(isIdentified: Boolean) {
        // apply writes to disk in the background, but the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(peopleDataSyncedKey, isIdentified)
                .apply()
    }
}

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
