/*
 * Holds one registration profile as immutable fields and lets it travel through an Android Parcel,
 * for example as an Intent extra. writeToParcel and the Parcel constructor must agree on order and
 * types: nine strings, then three flag bytes, then alertType. CREATOR rebuilds instances through
 * that constructor.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.os.Parcel
import android.os.Parcelable

data class ProfileData (val email:String,
                        val firstName: String,
                        val lastName:String,
                        val mobile:String,
                        val birthday:String,
                        val gender:String,
                        val address:String,
                        val zipCode:String,
                        val country:String,
                        val alcohol:Boolean,
                        val tobacco:Boolean,
                        val lottery:Boolean,
                        val alertType:String) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; changing the order on one side
     * without the other shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readByte() == 1.toByte(),
        source.readByte() == 1.toByte(),
        source.readByte() == 1.toByte(),
        source.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * Because every write uses a safe call on dest, a null dest makes each write a no-op and
     * nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int): Unit = with(dest) {
        this?.writeString(email)
        this?.writeString(firstName)
        this?.writeString(lastName)
        this?.writeString(mobile)
        this?.writeString(birthday)
        this?.writeString(gender)
        this?.writeString(address)
        this?.writeString(zipCode)
        this?.writeString(country)
        this?.writeByte((if (alcohol) 1 else 0).toByte())
        this?.writeByte((if (tobacco) 1 else 0).toByte())
        this?.writeByte((if (lottery) 1 else 0).toByte())
        this?.writeString(alertType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = object : Parcelable.Creator<ProfileData> {
            override fun createFromParcel(source: Parcel): ProfileData = ProfileData(source)
            // The slots start as null; the caller fills them.
            override fun newArray(size: Int): Array<ProfileData?> = arrayOfNulls(size)
        }
    }

}
