/*
 * Shows a fixed list of ListItem entries in a RecyclerView. onCreateViewHolder inflates list_item
 * rows, ViewHolder looks up the four views once per row, and onBindViewHolder fills them from the
 * item at that position. The adapter reads the passed list directly, so its current size is the
 * row count.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrovia.pitstop.R
import java.util.ArrayList

class ListAdapter(
    private val context: Context,
    private val list: ArrayList<ListItem>
) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listItem = list[position]

        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, listItem.imageResource))
        holder.title.text = listItem.title
        holder.detail.text = listItem.detail
        // Holders are reused across positions, so the click listener is replaced on every bind and
        // always calls the onClick of the item now shown.
        holder.item.setOnClickListener { listItem.onClick() }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val item: LinearLayout = v.findViewById(R.id.listItem) as LinearLayout
        val icon: ImageView = v.findViewById(R.id.icon) as ImageView
        val title: TextView = v.findViewById(R.id.title) as TextView
        val detail: TextView = v.findViewById(R.id.detail) as TextView
    }
}
