/*
 * A parcelable catalog entry held in RewardsData.rewardItems, which CatalogFragment shows one per
 * page. Four strings and a nullable point count travel in declaration order.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

/**
 * One item of a reward's catalog, claimed with its catalogId for pointsRequired points.
 */
data class RewardItem(val catalogId: String?, val title: String?, val description: String?, val imageUrl: String?,
                      val pointsRequired: Int?) : Parcelable {
    /**
     * The count is read with readValue because writeValue records a type tag. This keeps a null
     * pointsRequired null, where a plain int would turn it into 0.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(catalogId)
        writeString(title)
        writeString(description)
        writeString(imageUrl)
        writeValue(pointsRequired)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardItem> = object : Parcelable.Creator<RewardItem> {
            override fun createFromParcel(source: Parcel): RewardItem = RewardItem(source)
            override fun newArray(size: Int): Array<RewardItem?> = arrayOfNulls(size)
        }
    }
}
