/*
 * Makes a barcode record Parcelable so it can travel in intents and bundles. writeToParcel and the
 * Parcel constructor must keep the same six-field order. display goes through writeValue and
 * readValue so that a null Boolean survives the round trip.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

/**
 * One barcode of a claim, and the barcode of a reward, where display and availabilityMessage
 * are also filled.
 */
data class BarcodeItem(val type: String?, val value: String?, val humanReadableValue: String?, val description: String?,
                       val display: Boolean?, val availabilityMessage: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?, source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(value)
        writeString(humanReadableValue)
        writeString(description)
        writeValue(display)
        writeString(availabilityMessage)
    }

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which Android's Parcelable handling looks up
         * by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeItem> = object : Parcelable.Creator<BarcodeItem> {
            override fun createFromParcel(source: Parcel): BarcodeItem = BarcodeItem(source)
            override fun newArray(size: Int): Array<BarcodeItem?> = arrayOfNulls(size)
        }
    }
}
