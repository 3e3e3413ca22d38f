/*
 * Describes one card returned by CardsService, with an optional Barcode and Link, and flattens it
 * into an Android Parcel; the nested objects are written as their own parcelables inside it.
 */
package com.evrovia.allpointsrewards.core.MobileIdDialog

import android.os.Parcel
import android.os.Parcelable

data class CardData(val cardType: String, val mediaUrl: String?, val barcode: Barcode?, val description: String?,
                    private val link: Link?, private val number: String?, private val id: String?,
                    val status: String?) : Parcelable {
    /**
     * Reads the eight fields in the order writeToParcel writes them, each nested object with its
     * own class loader.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readParcelable<Barcode>(Barcode::class.java.classLoader), source.readString(), source.readParcelable<Link>(Link::class.java.classLoader), source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(cardType)
        writeString(mediaUrl)
        // A null barcode or link is written as null and read back null.
        writeParcelable(barcode, 0)
        writeString(description)
        writeParcelable(link, 0)
        writeString(number)
        writeString(id)
        writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardData> = object : Parcelable.Creator<CardData> {
            override fun createFromParcel(source: Parcel): CardData = CardData(source)
            override fun newArray(size: Int): Array<CardData?> = arrayOfNulls(size)
        }
    }
}
