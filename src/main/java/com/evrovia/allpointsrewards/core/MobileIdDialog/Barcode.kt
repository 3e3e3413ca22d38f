/*
 * Holds a barcode's description, type, raw and readable values, and flattens them into an Android
 * Parcel to pass between components.
 */
package com.evrovia.allpointsrewards.core.MobileIdDialog

import android.os.Parcel
import android.os.Parcelable

data class Barcode(private val description: String?, val type: String?,
                   val value: String?, val humanReadableValue: String?) : Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them; change both together.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(description)
        writeString(type)
        writeString(value)
        writeString(humanReadableValue)
    }

    companion object {
        /**
         * Android looks up this static field to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Barcode> = object : Parcelable.Creator<Barcode> {
            override fun createFromParcel(source: Parcel): Barcode = Barcode(source)
            override fun newArray(size: Int): Array<Barcode?> = arrayOfNulls(size)
        }
    }
}
