/*
 * Holds one reward as RewardsService delivers it and as it is passed between screens as a
 * Parcelable. It nests Media, Link and RewardItem arrays plus the claim screen's BarcodeItem and
 * ClaimDetails. The constructor from a Parcel and writeToParcel must list all twelve fields in the
 * same order with matching read and write calls, because the parcel carries no field names.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.claimScreen.BarcodeItem
import com.evrovia.allpointsrewards.view.claimScreen.ClaimDetails

data class RewardsData(val id: String?, val title: String?, val description: String?, val pointsAccruedMessage: String?,
                       val expiration: String?, val media: Array<Media?>?, val barcodeItem: BarcodeItem?,
                       val links: Array<Link?>?, val rewardItems: Array<RewardItem?>?,
                       val closestPlaceDistanceInMiles: Double?, val details: ClaimDetails?,
                       val placeIds: Array<String?>?) : Parcelable {
    /**
     * Typed arrays are rebuilt through each element type's CREATOR. A null array is written as a
     * length of -1 and read back as null, and a null element also comes back as null.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.createTypedArray(Media.CREATOR),
            source.readParcelable<BarcodeItem>(BarcodeItem::class.java.classLoader),
            source.createTypedArray(Link.CREATOR), source.createTypedArray(RewardItem.CREATOR),
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readParcelable<ClaimDetails>(ClaimDetails::class.java.classLoader), source.createStringArray())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(description)
        writeString(pointsAccruedMessage)
        writeString(expiration)
        writeTypedArray(media, 0)
        writeParcelable(barcodeItem, 0)
        writeTypedArray(links, 0)
        writeTypedArray(rewardItems, 0)
        // writeValue keeps a null distance distinct from 0.0, which matches the readValue cast in
        // the constructor.
        writeValue(closestPlaceDistanceInMiles)
        writeParcelable(details, 0)
        writeStringArray(placeIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardsData> = object : Parcelable.Creator<RewardsData> {
            override fun createFromParcel(source: Parcel): RewardsData = RewardsData(source)
            override fun newArray(size: Int): Array<RewardsData?> = arrayOfNulls(size)
        }
    }
}
