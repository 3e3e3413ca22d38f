/*
 * Returns the value of the first detail whose label matches, or "" when the list is null or has no
 * match.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import com.evrovia.allpointsrewards.model.ProfileDetail

internal class ProfileDetailFinder(private val details: List<ProfileDetail?>?) : (String) -> String {

    override fun invoke(label: String): String =
            details?.firstOrNull { it?.label == label }?.value ?: ""
}
