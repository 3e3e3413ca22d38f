/*
 * Reserves space in getItemOffsets and paints in onDraw under the same first, middle and last
 * rules, so each painted bar lands in the gap the offsets opened.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.list

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws [divider] between the rows, and above the first or below the last row only when asked.
 */
class DividerItemDecoration(private val divider: Drawable?, private val showFirstDivider: Boolean,
                            private val showLastDivider: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without a divider no space is reserved; otherwise every gap equals the drawable's
        // intrinsic height.
        val height = divider?.intrinsicHeight ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position > 0 || showFirstDivider) outRect.top = height
        // Example: with 5 items, a 2 px divider and only showLastDivider set, row 0 gets no top
        // gap, rows 1 to 4 get 2 px above them, and row 4 also gets 2 px below.
        if (showLastDivider && position == state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position > 0 || showFirstDivider) {
                // Each bar spans the list's padded width and fills the gap directly above the
                // child's top edge.
                divider.setBounds(left, child.top - divider.intrinsicHeight, right, child.top)
                divider.draw(c)
            }
            if (showLastDivider && position == state.itemCount - 1) {
                divider.setBounds(left, child.bottom, right, child.bottom + divider.intrinsicHeight)
                divider.draw(c)
            }
        }
    }
}
