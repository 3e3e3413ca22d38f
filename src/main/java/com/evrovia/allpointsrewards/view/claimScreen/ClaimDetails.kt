/*
 * Parcels its two nullable strings in a fixed order, moreInfo then finePrint, and the Parcel
 * constructor reads them back in that same order; swapping either side would swap the texts.
 * CREATOR is a JvmField static so Parcel can find it.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

/**
 * The "more info" and fine print texts of a claim, and of a reward's legal details.
 */
data class ClaimDetails(val moreInfo: String?, val finePrint: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(moreInfo)
        writeString(finePrint)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimDetails> = object : Parcelable.Creator<ClaimDetails> {
            override fun createFromParcel(source: Parcel): ClaimDetails = ClaimDetails(source)
            override fun newArray(size: Int): Array<ClaimDetails?> = arrayOfNulls(size)
        }
    }
}
