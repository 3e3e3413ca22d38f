/*
 * Parcelable wrapper around one nullable image URL, used as the image part of ClaimData.
 * writeToParcel writes the single string, the Parcel constructor reads it back, and ClaimData
 * reads the whole object through readParcelable.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

data class ClaimImage(val url: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimImage> = object : Parcelable.Creator<ClaimImage> {
            override fun createFromParcel(source: Parcel): ClaimImage = ClaimImage(source)
            override fun newArray(size: Int): Array<ClaimImage?> = arrayOfNulls(size)
        }
    }
}
