/*
 * Maps the barcode type names used in reward data to ZXing formats. byType returns null for an
 * unknown or null name, and PLU carries no format.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.util

import com.google.zxing.BarcodeFormat

enum class BarcodeType(val type: String, val format: BarcodeFormat?) {
    UPC("UPC", BarcodeFormat.EAN_13),
    EAN13("EAN-13", BarcodeFormat.EAN_13),
    GS1("GS1", BarcodeFormat.EAN_13),
    PLU("PLU", null),
    GTIN13("GTIN-13", BarcodeFormat.EAN_13),
    CODE128("CODE-128", BarcodeFormat.CODE_128);

    companion object {
        fun byType(name: String?) = values().firstOrNull { it.type == name }
    }
}
