/*
 * A ViewPager subclass with no added behavior, built through the two-argument constructor that
 * layout inflation uses.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.pager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class RewardViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
