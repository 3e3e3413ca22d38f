/*
 * setViewPager moves the page listener from the old pager to the new one and redraws.
 * onPageSelected records the page that is now current. onDraw reads the dot count from the pager's
 * adapter on every pass.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * One dot per page of the attached pager, the current one filled. A null pager draws nothing.
 */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs), ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null
    private var currentPage = 0
    /**
     * The radius is 4 dp converted to pixels. The outline stroke is a third of the radius, and the
     * dot spacing is three times it.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        currentPage = pager?.currentItem ?: 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: return
        val spacing = radius * 3
        // Centers the row of dots. With an 8 px radius the spacing is 24 px, so three dots in a
        // 100 px wide view start at x 26 and sit at 26, 50 and 74.
        val startX = (width - spacing * (count - 1)) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * spacing, y, radius, if (i == currentPage) fillPaint else strokePaint)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
