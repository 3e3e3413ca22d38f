/*
 * Holds fixed, human-readable strings as properties of one singleton object, and @JvmStatic lets
 * Java callers read each one through a static getter instead of going through INSTANCE.
 */
package com.evrovia.allpointsrewards.core.mixpanel

/** Property name constants. */
object PropertyName {
    @JvmStatic val notificationId = "Notification ID"
    @JvmStatic val notificationMessage = "Notification Message"
    @JvmStatic val notificationType = "Notification Type"
    @JvmStatic val notificationTitle = "Notification Title"
    @JvmStatic val didEarnRewards = "Did Earn Reward(s)"
    @JvmStatic val navigatedTo = "Navigated To"
    @JvmStatic val offerId = "Detail ID"
    @JvmStatic val offerType = "Detail Type"
    @JvmStatic val offerTitle = "Detail Title"
    @JvmStatic val offerText = "Detail Text"
    @JvmStatic val rewardId = "Reward ID"
    @JvmStatic val rewardName = "Reward Name"
    @JvmStatic val rewardEarnedId = "Reward Earned ID"
    @JvmStatic val programRetailerId = "Program Retailer ID"
    @JvmStatic val placeId = "Place ID"
    @JvmStatic val placeName = "Place Name"
    @JvmStatic val catalogId = "Catalog ID"
    /**
     * This holds the same string as offerId, so values set under either name end up under one
     * shared key.
     */
    @JvmStatic val detailId = "Detail ID"
}
