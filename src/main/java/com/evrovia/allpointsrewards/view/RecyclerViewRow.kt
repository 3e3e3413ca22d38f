package com.evrovia.allpointsrewards.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A row of a [RecyclerView], so it can manage its own ViewType and view binding
 */
abstract class RecyclerViewRow {

    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder)

    /**
     * Look up or create and cache a view type for [this] class.
     */
    fun getItemViewType() = classToType.getOrPut(javaClass, { nextViewType++ })

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return createViewHolder(view)
    }

    companion object {
        /**
         * Shared by all subclasses, so each row class gets one view type, numbered from 0 in order
         * of first lookup.
         */
        private val classToType = mutableMapOf<Class<*>, Int>()
        private var nextViewType = 0
    }
}
