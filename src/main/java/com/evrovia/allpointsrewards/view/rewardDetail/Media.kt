/*
 * A parcelable media value carried inside RewardsData, stored as three nullable strings in the
 * fixed order type, url, remoteKey.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

/**
 * An image ("image", url) or a YouTube video ("video", remoteKey) of a reward.
 */
data class Media(val type: String?, val url: String?, val remoteKey: String?) : Parcelable {
    /**
     * Must read the fields in the order writeToParcel writes them. A mismatch would silently put
     * the url into remoteKey, and so on, without raising any error.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(url)
        writeString(remoteKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }
    }
}
