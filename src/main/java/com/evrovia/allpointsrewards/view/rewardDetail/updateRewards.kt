package com.evrovia.allpointsrewards.view.rewardDetail

/**
 * Implemented by the reward detail screen, so its fragments can ask for a reload, e.g. after a claim.
 */
interface updateRewards {
    fun updateRewards()
}
