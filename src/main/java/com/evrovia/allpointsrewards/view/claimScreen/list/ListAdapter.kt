/*
 * A RecyclerView adapter that shows a nullable array of BarcodeItem rows, picking one of two row
 * layouts by each item's barcode type. getItemViewType turns an item's type into a BarcodeType
 * ordinal, and onCreateViewHolder turns that ordinal back into a BarcodeType to inflate either a
 * barcode image row or a PLU text row. onBindViewHolder looks the type up again and casts the
 * holder to match, so both when blocks must list the same types.
 */
package com.evrovia.allpointsrewards.view.claimScreen.list

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evrovia.allpointsrewards.view.claimScreen.BarcodeItem
import com.evrovia.allpointsrewards.view.rewardDetail.util.BarcodeType
import com.evrovia.allpointsrewards.view.rewardDetail.util.GenerateBarcodeBitmap
import com.evrovia.pitstop.R

class ListAdapter(private val context: Context, private val list: Array<BarcodeItem?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {

        // getOrNull keeps the -1 that getItemViewType gives for an unknown type from throwing, so
        // such a row reaches the null branch.
        return when (BarcodeType.values().getOrNull(viewType)) {

            in listOf(BarcodeType.UPC, BarcodeType.EAN13, BarcodeType.GS1, BarcodeType.GTIN13, BarcodeType.CODE128) -> {
                barcodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.barcode_list_item, parent, false))
            }

            BarcodeType.PLU -> {
                pluHolder(LayoutInflater.from(parent.context).inflate(R.layout.plu_list_item, parent, false))
            }
            else -> null
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A null list or null item returns without binding anything.
        val barcode = list?.get(position) ?: return
        val type = BarcodeType.byType(barcode.type) ?: return

        when (type) {

            in listOf(BarcodeType.UPC, BarcodeType.EAN13, BarcodeType.GS1, BarcodeType.GTIN13, BarcodeType.CODE128) -> with(holder as barcodeHolder) {

                // A recycled row may still show an earlier row's failure.
                noBarcodeMessage.visibility = View.GONE
                barcodeNumber.visibility = View.VISIBLE
                // The trailing lambda runs only when generation fails, and it swaps the
                // visibilities set just above.
                GenerateBarcodeBitmap(barcodeValue = barcode.value ?: "", barcodeType = type, imageView = this.barcode, color = Color.BLACK) {
                    // Generation failed: draw a faint placeholder barcode and show the no-barcode message
                    GenerateBarcodeBitmap(barcodeValue = "0000000000000", barcodeType = type, imageView = this.barcode, errorHandler = null, color = Color.parseColor("#0D000000")).execute()
                    noBarcodeMessage.visibility = View.VISIBLE
                    barcodeNumber.visibility = View.GONE
                }.execute()

                // Prefers the human-readable form and falls back to the raw value. The text is set
                // right after generation starts.
                barcodeNumber.text = barcode.humanReadableValue ?: barcode.value
                barcodeDescription.text = barcode.description
            }

            BarcodeType.PLU -> with(holder as pluHolder) {
                barcodeDescription.text = barcode.description
                // For example, a value of 4011 shows as "PLU 4011".
                barcodeNumber.text = "PLU ${barcode.value}"
            }
            else -> {}

        }

    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount() = list?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val barcodeType = list?.getOrNull(position)?.type
        // The ordinal is the view type that onCreateViewHolder decodes. A missing item or an
        // unrecognised type gives -1.
        return BarcodeType.byType(barcodeType)?.ordinal ?: -1
    }

    class barcodeHolder(v: View) : RecyclerView.ViewHolder(v) {
        val barcode = v.findViewById(R.id.barcode) as ImageView
        val noBarcodeMessage = v.findViewById(R.id.noBarcodeMessage) as TextView
        val barcodeNumber = v.findViewById(R.id.barcodeNumber) as TextView
        val barcodeDescription = v.findViewById(com.evrovia.allpointsrewards.R.id.barcodeDescription) as TextView
    }

    class pluHolder(v: View) : RecyclerView.ViewHolder(v) {
        val barcodeNumber = v.findViewById(R.id.barcodeNumber) as TextView
        val barcodeDescription = v.findViewById(com.evrovia.allpointsrewards.R.id.barcodeDescription) as TextView
    }
}
