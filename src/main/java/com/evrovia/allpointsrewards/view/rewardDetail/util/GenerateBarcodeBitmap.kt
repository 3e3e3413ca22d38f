/*
 * Encodes a barcode value with ZXing on an AsyncTask background thread and turns the one-row
 * result into a bitmap. onPostExecute then hands the bitmap to the ImageView on the main thread.
 * Any exception during encoding ends in a null result, and the error handler runs instead.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.util

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.widget.ImageView
import com.google.zxing.MultiFormatWriter

class GenerateBarcodeBitmap(private val imageView: ImageView, private val color: Int, private val barcodeType: BarcodeType, private val barcodeValue: String, private val errorHandler: (() -> Unit)?) : AsyncTask<Unit, Void, Bitmap?>() {
    override fun doInBackground(vararg barcodeData: Unit?): Bitmap? {
        val writer = MultiFormatWriter()

        try {
            val resolution = 400
            val bm = writer.encode(
                    barcodeValue,
                    barcodeType.format,
                    resolution,
                    1
            )

            val bitmap = Bitmap.createBitmap(resolution, 1, Bitmap.Config.ARGB_8888)

            for (i in 0 until resolution) {
                // Each of the 400 columns takes the bar color when its module is set and stays
                // transparent otherwise; for example, a set bit at column 12 paints pixel (12, 0)
                // in color.
                bitmap.setPixel(i, 0, if (bm.get(i, 0)) color else Color.TRANSPARENT)
            }

            return bitmap
        } catch (e: Exception) {
            return null
        }
    }

    override fun onPostExecute(imageBitmap: Bitmap?) {
        imageBitmap?.run {
            imageView.setImageBitmap(imageBitmap)
            // disable smoothening/blur on bitmap
            imageView.drawable.isFilterBitmap = false
        } ?: errorHandler?.invoke()

    }
}
