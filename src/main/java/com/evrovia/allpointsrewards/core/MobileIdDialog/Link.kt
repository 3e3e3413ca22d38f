/*
 * Pairs a label with a URL and flattens them into an Android Parcel so CardData can nest it.
 */
package com.evrovia.allpointsrewards.core.MobileIdDialog

import android.os.Parcel
import android.os.Parcelable

data class Link(private val label: String?, private val url: String?) : Parcelable {
    /**
     * Reads label then url, matching writeToParcel's order.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label)
        writeString(url)
    }

    companion object {
        /**
         * Android reads this static field to unparcel Link.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(source: Parcel): Link = Link(source)
            override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
        }
    }
}
