/*
 * Reports whether the first category with a matching name is restricted; a null list, no match or
 * a null flag all give false.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import com.evrovia.allpointsrewards.model.RestrictedCategories

internal class RestrictionFinder(private val restrictions: List<RestrictedCategories?>?) : (String) -> Boolean {

    override fun invoke(categoryName: String): Boolean =
            restrictions?.firstOrNull { it?.categoryName == categoryName }?.isCategoryRestricted ?: false
}
