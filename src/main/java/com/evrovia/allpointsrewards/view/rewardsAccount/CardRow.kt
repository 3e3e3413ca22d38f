/*
 * Describes one card row for the rewards account list. It names its layout, wraps inflated views
 * in ViewHolder, and binds a CardData's image, description and link status into them. The holder
 * looks up its views once, so binding only sets values.
 */
package com.evrovia.allpointsrewards.view.rewardsAccount

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrovia.allpointsrewards.core.MobileIdDialog.CardData
import com.evrovia.allpointsrewards.view.RecyclerViewRow
import com.evrovia.pitstop.R
import com.squareup.picasso.Picasso
import org.jetbrains.anko.onClick

class CardRow(
    private val context: Context,
    private val card: CardData
): RecyclerViewRow() {

    override fun getLayoutId(): Int {
        return R.layout.rewards_account_list_item
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        with(holder as ViewHolder) {
            Picasso.with(context).load(card.mediaUrl).into(imageView)
            title.text = card.description

            // The status is lower-cased before comparing, so "Linked" or "LINKED" show the linked
            // text. Any other value, or a null status, shows the prompt to link the card.
            linkedText.text = if (card.status?.toLowerCase() == "linked")
                context.getString(R.string.this_card_is_linked) else
                context.getString((R.string.link_this_card))

            root.onClick {

            }
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val root = view
        val imageView = view.findViewById(R.id.cardImage) as ImageView
        val title = view.findViewById(R.id.cardTitle) as TextView
        val linkedText = view.findViewById(R.id.linkedText) as TextView
        private val checkboxImage = view.findViewById(R.id.checkboxImage) as ImageView
    }
}
