/*
 * Parcelable claim result, returned by both ClaimsService calls. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them: two strings, the image, the barcode
 * array, two strings, the details and the server time. A null barcode array is written as a -1
 * length and comes back as null from createTypedArray.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

/**
 * Because this data class has an Array property, equals and hashCode compare barcodeItems by
 * reference, not by content.
 */
data class ClaimData(val title: String?, val description: String?, val image: ClaimImage?,
                     val barcodeItems: Array<BarcodeItem?>?, val claimTimeMinutes: String?,
                     val cashierInstructions: String?, val details: ClaimDetails?, val serverTime: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readString(),
            source.readParcelable<ClaimImage>(ClaimImage::class.java.classLoader),
            source.createTypedArray(BarcodeItem.CREATOR), source.readString(), source.readString(),
            source.readParcelable<ClaimDetails>(ClaimDetails::class.java.classLoader), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        writeParcelable(image, 0)
        writeTypedArray(barcodeItems, 0)
        writeString(claimTimeMinutes)
        writeString(cashierInstructions)
        writeParcelable(details, 0)
        writeString(serverTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimData> = object : Parcelable.Creator<ClaimData> {
            override fun createFromParcel(source: Parcel): ClaimData = ClaimData(source)
            override fun newArray(size: Int): Array<ClaimData?> = arrayOfNulls(size)
        }
    }
}
