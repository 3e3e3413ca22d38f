/*
 * Turns a profile-detail response into a ProfileData by looking up each field by its label in the
 * detail list and each restriction by its category name. A null response or null lists reach the
 * finders as null, and a missing alert type becomes an empty string.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import com.evrovia.allpointsrewards.model.ProfileDetailResponse
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData

import rx.functions.Func1

internal object ProfileDataMapper : Func1<ProfileDetailResponse, ProfileData> {

    override fun call(response: ProfileDetailResponse?): ProfileData {
        val detailList = response?.profileDetailList
        val restrictedContent = response?.restrictedCategoryResponse?.restrictedCategoryList

        // Each finder is built once over its list and then called with one label per field.
        val find = ProfileDetailFinder(detailList)
        val findRestrictions = RestrictionFinder(restrictedContent)

        return ProfileData(
            email = find("Email"),
            firstName = find("First Name"),
            lastName = find("Last Name"),
            mobile = find("Mobile #"),
            birthday = find("Birthday"),
            gender = find("Gender"),
            address = find("Street"),
            zipCode = find("Zip Code"),
            country = find("Country"),
            alcohol = findRestrictions("Alcohol"),
            tobacco = findRestrictions("Tobacco"),
            lottery = findRestrictions("Lottery"),
            alertType = response?.alertType ?: ""
        )
    }
}
