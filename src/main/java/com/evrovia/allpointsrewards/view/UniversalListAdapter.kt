/*
 * Adapts a list of RecyclerViewRow objects to a RecyclerView, and each row supplies its own view
 * type and binds its own holder. getItemViewType stores the first row seen for each view type, and
 * onCreateViewHolder later asks that stored row to build holders for every row of the same type.
 */
package com.evrovia.allpointsrewards.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class UniversalListAdapter(
        private val context: Context,
        private val rows : List<RecyclerViewRow>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by view type and filled lazily by getItemViewType; entries are never removed, so the
     * first row stored per type keeps creating holders.
     */
    private val viewTypeToRecyclerViewRow : MutableMap<Int,RecyclerViewRow> = mutableMapOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding goes to the row at the position itself, not to the row stored for its type, so
        // rows sharing a type can still show their own data.
        rows[position].onBindViewHolder(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView?) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver?) {
        super.registerAdapterDataObserver(observer)
    }

    /**
     * The !! throws if no row has been stored for this type; RecyclerView asks getItemViewType for
     * a position before creating its holder, which fills the entry first.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = viewTypeToRecyclerViewRow[viewType]!!.onCreateViewHolder(parent)

    override fun getItemViewType(position: Int): Int {

        val viewType = rows[position].getItemViewType()

        // remember the first row of each view type so it can create the view holders
        if(!viewTypeToRecyclerViewRow.containsKey(viewType))
            viewTypeToRecyclerViewRow[viewType] = rows[position]

        return viewType
    }

    override fun getItemCount(): Int = rows.size
}
