/*
 * Holds string constants in a singleton, with app kept private to this object.
 */
package com.evrovia.allpointsrewards.core.mixpanel

/** Value name constants. */
object ValueName {

    private val app = "App"

    /**
     * The private setters let only code inside ValueName reassign these values.
     */
    @JvmStatic var deal = "Deal"
        private set
    @JvmStatic var reward = "Reward"
        private set
    @JvmStatic var placeDetail = "Place Detail"
        private set

    @JvmStatic var rewardDetail = "Reward Detail"
        private set
    @JvmStatic var dealDetail = "Deal Detail"
        private set
}
