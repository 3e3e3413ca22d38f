/*
 * Each holder carries one TextWatcher that is replaced on every bind and writes typed text into
 * tags. addItem appends an empty tag, scrolls to it, and focuses its row once that row has been
 * laid out.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText

import com.evrovia.pitstop.R

import java.util.ArrayList

/**
 * One editable row per reward tag. Edits are written back into the list that getTagList returns.
 */
class RewardTagsListAdapter(private val recyclerView: RecyclerView, private val tags: ArrayList<String>) :
        RecyclerView.Adapter<RewardTagsListAdapter.TagViewHolder>() {

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    class TagViewHolder(val tagInput: EditText) : RecyclerView.ViewHolder(tagInput) {
        var watcher: TextWatcher? = null
    }

    fun getTagList(): ArrayList<String> = tags

    fun addItem() {
        tags.add("")
        notifyItemInserted(tags.size - 1)
        recyclerView.scrollToPosition(tags.size - 1)
        // This is posted because the new row's holder exists only after the next layout pass. If
        // the row is still missing, the cast yields null and focus does not move.
        recyclerView.post {
            (recyclerView.findViewHolderForAdapterPosition(tags.size - 1) as? TagViewHolder)?.tagInput?.requestFocus()
        }
    }

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder =
            TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.reward_tag_row, parent, false) as EditText)

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // Removing the previous watcher first stops watchers from piling up on a recycled
        // EditText, and it keeps setText from triggering a write-back.
        holder.tagInput.removeTextChangedListener(holder.watcher)
        holder.tagInput.setText(tags[position])
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The position is read when the edit happens, not captured at bind time, so rows
                // that have moved never write to a stale index.
                val index = holder.adapterPosition
                if (index != RecyclerView.NO_POSITION) tags[index] = s.toString()
            }
        }
        holder.tagInput.addTextChangedListener(holder.watcher)
    }
}
