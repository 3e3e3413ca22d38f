/*
 * Defines analytics events, each with a display string, and sends one by starting the PeopleData
 * service with an intent. The intent carries the shared action, the event as a Parcelable extra
 * and, optionally, its properties converted to a Bundle.
 */
package com.evrovia.allpointsrewards.core.mixpanel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
@Suppress("unused")
enum class Event(val value: String) : Parcelable {
    DetailViewed("Detail Viewed"),
    ClaimViewed("Claim Viewed"),

    AppLaunch("App Launch"),
    SignUp("Sign Up"),
    SignIn("Sign In"),
    SignOut("Sign Out"),
    ProfileUpdate("Profile Update"),
    CheckIn("Check In"),

    OnboardingViewed("Onboarding Viewed"),
    HomescreenNotificationClicked("Home Screen Notification Clicked"),
    PushNotificationClicked("Notification Clicked");

    fun track(context: Context) {
        val intent = Intent(context, PeopleData::class.java)
        // The cast picks the Parcelable overload of putExtra, because an enum is also Serializable
        // and the call would otherwise be ambiguous.
        intent.putExtra(extraMixpanelEvent, this as Parcelable)
        intent.action = action
        context.startService(intent)
    }

    fun track(context: Context, props: Map<String, Any?>) {
        val intent = Intent(context, PeopleData::class.java)
        intent.putExtra(extraMixpanelEvent, this as Parcelable)
        // Properties whose values toBundle cannot store, including nulls, are logged and left out
        // of the bundle.
        intent.putExtra(extraMixpanelProps, props.toBundle())
        intent.action = action
        context.startService(intent)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant's name, not value, because the creator below rebuilds it with
        // valueOf.
        parcel.writeString(this.toString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            // A null string throws here, and so does a name that matches no constant.
            override fun createFromParcel(parcel: Parcel) = Event.valueOf(parcel.readString()!!)

            override fun newArray(len: Int) = Array<Event?>(len, { null })
        }
    }
}
