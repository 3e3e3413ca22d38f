package com.evrovia.allpointsrewards.view.rewardDetail.list

/**
 * One row of the reward detail list: an icon, a label, an optional description and the action run on a tap.
 */
class ListItem(iconResource: Int, private val action: () -> Unit, label: String, description: String? = null) {
    val imageResource = iconResource
    val title: CharSequence? = label
    val detail: CharSequence? = description

    fun onClick() = action()
}
