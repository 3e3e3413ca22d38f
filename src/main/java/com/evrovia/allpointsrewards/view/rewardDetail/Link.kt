/*
 * A parcelable link value carried inside RewardsData. Its three nullable strings are written and
 * read back in the fixed order type, label, url.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

/**
 * A web link of a reward; type names the icon ("language_blue" or "info_outline_blue").
 */
data class Link(val type: String?, val label: String?, val url: String?) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side would swap the
     * fields on the receiving end.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(label)
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(source: Parcel): Link = Link(source)
            override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
        }
    }
}
